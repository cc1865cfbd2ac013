/*
 * Handles menu messages for MainActivity on the creating thread's looper: what 0 shows on
 * statusText the name at the Integer index in obj, what 2 closes menuDialog when it is showing,
 * anything else is ignored.
 */
package com.obdevan.live.ui;

import android.os.Handler;
import android.os.Message;

class MenuHandler2 extends Handler {
   final MainActivity activity;

   MenuHandler2(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 0:
         // Starts at 0, the first name, before obj is read.
         int index = 0;

         try {
            index = (Integer)message.obj;
         } catch (NumberFormatException e) {
         }

         // The index must lie within Config.aspectRatioNames.
         this.activity.statusText.setText(Config.aspectRatioNames[index]);
         break;
      case 2:
         if(this.activity.menuDialog != null && this.activity.menuDialog.isShowing()) {
            this.activity.menuDialog.dismiss();
         }
         break;
      default:
         break;
      }

      super.handleMessage(message);
   }
}
