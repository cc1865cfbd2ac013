/*
 * Main-thread dispatcher for the player's loading pipeline, keyed on msg.what. Case 168 parses the
 * config and starts downloads of the channel, news, replay and DIY files, each tagged with the
 * number of the case below that parses that file (160, 170, 182, 192). Other cases drive source
 * switching on timeouts, news ticker scheduling, plugin and EPG setup, and the choice of video
 * source. All state lives on the shared WbLivePalyer instance, and several cases repost to
 * themselves or to each other to form timed loops.
 */
package com.obdevan.live.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obdevan.live.Meltavel;
import com.obdevan.live.R;
import com.obdevan.live.bean.PlayerMessage;
import com.obdevan.live.model.ChannelEntry;
import com.obdevan.live.model.ChannelParser;
import com.obdevan.live.data.PlaylistItem;
import com.obdevan.live.data.PlaylistXmlParser;
import com.obdevan.live.download.AppUtils;
import com.obdevan.live.download.Logger;
import com.obdevan.live.download.Preferences;
import com.obdevan.live.adapter.P2pAdapter;
import com.obdevan.live.p2p.P2pXmlParser;
import com.meltavel.update.ShafaUpdater;
import com.wp.P2P;

import java.io.File;
import java.util.ArrayList;

class PlayerMessageHandler extends Handler{
	final WbLivePalyer player;

	PlayerMessageHandler(WbLivePalyer context) {
		player = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 160:
			// initChannelList runs before the favorites task starts because FavoriteLoader reads
			// channelData.getGroups().
			player.initChannelList();
			new Thread(player.favoriteLoadTask).start();
			break;

		case 162:
			player.showDialog(R.string.load_err);
			break;

		// Each time this fires, it switches to sourceIndex and shows the counter as current/total,
		// for example "2" of "3". It then clears any pending 163 and schedules another after
		// loadTimeout, so it repeats until the pending message is removed.
		case 163:
			player.setLoadingState(2);
			player.setLoadingState(0);
			player.switchSource(player.sourceIndex);
			player.currentSourceView.setText("" + (player.sourceIndex + 1));
			player.totalSourceView.setText("" + player.currentMedia.getChildren().size());
			player.mainHandler.removeMessages(163);
			player.programNumView.setText(WbLivePalyer.channelNumber);
			player.mainHandler.sendEmptyMessageDelayed(163, player.loadTimeout);
			break;

		case 164:
			player.hideLeftList();
			break;

		case 165:
			player.programNumView.setText("");
			break;

		case 166:
			// Typed channel digits are applied and then cleared, and digits that fail to parse
			// select index 0.
			if (!WbLivePalyer.channelNumber.equals("")) {
				int channel= 0;
				try {
					channel = Integer.parseInt(WbLivePalyer.channelNumber);
				} catch (NumberFormatException e) {
				}
				player.selectProgramByIndex(channel);
			}
			WbLivePalyer.channelNumber = "";
			player.programNumView.setText(WbLivePalyer.channelNumber);
			break;

		case 168:
			// This data.xml is the config list. It is deleted after parsing, before the channel
			// download below writes to the same file name.
			player.itemList = new PlaylistXmlParser().parse(new File(
					player.getFilesDir() + File.separator + "data.xml"));
			AppUtils.deleteFile(player.appContext, "data.xml");
			if (player.itemList != null) {
				// At least three entries are needed because entry 2 holds the channel list URL,
				// and entries 5, 7 and 3 are used only when the list is long enough. For example,
				// a 6-entry list fetches channels, news and DIY but not the replay list.
				if (player.itemList.getList().size() > 2) {
					new DownloadThread(player, ((PlaylistItem) player.itemList.getList().get(2)).getValue(),
							"data.xml", 160).start();
					if (player.itemList.getList().size() > 5)
						new DownloadThread(player, ((PlaylistItem) player.itemList.getList().get(5)).getValue(),
								"news.xml", 170).start();
					if (player.itemList.getList().size() > 7)
						new DownloadThread(player, ((PlaylistItem) player.itemList.getList().get(7)).getValue(),
								"ptop.xml", 182).start();
					// Entry 8 sets minLoadingTime only when its key is "loading", and a missing
					// key or an unparsable value gives 5 * 1000.
					if (player.itemList.getList().size()>8&&((PlaylistItem) player.itemList
								.getList().get(8)).getKey()
								.equals("loading")) {
						try {
							player.minLoadingTime = Integer.parseInt(((PlaylistItem) player.itemList
									.getList().get(8)).getValue());
						} catch (NumberFormatException e1) {
							player.minLoadingTime = 5 * 1000;
						}
					} else {
						player.minLoadingTime = 5 * 1000;
					}
					player.lastRefreshTime = System.currentTimeMillis();
					// configList keeps this list for DiyNumberConfirmListener, which reads entry 3
					// for the DIY URL.
					player.configList=player.itemList;
					player.diyNumber = Preferences.getInstance(player.appContext).getString(
							"diy_number", "");
					// A DIY number saved by case 192 on an earlier load starts the DIY download
					// automatically.
					if (!player.diyNumber.equals("") && player.itemList.getList().size() > 3) {
						new DownloadThread(player,((PlaylistItem) player.itemList.getList().get(3)).getValue() +player.diyNumber,
								"diy.xml", 192).start();// 下载DIY文件
					}
				} else {
					Toast.makeText(player, "no data",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(player, "no data",
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;

		case 170:
			player.itemList = new PlaylistXmlParser().parse(new File(
					player.getFilesDir() + File.separator + "news.xml"));
			AppUtils.deleteFile(player.appContext, "news.xml");
			if (player.itemList != null) {
				// Entries keyed "timeout" set newsInterval in minutes, and a parse error keeps the
				// old value. Every other value is appended to newsText, which is never cleared
				// here.
				for (int i = 0; i < player.itemList.getList().size(); i++) {
					if (((PlaylistItem) player.itemList.getList().get(i)).getKey()
							.equals("timeout")) {
						if (((PlaylistItem) player.itemList.getList().get(i)).getKey()
								.equals("timeout")) {
							try {
								player.newsInterval = Long
										.parseLong(((PlaylistItem) player.itemList.getList().get(i)).getValue());// 新闻刷新间隔，以分钟为单位
							} catch (Exception e) {
							}
						}
					} else {
						player.newsText += ((PlaylistItem) player.itemList.getList().get(i)).getValue();
					}
				}
			}
			// 171 is posted even when parsing failed, so an interval that was already set still
			// restarts the ticker.
			player.mainHandler.sendEmptyMessage(171);
			break;

		case 171:
			// This starts the news loop. 171 shows and scrolls newsText and posts 172 after 40
			// seconds, and 172 clears it and posts 171 after newsInterval minutes. With an
			// interval of 5 the text shows for 40 s and is hidden for 5 min, and an interval of
			// zero or less ends the loop.
			if (player.newsInterval > 0) {
				Logger.debug(WbLivePalyer.TAG, "newString=>" + player.newsText);
				
				player.programNewsView.setText(player.newsText);
				player.programNewsView.init(player.getWindowManager());
				player.programNewsView.startScroll();
				player.mainHandler
						.sendEmptyMessageDelayed(
								172, 40 * 1000);
			}
			break;

		case 172:
			player.programNewsView.setText("");
			player.programNewsView.stopScroll();
			player.mainHandler.sendEmptyMessageDelayed(
					171,
					player.newsInterval * 60 * 1000);
			break;

		case 173:
			// Advances to the next program in the current group and wraps from the last one to 0.
			// For example, with 4 children, index 3 goes to 0 and index 1 goes to 2.
			if (player.programIndex >= ((ChannelEntry) player.channelData.getGroups().get(
					player.classIndex)).getChildren().size() - 1) {
				player.programIndex = 0;
			} else {
				player.programIndex++;
			}
			if (player.programIndex < ((ChannelEntry) player.channelData
					.getGroups().get(player.classIndex)).getChildren().size()) {
				player.currentMedia = (ChannelEntry) ((ChannelEntry) player.channelData
						.getGroups().get(player.classIndex)).getChildren()
						.get(player.programIndex);
				// A new program always starts from its first source, and resetSwitchFlags runs
				// before refreshProgram.
				player.sourceIndex = 0;
				player.resetSwitchFlags();
				player.refreshProgram();
				player.toastMessage = player.getString(R.string.play_next);
				player.toaster.show(player.toastMessage);
			} else {
				return;
			}
			break;

		case 174:
			player.initPlayer();
			break;

		case 175:
			// arg1 0 sets pluginFlag to "true" and arg1 1 sets it to "false". Any other value
			// keeps the previous flag, which then decides whether the update check runs.
			int adState = msg.arg1;
			if (adState == 0) {
				player.pluginFlag = "true";
			}
			if (adState == 1) {
				player.pluginFlag = "false";
			}
			// Case 175 is the only case that sets the start image as the loading background, and
			// case 176 otherwise repeats the same steps.
			Bitmap startImage = player.pluginManager.loadStartImage();
			BitmapDrawable startDrawable = new BitmapDrawable(
					startImage);
			player.loadBgLayout.setBackgroundDrawable(startDrawable);
			if (player.pluginFlag.equals("true")) {
				ShafaUpdater updater = new ShafaUpdater(player.appContext);
				updater.init(
						"http://" + new Meltavel().getValue(player.appContext, "obdevanHost", "obdevan") + "/plugin/shafa/shafa.xml",
						player.appContext.getPackageName());
				updater.check();
			}
			player.startServices();
			break;

		case 176:
			int adStateNoPicture = msg.arg1;
			if (adStateNoPicture == 0) {
				player.pluginFlag = "true";
			}
			if (adStateNoPicture == 1) {
				player.pluginFlag = "false";
			}
			if (player.pluginFlag.equals("true")) {
				ShafaUpdater updater = new ShafaUpdater(player.appContext);
				updater.init(
						"http://" + new Meltavel().getValue(player.appContext, "obdevanHost", "obdevan") + "/plugin/shafa/shafa.xml",
						player.appContext.getPackageName());
				updater.check();
			}
			player.startServices();
			break;

		case 177:
			// Drops any other queued 177 so that only this plugin view is shown.
			removeMessages(177);
			PlayerMessage item = (PlayerMessage) msg.obj;
			player.showPluginView(item);
			break;

		case 178:
			player.initPluginBack();
			player.backPluginEnabled = true;
			break;

		case 182:
			P2pXmlParser p2pParser = new P2pXmlParser();
			player.replayList = p2pParser.parseFile(new File(player.getFilesDir()
					+ File.separator + "ptop.xml"));
			AppUtils.deleteFile(player.appContext, "ptop.xml");
			player.replayAdapter = new P2pAdapter(
					player.getApplicationContext(), player.replayList.getItems());
			break;

		case 192:
			ChannelParser newParser = new ChannelParser();
			// Every child of every DIY group is flattened into one list. A failed parse leaves
			// diyChannels empty, but the list is still rebuilt and the number is still saved.
			player.tempChannelData = newParser.parse(new File(
					player.getFilesDir() + File.separator + "diy.xml"));
			AppUtils.deleteFile(player.appContext, "diy.xml");
			player.diyChannels = new ArrayList<ChannelEntry>();
			if (player.tempChannelData != null) {
				for (int i = 0; i < player.tempChannelData.getGroups().size(); i++) {
					for (int j = 0; j < ((ChannelEntry) player.tempChannelData.getGroups().get(i))
							.getChildren().size(); j++) {
						player.diyChannels.add((ChannelEntry) ((ChannelEntry) player.tempChannelData
								.getGroups().get(i)).getChildren().get(j));
					}
				}
			}
			player.rebuildChannelList(false);

			// Once the number is saved, the next config load in case 168 downloads this DIY list
			// again.
			Preferences.getInstance(player.appContext).put("diy_number",player.diyNumber);
			break;

		case 204:
			player.hideLoadingView();
			break;

		case 205:
			PlayerMessage pluginState = (PlayerMessage) msg.obj;
			player.loadPluginState(pluginState);
			break;

		case 206:
			player.stopPlugin();
			break;

		case 208:
			break;

		case 210:
			player.initEpgPlugin();
			break;

		case 211:
			// If epgPlugin is null, this retries every 500 ms and removes any queued 211 first so
			// that only one retry is pending. The list widget is set up once, tracked by
			// epgWidgetReady.
			if (player.epgPlugin != null) {
				player.epgPlugin.setEpgDomain(player.currentMedia
						.getDomain());
				if (!player.epgWidgetReady) {
					player.epgPlugin.initListEpgWidget(
							player.epgListView, R.layout.adapter_epg,
							R.id.epg_time, R.id.epg_value);
					player.epgWidgetReady = true;
				}
				Logger.warning(WbLivePalyer.TAG, "show menu epg");
				player.epgPlugin.setEpg(player.playingNameView,
						player.nextNameView);
			} else {
				// EPG插件未就绪，稍后重试
				removeMessages(211);
				sendEmptyMessageDelayed(211, 500L);
			}
			break;

		case 212:
			// Chooses the video source. With P2P active it uses the loopback endpoint with an auth
			// value, and p2pChannel must parse as an int. With the proxy on and a non-FLV stream
			// it uses the m3u8 proxy's current port, and in every other case it uses defaultUrl.
			if (player.p2pActive) {
				player.videoView.setVideoURI(Uri.parse("http://127.0.0.1:8099/"+player.p2pChannel+"?auth="+P2P.getAuth(Integer.parseInt(player.p2pChannel))));//视频源地址
			} else {
				if (player.useM3u8Proxy) {
					if (player.flvStream) {
						player.videoView.setVideoPath(player.defaultUrl);
					} else{
						player.videoView.setVideoPath("http://127.0.0.1:" + player.m3u8Client.currentPlayingPort()
								+ "/m3u8");//视频源地址
					}
				} else {
					player.videoView.setVideoPath(player.defaultUrl);
				}
			}
			break;

		case 217:
			// arg1 0 turns the m3u8 proxy on, and any other value turns it off.
			if (msg.arg1 == 0) {
				player.useM3u8Proxy = true;
			} else {
				player.useM3u8Proxy = false;
			}
			break;

		case 218:
			PlayerMessage playerMessage = (PlayerMessage) msg.obj;
			player.applyPluginAds(playerMessage);
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
	
}
