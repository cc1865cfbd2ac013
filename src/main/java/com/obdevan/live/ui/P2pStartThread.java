package com.obdevan.live.ui;

class P2pStartThread extends Thread{

	final PlayerUiHandler handler;

	P2pStartThread(PlayerUiHandler player) {
		handler = player;
	}
	
	@Override
	public void run() {
		handler.player.m3u8Client.switchM3u8(handler.player.playUrl,false,16777216);
		if (handler.player.m3u8Client.waitReady(1, 10)) {
			handler.player.playHandler.sendEmptyMessage(216);
		}
	}

	
}
