/*
 * Stall detector driven by ticks. Each onTick compares the video position with the one saved on
 * the previous tick; if it has barely moved, it restarts the P2P channel when isP2P is set, waits,
 * and posts message 212 to mainHandler. Every tick blocks its calling thread for at least five
 * seconds.
 */
package com.obdevan.live.ui;

import com.obdevan.live.download.Logger;
import com.obdevan.live.task.Ticker;
import com.wp.P2P;

class RepeatConnectChecker implements Ticker {
   final MainActivity activity;

   RepeatConnectChecker(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onTick() {
      int position = 0;
      if(this.activity.videoView != null) {
         // A change under 100 ms counts as a stall, for example 4950 then 5000; while canRefresh
         // is true, no check is made.
         position = this.activity.videoView.getCurrentPosition();
         // playback has not advanced since the last tick: reconnect
         if(!this.activity.canRefresh && (this.activity.lastPosition == position || Math.abs(position - this.activity.lastPosition) < 100)) {
            Logger.info(MainActivity.TAG, "repeat connect video");
            if(this.activity.isP2P) {
               if(this.activity.p2pChannelId >= 0) {
                  P2P.stopChannel(this.activity.p2pChannelId);
               }

               P2P.switchChannel(Integer.parseInt(this.activity.p2pChannelName), this.activity.p2pProtocol + "://" + this.activity.p2pHost + ":" + this.activity.p2pPort + "/" + this.activity.p2pChannelName);

               try {
                  Thread.sleep((long)(1000.0 * MainActivity.switchDelaySeconds));
               } catch (InterruptedException e) {
               }
            } else {
               try {
                  Thread.sleep(1000L);
               } catch (InterruptedException e) {
               }
            }

            this.activity.mainHandler.sendEmptyMessage(212);
         }
      }

      try {
         Thread.sleep(5000L);
         // lastPosition is saved only after the full sleep; if the sleep is interrupted, the old
         // value stays for the next comparison.
         this.activity.lastPosition = position;
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
   }
}
