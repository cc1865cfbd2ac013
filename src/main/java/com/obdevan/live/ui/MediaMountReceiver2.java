/*
 * Tracks removable media for the activity. On a media-mounted broadcast it stores the path from
 * the intent data in usbPath, and on media-removed it resets usbPath to an empty string; any other
 * action leaves usbPath unchanged.
 */
package com.obdevan.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaMountReceiver2 extends BroadcastReceiver {
   final MediaMountWatcher owner;

   MediaMountReceiver2(MediaMountWatcher owner) {
      this.owner = owner;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      if("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction())) {
         this.owner.activity.usbPath = intent.getData().getPath();
      }

      if("android.intent.action.MEDIA_REMOVED".equals(intent.getAction())) {
         this.owner.activity.usbPath = "";
      }
   }
}
