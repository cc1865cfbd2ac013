/*
 * Calls the callback's onTick in an endless loop with no pause, so onTick alone sets the pace. The
 * thread ends only when onTick throws.
 */
package com.obdevan.live.task;

public class PollingThread extends Thread{
	final DebugTags owner;
	private Ticker callback = null;

	public PollingThread(DebugTags owner, Ticker callback) {
		super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		super.run();
		for (;;)
			this.callback.onTick();
	}
}
