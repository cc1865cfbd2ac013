/*
 * Sends item clicks from the two menu wheels to activity.handleMenuItem. A click on wheelView
 * passes the clicked position with true; a click on child_wheel passes menuGroupList's selected
 * position with false and ignores the clicked position.
 */
package com.obdevan.live.ui;

import android.view.View;
import android.widget.AdapterView;

import com.obdevan.live.R;

class WheelItemClickListener2 implements AdapterView.OnItemClickListener {
   final MainActivity activity;

   WheelItemClickListener2(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      switch(parent.getId()) {
      case R.id.wheelView:
         this.activity.handleMenuItem(position, true);
         break;
      case R.id.child_wheel:
         this.activity.handleMenuItem(this.activity.menuGroupList.getSelectedItemPosition(), false);
         break;
      default:
         break;
      }

   }
}
