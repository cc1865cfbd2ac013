/*
 * Callback that PollingThread calls again and again, back to back, for as long as the thread runs.
 */
package com.obdevan.live.task;

public interface Ticker {
	void onTick();
}
