/*
 * Decides how to recover from a playback error. When P2P is ready it schedules a single retry on
 * the play handler after three seconds. After eight link retries it posts code 163 at once.
 * Otherwise it schedules code 212 one second later and reconnects the P2P channel on every third
 * attempt.
 */
package com.obdevan.live.ui;

import android.media.MediaPlayer;

import com.obdevan.live.download.Logger;
import com.wp.P2P;

class ErrorListener
  implements MediaPlayer.OnErrorListener
{
  final WbLivePalyer player;
  
  ErrorListener(WbLivePalyer player)
  {
    this.player = player;
  }
  
  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
  {
    if (this.player.p2pReady)
    {
      Logger.debug(WbLivePalyer.TAG, "erro...");
      this.player.playHandler.removeMessages(215);
      // Removing first keeps at most one 215 pending, however many errors arrive.
      this.player.playHandler.sendEmptyMessageDelayed(215, 3000L);
    }
    else if (this.player.linkRetryCount >= 8)
    {
      this.player.mainHandler.removeMessages(163);
      this.player.mainHandler.sendEmptyMessage(163);
    }
    else
    {
      // Every third retry also reconnects the P2P channel
      if (this.player.sourceRetryCount % 3 == 0)
      {
        if (this.player.p2pActive)
        {
          if (this.player.p2pChannelId >= 0) {
            P2P.stopChannel(this.player.p2pChannelId);
          }
          P2P.switchChannel(Integer.parseInt(this.player.p2pChannel), this.player.p2pProtocol + "://" + this.player.p2pHost + ":" + this.player.p2pPort + "/" + this.player.p2pChannel);
        }
        Logger.info(WbLivePalyer.TAG, "error===>repeat connect server.....");
      }
      this.player.mainHandler.removeMessages(212);
      this.player.mainHandler.sendEmptyMessageDelayed(212, 1000L);
      // Both counters advance together. Starting from zero, reconnects happen on errors 1, 4 and
      // 7, and the ninth error takes the 163 branch.
      this.player.sourceRetryCount = (1 + this.player.sourceRetryCount);
      this.player.linkRetryCount = (1 + this.player.linkRetryCount);
    }
    // Returning false lets the media player go on to call its completion listener.
    return false;
  }
}
