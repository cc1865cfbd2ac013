/*
 * Background thread that asks the activity for a proxy URL and stores it in cctvUrl; a null result
 * or any exception leaves cctvUrl unchanged.
 */
package com.obdevan.live.ui;

class ServerAddressFetcher extends Thread {
   final MainActivity activity;

   ServerAddressFetcher(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      super.run();

      try {
         String proxyUrl = this.activity.fetchProxyUrl();
         if(proxyUrl != null) {
            this.activity.cctvUrl = proxyUrl;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
