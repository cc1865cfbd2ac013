/*
 * Runs one download off the UI thread, writing the URL's content to the named file in the player's
 * files directory, and hands the type code and the player's main handler to the Downloader.
 */
package com.obdevan.live.ui;

import com.net.http.client.Downloader;

import java.io.File;

class DownloadThread
  extends Thread
{
  final WbLivePalyer player;
  private int type = 0;
  public String url;
  private String fileName = "";
  
  public DownloadThread(WbLivePalyer player, String url, String fileName, int type)
  {
    this.player = player;
    this.url = url;
    this.fileName = fileName;
    this.type = type;
  }
  
  @Override
  public void run()
  {
    new Downloader(this.player.mainHandler).download(this.player.getFilesDir() + File.separator + this.fileName, this.url, this.player.getApplicationContext(), this.type);
  }
}
