/*
 * Runs when a stream is prepared. It shows or hides the bottom ad layout according to hqgwLink,
 * starts playback and records classIndex and programIndex as favorGroupIndex and
 * favorProgramIndex. It then clears channel input, cancels the pending messages 163 and 173
 * scheduled by PlaybackErrorListener and PlaybackHandler, and sets autoPlay so the next 203 arms a
 * new timer; setting canRefresh to false makes RepeatConnectChecker test for stalls.
 */
package com.obdevan.live.ui;

import android.media.MediaPlayer;
import android.view.View;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
   final MainActivity activity;

   PlaybackPreparedListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPrepared(MediaPlayer player) {
      if(this.activity.hqgwLink) {
         if(this.activity.bottomAdLayout.getVisibility() != View.VISIBLE) {
            this.activity.bottomAdLayout.setVisibility(View.VISIBLE);
         }

         this.activity.playUrl = "http" + this.activity.playUrl.substring(this.activity.playUrl.indexOf("hqgw"));
      } else if(this.activity.bottomAdLayout.getVisibility() == View.VISIBLE) {
         this.activity.bottomAdLayout.setVisibility(View.INVISIBLE);
      }

      this.activity.videoView.start();
      this.activity.canRefresh = false;
      this.activity.favorGroupIndex = this.activity.classIndex;
      this.activity.favorProgramIndex = this.activity.programIndex;
      this.activity.resetChannelInput();
      this.activity.mainHandler.removeMessages(163);
      this.activity.mainHandler.removeMessages(173);
      this.activity.autoPlay = true;
      this.activity.autoRefresh = false;
   }
}
