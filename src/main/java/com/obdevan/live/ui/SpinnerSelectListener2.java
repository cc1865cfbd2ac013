/*
 * Calls activity.scheduleMenuHide on every spinner selection, whatever the position;
 * onNothingSelected does nothing.
 */
package com.obdevan.live.ui;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener2 implements AdapterView.OnItemSelectedListener {
   final MainActivity activity;

   SpinnerSelectListener2(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      this.activity.scheduleMenuHide();
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
   }
}
