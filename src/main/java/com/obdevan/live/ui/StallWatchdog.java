/*
 * Watches for stalled playback on each tick by comparing the video position with the one stored on
 * the previous tick. Progress of under 100 ms counts as a stall and leads to a reconnect and code
 * 212. Each tick blocks for at least five seconds in Thread.sleep, so it must run off the UI
 * thread.
 */
package com.obdevan.live.ui;

import com.obdevan.live.download.Logger;
import com.obdevan.live.task.Ticker;
import com.wp.P2P;

class StallWatchdog
  implements Ticker
{
  final WbLivePalyer player;
  
  StallWatchdog(WbLivePalyer player)
  {
    this.player = player;
  }
  
  @Override
  public void onTick()
  {
    int position = 0;
    if (this.player.videoView != null)
    {
      // For example, a last position of 20000 and a current one of 20050 differ by 50, which
      // counts as a stall. firstLink holds the check off until the first prepare clears it.
      position = this.player.videoView.getCurrentPosition();
      // Reconnect when playback has not advanced since the last tick
      if ((!this.player.firstLink) && ((this.player.lastPosition == position) || (Math.abs(position - this.player.lastPosition) < 100)))
      {
        Logger.info(WbLivePalyer.TAG, "repeat connect video");
        if (this.player.p2pActive)
        {
          if (this.player.p2pChannelId >= 0) {
            P2P.stopChannel(this.player.p2pChannelId);
          }
          P2P.switchChannel(Integer.parseInt(this.player.p2pChannel), this.player.p2pProtocol + "://" + this.player.p2pHost + ":" + this.player.p2pPort + "/" + this.player.p2pChannel);
          try
          {
            // The P2P path waits switchDelaySeconds, converted to milliseconds, for the channel
            // switch to take effect; other sources wait one second.
            Thread.sleep((long)(1000.0D * WbLivePalyer.switchDelaySeconds));
          }
          catch (InterruptedException e) {}
        }
        else
        {
          try
          {
            Thread.sleep(1000L);
          }
          catch (InterruptedException e) {}
        }
        this.player.mainHandler.sendEmptyMessage(212);
      }
    }
    try
    {
      Thread.sleep(5000L);
      // The position is stored only after the five-second wait and not at all if the wait is
      // interrupted; a null video view stores 0.
      this.player.lastPosition = position;
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
}
