package com.obdevan.live.ui;

import android.media.MediaPlayer;

class PreparedListener
  implements MediaPlayer.OnPreparedListener
{
  final WbLivePalyer player;
  
  PreparedListener(WbLivePalyer player)
  {
    this.player = player;
  }
  
  @Override
  public void onPrepared(MediaPlayer mediaPlayer)
  {
    if (this.player.redirectMode)
    {
      if (this.player.statusIcon.getVisibility() != 0) {
        this.player.statusIcon.setVisibility(0);
      }
      this.player.streamUrl = ("http" + this.player.streamUrl.substring(this.player.streamUrl.indexOf("hqgw")));
    }
    else if (this.player.statusIcon.getVisibility() == 0)
    {
      this.player.statusIcon.setVisibility(4);
    }
    this.player.videoView.start();
    this.player.isLoading = false;
    this.player.groupIndexA = this.player.classIndex;
    this.player.groupIndexB = this.player.programIndex;
    this.player.hideLoading();
    this.player.mainHandler.removeMessages(163);
    this.player.mainHandler.removeMessages(173);
    this.player.flagE = true;
    this.player.isStarting = false;
  }
}
