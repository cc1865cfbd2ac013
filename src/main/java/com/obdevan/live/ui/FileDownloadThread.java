/*
 * Runs a single Downloader download off the calling thread, saving the content at url under
 * fileName in the app's files directory; the kind value and the activity's mainHandler are passed
 * unchanged to Downloader.
 */
package com.obdevan.live.ui;

import com.net.http.client.Downloader;

import java.io.File;

class FileDownloadThread extends Thread {
   final MainActivity activity;
   private int kind = 0;
   private String fileName = "";
   public String url;


   public FileDownloadThread(MainActivity activity, String url, String fileName, int kind) {
      this.activity = activity;

      this.url = url;
      this.fileName = fileName;
      this.kind = kind;
   }

   @Override
   public void run() {
      new Downloader(this.activity.mainHandler).download(this.activity.getFilesDir() + File.separator + this.fileName, this.url, this.activity.getApplicationContext(), this.kind);
   }
}
