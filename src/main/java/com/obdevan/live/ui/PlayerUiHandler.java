/*
 * Second main-thread dispatcher, for display state and for starting playback. Case 203, the code
 * PlayUrlThread sends once the URL is resolved, chooses how playUrl reaches videoView: through
 * httpServer, as a direct path, or through M3u8StartThread. It also arms the auto-advance timer on
 * mainHandler. Other cases toggle overlays, show the load speed, start replays and pick random
 * background images.
 */
package com.obdevan.live.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obdevan.live.R;
import com.obdevan.live.download.Config;
import com.obdevan.live.download.Logger;
import com.wp.P2P;

import java.util.Random;

class PlayerUiHandler extends Handler{
	final WbLivePalyer player;

	PlayerUiHandler(WbLivePalyer context) {
		player = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 181:
			player.epgLayout.setVisibility(View.INVISIBLE);
			break;

		case 183:
			// A replay starts only when Config.downloadDir is non-empty. In that case autoRetry is
			// raised and 254 is scheduled after loadTimeout.
			player.progressDialog.dismiss();
			if (player.videoView.isPlaying()) {
				player.videoView.stopPlayback();// 停止播放
			}
			if (Config.downloadDir != null && !Config.downloadDir.equals("")) {
				player.videoView.setVideoURI(Uri.parse(player.replayList
						.getUrl(player.replayIndex)));// 设置播放地址
				player.videoView.start();// 开始播放
				player.autoRetry = true;// 点播开始
				sendEmptyMessageDelayed(254, player.loadTimeout);
			}
			break;

		case 185:
			if (PlayerSettings.favorited) {
				player.adView.setText(player.getString(R.string.favor_channel));
			} else {
				player.adView.setText(player.getString(R.string.unfavor_channel));
			}
			break;

		case 194:
			String info = (String) msg.obj;
			player.loadSpeedView.setVisibility(View.VISIBLE);
			player.loadSpeedView.setText(info);
			player.netSpeedInfo = player
					.getString(R.string.current_net_speed)
					+ ":" + info + "kb/s";
			player.netSpeedView.setText(player.netSpeedInfo);
			break;

		case 196:
			// Repeated 196 messages within 500 ms collapse into a single 197, so playChannel runs
			// once, for the last request.
			removeMessages(197);
			sendEmptyMessageDelayed(197, 500L);
			break;

		case 197:
			player.playChannel(player.sourceIndex);
			break;

		case 199:
			if (player.makedLayout.getVisibility() == View.INVISIBLE) {
				player.makedLayout.setVisibility(View.VISIBLE);
				player.makedNameView.setVisibility(View.VISIBLE);
				player.makedPicView.setVisibility(View.VISIBLE);
			}
			player.makedNameView.setText(player.currentMedia
					.getName());
			break;

		case 200:
			if (player.makedLayout.getVisibility() == View.VISIBLE) {
				player.makedLayout.setVisibility(View.INVISIBLE);
				player.makedNameView.setVisibility(View.INVISIBLE);
				player.makedPicView.setVisibility(View.INVISIBLE);
			}
			break;

		case 201:
			// pluginList must be non-empty because nextInt(0) throws.
			int page = new Random().nextInt(player.pluginList.size());
			player.backgroundDrawable = new BitmapDrawable((Bitmap) player.pluginList.get(page));
			player.cachePicView.setImageDrawable(player.backgroundDrawable);
			player.cacheLayout.setVisibility(View.VISIBLE);
			break;

		case 202:
			player.cacheLayout.setVisibility(View.INVISIBLE);
			break;

		case 203:
			// A null URL is replaced with a placeholder so the split below cannot fail.
			if (player.playUrl == null) {
				player.playUrl = "http://player.example";
			}
			String[] infos = player.playUrl.split(":");
			// When the part before the first colon contains "meltavel", all playback setup in this
			// case is skipped.
			if (infos[0].contains("meltavel")) {
				String url = "http://" + infos[1];
			} else {
				player.playHandler.sendEmptyMessage(200);
				// proxyHeaders is non-null only for streamBaseUrl URLs (see PlayUrlThread). Those
				// URLs go through httpServer's proxy URL when a server exists and are played
				// directly otherwise.
				if (player.proxyHeaders != null) {
					if (player.httpServer != null) {
						player.defaultUrl = player.httpServer
								.getProxyUrl(player.playUrl);
						player.videoView.setVideoURI(Uri
								.parse(player.httpServer.getProxyUrl(player.playUrl)));// 视频源Http协议处理后的地址
					} else {
						player.defaultUrl = player.playUrl;
						player.videoView.setVideoURI(Uri
								.parse(player.playUrl));// 视频源地址
					}
				} else {
					if (player.playUrl.startsWith("hqgw")) {
						player.playUrl = "http" + player.playUrl.substring(4);
						player.hqgwLink = true;
					} else {
						player.hqgwLink = false;
					}

					if ("".equals(player.playUrl)) {
						player.playUrl = "http://www.baidu.com";
					}
					if (player.useM3u8Proxy) {
						if (player.flvStream) {
							player.videoView.setVideoPath(player.playUrl);
							player.defaultUrl = player.playUrl;
						} else {
							Logger.info(WbLivePalyer.TAG, "PORT=="+player.playMode);
							new M3u8StartThread(this).start();// m3u8通过本地服务代理播放
						}
					} else {
						player.videoView.setVideoPath(player.playUrl);// 视频源地址
						player.defaultUrl = player.playUrl;
					}
				}
				// playEnabled arms the auto-advance once. 173 fires after loadTimeout for each
				// source of the current program, for example 3 sources at 10000 ms gives 30 s, and
				// then the flag is cleared.
				if (player.playEnabled) {
					player.mainHandler
							.removeMessages(173);
					player.mainHandler.sendEmptyMessageDelayed(
							173, player.currentMedia.getChildren()
									.size() * player.loadTimeout);
					player.playEnabled = false;
				}
			}
			break;

		case 214:
			player.videoView.setVideoURI(Uri
					.parse("http://127.0.0.1:8099/"
							+ player.p2pChannel + "?auth="
							+ P2P.getAuth(Integer.parseInt(player.p2pChannel))));
			break;

		case 216:
			player.defaultUrl = player.playUrl;
			// Plays through the m3u8 proxy's current local port, while defaultUrl keeps the
			// original URL.
			player.videoView.setVideoPath("http://127.0.0.1:"
					+ player.m3u8Client.currentPlayingPort()
					+ "/m3u8");// 视频源地址
			break;

		default:
			break;
		}

		super.handleMessage(msg);
	}

	
}
