/*
 * Prepares MainActivity's playUrl on a background thread: it sets or clears proxyHeaders, rewrites
 * the address through player.returnPlayUrl and then urlResolver.resolveUrl, hands non-flv
 * addresses to m3u8Client for preloading, and posts 203 to delayHandler only when the player step
 * finished within loadTimeout.
 */
package com.obdevan.live.ui;

import java.util.HashMap;

class ChannelPlayThread
  extends Thread
{
  final MainActivity activity;
  
  ChannelPlayThread(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    super.run();
    // The headers are chosen from the address before either rewrite below changes it.
    if (this.activity.playUrl.contains(this.activity.cctvUrl))
    {
      this.activity.proxyHeaders = new HashMap<>();
      this.activity.proxyHeaders.put("User-Agent", "SuperNode Downloader/0.9.50");
      this.activity.proxyHeaders.put("User-Ver", "vendorLive");
      this.activity.proxyHeaders.put("User-Key", "");
    }
    else
    {
      this.activity.proxyHeaders = null;
    }
    // Only returnPlayUrl is timed; with loadTimeout 5000, a 6000 ms call means no 203 is posted
    // and the thread just ends.
    long startMs = System.currentTimeMillis();
    this.activity.playUrl = this.activity.player.returnPlayUrl(this.activity.playUrl);
    long endMs = System.currentTimeMillis();
    this.activity.playUrl = this.activity.urlResolver.resolveUrl(this.activity.playUrl);
    if ("".equals(this.activity.playUrl)) {
      this.activity.playUrl = "http://www.baidu.com";
    }
    if (!this.activity.isFlv) {
      this.activity.m3u8Client.addPreload(this.activity.playUrl);
    }
    if ((endMs - startMs < this.activity.loadTimeout) && (this.activity.playUrl != null)) {
      this.activity.delayHandler.sendEmptyMessage(203);
    }
  }
}
