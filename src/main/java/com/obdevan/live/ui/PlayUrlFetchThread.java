/*
 * Fetches a proxy link on a background thread and stores it as the player's stream base URL; a
 * null result or any exception leaves the old value in place.
 */
package com.obdevan.live.ui;

class PlayUrlFetchThread
  extends Thread
{
  final WbLivePalyer player;
  
  PlayUrlFetchThread(WbLivePalyer player)
  {
    this.player = player;
  }
  
  @Override
  public void run()
  {
    super.run();
    try
    {
      String link = this.player.fetchProxyLink();
      if (link != null) {
        this.player.streamBaseUrl = link;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
