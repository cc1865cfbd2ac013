/*
 * The same flow for MainActivity: switchM3u8 on activity.playUrl in the background, and 216 to
 * delayHandler only when waitReady(1, 10) returns true; otherwise nothing is posted.
 */
package com.obdevan.live.ui;

class M3u8StartThread2 extends Thread {
   final PlaybackHandler handler;

   M3u8StartThread2(PlaybackHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      this.handler.activity.m3u8Client.switchM3u8(this.handler.activity.playUrl, false, 16777216);
      if(this.handler.activity.m3u8Client.waitReady(1, 10)) {
         this.handler.activity.delayHandler.sendEmptyMessage(216);
      }

   }
}
