/*
 * Switches the player's m3u8Client to its playUrl off the UI thread, then posts 216 to playHandler
 * only when waitReady(1, 10) returns true.
 */
package com.obdevan.live.ui;

class M3u8StartThread extends Thread{

	final PlayerUiHandler handler;

	M3u8StartThread(PlayerUiHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.player.m3u8Client.switchM3u8(handler.player.playUrl,false,16777216);
		if (handler.player.m3u8Client.waitReady(1, 10)) {
			handler.player.playHandler.sendEmptyMessage(216);
		}
	}

	
}
