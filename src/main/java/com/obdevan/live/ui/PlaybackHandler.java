/*
 * Main-thread dispatcher for the activity's playback screen: each message code shows or hides an
 * overlay, updates speed text or starts a stream. Message 203 is the central path: it takes
 * activity.playUrl and hands it to the video view directly, through httpServer's proxy, or via
 * M3u8StartThread2; message 216 plays from the local m3u8 port. Message 196 debounces source
 * switching through 197.
 */
package com.obdevan.live.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdevan.live.R;
import com.obdevan.live.download.Logger;
import com.wp.P2P;

import java.util.Random;

class PlaybackHandler extends Handler {
   final MainActivity activity;

   PlaybackHandler(MainActivity instance) {
      this.activity = instance;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 181:
         this.activity.epgLayout.setVisibility(View.INVISIBLE);
         break;
      case 183:
         this.activity.progressDialog.dismiss();
         if(this.activity.videoView.isPlaying()) {
            this.activity.videoView.stopPlayback();
         }

         // The progress dialog is dismissed and current playback stopped in every case, but a
         // replay stream only starts when a download directory is set.
         if(com.obdevan.live.download.Config.downloadDir != null && !com.obdevan.live.download.Config.downloadDir.equals("")) {
            String replayUrl = this.activity.replayList.getUrl(this.activity.replayIndex);
            this.activity.videoView.setVideoURI(Uri.parse(replayUrl));
            this.activity.videoView.start();
            this.activity.resumeFlag = true;
            this.sendEmptyMessageDelayed(254, this.activity.loadTimeout);
         }
         break;
      case 185:
         if(Config.favorited) {
            this.activity.msgText.setText(this.activity.getString(R.string.favor_channel));
         } else {
            this.activity.msgText.setText(this.activity.getString(R.string.unfavor_channel));
         }
         break;
      case 194: {
         String speed = (String)message.obj;
         this.activity.loadSpeedText.setVisibility(View.VISIBLE);
         this.activity.loadSpeedText.setText(speed);
         // For example, speed "120" is shown as the current_net_speed string followed by
         // ":120kb/s".
         this.activity.netSpeedInfo = this.activity.getString(R.string.current_net_speed) + ":" + speed + "kb/s";
         this.activity.netSpeedText.setText(this.activity.netSpeedInfo);
         break;
      }
      case 196:
         // Removing any pending 197 before re-posting means a burst of 196 messages within 500 ms
         // switches source only once, using sourceIndex as it is when 197 fires.
         this.removeMessages(197);
         this.sendEmptyMessageDelayed(197, 500L);
         break;
      case 197:
         this.activity.switchSource(this.activity.sourceIndex);
         break;
      case 199:
         // Checking visibility first means repeated 199 messages only refresh the channel name.
         if(this.activity.maskedLayout.getVisibility() == View.INVISIBLE) {
            this.activity.maskedLayout.setVisibility(View.VISIBLE);
            this.activity.maskedName.setVisibility(View.VISIBLE);
            this.activity.maskedPic.setVisibility(View.VISIBLE);
         }

         this.activity.maskedName.setText(this.activity.currentChannel.getName());
         break;
      case 200:
         if(this.activity.maskedLayout.getVisibility() == View.VISIBLE) {
            this.activity.maskedLayout.setVisibility(View.INVISIBLE);
            this.activity.maskedName.setVisibility(View.INVISIBLE);
            this.activity.maskedPic.setVisibility(View.INVISIBLE);
         }
         break;
      case 201: {
         // pluginList must not be empty, since Random.nextInt throws for a bound of zero.
         int picIndex = (new Random()).nextInt(this.activity.pluginList.size());
         this.activity.netPicDrawable = new BitmapDrawable((Bitmap)this.activity.pluginList.get(picIndex));
         this.activity.cachePic.setImageDrawable(this.activity.netPicDrawable);
         this.activity.cacheLayout.setVisibility(View.VISIBLE);
         break;
      }
      case 202:
         this.activity.cacheLayout.setVisibility(View.INVISIBLE);
         break;
      case 203: {
         if(this.activity.playUrl == null) {
            this.activity.playUrl = "http://live.example";
         }

         String[] urlParts = this.activity.playUrl.split(":");
         if(urlParts[0].contains("meltavel")) {
            String url = "http://" + urlParts[1];
            break;
         }

         this.activity.delayHandler.sendEmptyMessage(200);

         // With proxyHeaders set, the URL goes through httpServer's proxy when a server exists and
         // straight to the view otherwise; baseUrl always records what was handed to the view.
         if(this.activity.proxyHeaders != null) {
            if(this.activity.httpServer != null) {
               this.activity.baseUrl = this.activity.httpServer.getProxyUrl(this.activity.playUrl);
               this.activity.videoView.setVideoURI(Uri.parse(this.activity.httpServer.getProxyUrl(this.activity.playUrl)));
            } else {
               this.activity.baseUrl = this.activity.playUrl;
               this.activity.videoView.setVideoURI(Uri.parse(this.activity.playUrl));
            }
         } else {
            // "hqgw" prefixed addresses are played over http
            if(this.activity.playUrl.startsWith("hqgw")) {
               this.activity.playUrl = "http" + this.activity.playUrl.substring(4);
               this.activity.hqgwLink = true;
            } else {
               this.activity.hqgwLink = false;
            }

            if("".equals(this.activity.playUrl)) {
               this.activity.playUrl = "http://www.baidu.com";
            }

            // Non-FLV streams start M3u8StartThread2 with this handler; message 216 below plays
            // the result from the m3u8 client's local port.
            if(this.activity.isFlv) {
               this.activity.videoView.setVideoPath(this.activity.playUrl);
               this.activity.baseUrl = this.activity.playUrl;
            } else {
               Logger.info(MainActivity.TAG, "PORT==" + this.activity.retryTimes);
               (new M3u8StartThread2(this)).start();
            }
         }

         // Arms one fallback timer per autoPlay: message 173 waits loadTimeout for each child of
         // currentChannel, e.g. 4 children at 10000 ms gives 40 s; PlaybackPreparedListener
         // cancels it and sets autoPlay again.
         if(this.activity.autoPlay) {
            this.activity.mainHandler.removeMessages(173);
            this.activity.mainHandler.sendEmptyMessageDelayed(173, this.activity.currentChannel.getChildren().size() * this.activity.loadTimeout);
            this.activity.autoPlay = false;
         }
         break;
      }
      case 214:
         // Plays from the local server on port 8099, with the channel name as path and the P2P
         // auth token for that channel; the name must parse as an int.
         this.activity.videoView.setVideoURI(Uri.parse("http://127.0.0.1:8099/" + this.activity.p2pChannelName + "?auth=" + P2P.getAuth(Integer.parseInt(this.activity.p2pChannelName))));
         break;
      case 216:
         this.activity.baseUrl = this.activity.playUrl;
         this.activity.videoView.setVideoPath("http://127.0.0.1:" + this.activity.m3u8Client.currentPlayingPort() + "/m3u8");
         break;
      default:
         break;
      }

      super.handleMessage(message);
   }
}
