/*
 * Finishes a successful prepare: it starts the video, records the playing class and program as the
 * favorite position, hides loading, cancels pending 163 and 173, and clears the first-link and
 * first-load flags. For hqgw links it also shows the bottom ad layout and rewrites the URL scheme
 * to http.
 */
package com.obdevan.live.ui;

import android.media.MediaPlayer;
import android.view.View;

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
    if (this.player.hqgwLink)
    {
      if (this.player.bottomAdLayout.getVisibility() != View.VISIBLE) {
        this.player.bottomAdLayout.setVisibility(View.VISIBLE);
      }
      this.player.playUrl = ("http" + this.player.playUrl.substring(this.player.playUrl.indexOf(":")));
    }
    else if (this.player.bottomAdLayout.getVisibility() == View.VISIBLE)
    {
      this.player.bottomAdLayout.setVisibility(View.INVISIBLE);
    }
    this.player.videoView.start();
    this.player.firstLink = false;
    this.player.favorGroupIndex = this.player.classIndex;
    this.player.favorProgramIndex = this.player.programIndex;
    this.player.hideLoading();
    // Removing 163 and 173 cancels the pending timeout and advance steps now that this source is
    // playing.
    this.player.mainHandler.removeMessages(163);
    this.player.mainHandler.removeMessages(173);
    this.player.playEnabled = true;
    this.player.firstLoad = false;
  }
}
