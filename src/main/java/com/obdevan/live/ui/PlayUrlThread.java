/*
 * Resolves the current playUrl off the UI thread. It chooses proxy headers, runs the URL through
 * playerParser and then urlResolver, and queues it with the m3u8 client when that proxy is used
 * for a non-FLV stream. It then posts 203 to playHandler so playback can start.
 */
package com.obdevan.live.ui;

import java.util.HashMap;

/**
 * 解析真实播放地址
 */
class PlayUrlThread extends Thread{
	final WbLivePalyer player;

	PlayUrlThread(WbLivePalyer context) {
		player = context;
	}
	
	@Override
	public void run() {
		super.run();
		// Headers are set only for URLs that contain streamBaseUrl, and PlayerUiHandler case 203
		// sends a URL through httpServer only when proxyHeaders is non-null.
		if (player.playUrl.contains(player.streamBaseUrl)) {
			player.proxyHeaders = new HashMap<String, String>();
			player.proxyHeaders.put("User-Agent", "SuperNode Downloader/0.9.50");
			player.proxyHeaders.put("User-Ver", "ExampleLive");
			player.proxyHeaders.put("User-Key", "");
		} else {
			player.proxyHeaders = null;
		}
		long startMs = System.currentTimeMillis();
		
		player.playUrl = player.playerParser.returnPlayUrl(player.playUrl);
		
		long endMs = System.currentTimeMillis();
		
		player.playUrl = player.urlResolver.resolveUrl(player.playUrl);
		if ("".equals(player.playUrl)) {
			player.playUrl = "http://www.baidu.com";
		}
		if (player.useM3u8Proxy && !player.flvStream) {
			player.m3u8Client.addPreload(player.playUrl);
		}

		// 解析未超时才开始播放
		if (endMs - startMs < player.loadTimeout && player.playUrl != null) {
			player.playHandler.sendEmptyMessage(203);
		}
	}
	
}
