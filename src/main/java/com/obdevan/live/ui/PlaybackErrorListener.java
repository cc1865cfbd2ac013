/*
 * Handles MediaPlayer errors by picking a recovery path from the activity's state. During P2P
 * playback it reschedules message 215 on delayHandler three seconds later. Once errorCount reaches
 * 8 it sends message 163 at once; otherwise it schedules message 212 a second later and counts the
 * error.
 */
package com.obdevan.live.ui;

import android.media.MediaPlayer;

import com.obdevan.live.download.Logger;
import com.wp.P2P;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
   final MainActivity activity;

   PlaybackErrorListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onError(MediaPlayer player, int what, int extra) {
      if(this.activity.isP2PPlaying) {
         Logger.debug(MainActivity.TAG, "erro...");
         this.activity.delayHandler.removeMessages(215);
         this.activity.delayHandler.sendEmptyMessageDelayed(215, 3000L);
      } else if(this.activity.errorCount >= 8) {
         this.activity.mainHandler.removeMessages(163);
         this.activity.mainHandler.sendEmptyMessage(163);
      } else {
         // every third failure also restarts the P2P channel
         if(this.activity.stallCount % 3 == 0) {
            if(this.activity.isP2P) {
               if(this.activity.p2pChannelId >= 0) {
                  P2P.stopChannel(this.activity.p2pChannelId);
               }

               P2P.switchChannel(Integer.parseInt(this.activity.p2pChannelName), this.activity.p2pProtocol + "://" + this.activity.p2pHost + ":" + this.activity.p2pPort + "/" + this.activity.p2pChannelName);
            }

            Logger.info(MainActivity.TAG, "error===>repeat connect server.....");
         }

         this.activity.mainHandler.removeMessages(212);
         this.activity.mainHandler.sendEmptyMessageDelayed(212, 1000L);
         // stallCount is tested before this increment, so the first failure (count 0), the fourth
         // (3) and the seventh restart the P2P channel when isP2P is set.
         this.activity.stallCount = this.activity.stallCount + 1;
         this.activity.errorCount = this.activity.errorCount + 1;
      }

      // Returning false makes MediaPlayer also call its completion listener after this error.
      return false;
   }
}
