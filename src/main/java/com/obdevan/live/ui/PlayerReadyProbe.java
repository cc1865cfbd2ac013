/*
 * Reports the player as ready exactly when its firstPlay flag is set, so other code can poll
 * playback state through PlaybackStateSource.
 */
package com.obdevan.live.ui;

import com.obdevan.live.callback.PlaybackStateSource;

class PlayerReadyProbe
  implements PlaybackStateSource
{
  final WbLivePalyer player;
  
  PlayerReadyProbe(WbLivePalyer player)
  {
    this.player = player;
  }
  
  @Override
  public boolean isReady()
  {
    return this.player.firstPlay;
  }
}
