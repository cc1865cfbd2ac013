package com.obdevan.live.ui;

import android.media.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
   final MainActivity activity;

   PlaybackPreparedListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPrepared(MediaPlayer player) {
      if(this.activity.isStopped) {
         if(this.activity.bottomAdLayout.getVisibility() != 0) {
            this.activity.bottomAdLayout.setVisibility(0);
         }

         this.activity.playUrl = "http" + this.activity.playUrl.substring(this.activity.playUrl.indexOf("hqgw"));
      } else if(this.activity.bottomAdLayout.getVisibility() == 0) {
         this.activity.bottomAdLayout.setVisibility(4);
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
