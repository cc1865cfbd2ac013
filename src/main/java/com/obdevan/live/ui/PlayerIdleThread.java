/*
 * Thread that keeps a player reference; its run method only calls Thread.run.
 */
package com.obdevan.live.ui;

class PlayerIdleThread extends Thread{

	final WbLivePalyer player;

	PlayerIdleThread(WbLivePalyer context) {
		player = context;
	}

	@Override
	public void run() {
		super.run();
	}

}
