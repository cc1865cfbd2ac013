/*
 * Reports readiness to PlaybackStateSource callers by returning the activity's keepScreenOn flag,
 * so the two always agree.
 */
package com.obdevan.live.ui;

import com.obdevan.live.callback.PlaybackStateSource;

class PlaybackStateProvider implements PlaybackStateSource {
   final MainActivity activity;

   PlaybackStateProvider(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean isReady() {
      return this.activity.keepScreenOn;
   }
}
