/*
 * Measures the download rate once a second for as long as the monitor's source reports ready; an
 * interrupt during the sleep also ends it.
 */
package com.player.watch.core;

import android.net.TrafficStats;
import android.os.Message;
import android.os.Process;

public class PlaybackMonitorThread extends Thread {

	private final PlaybackMonitor monitor;

	public PlaybackMonitorThread(PlaybackMonitor monitor) {
		this.monitor = monitor;
		setDaemon(true);
	}

	private static long rxBytes() {
		long bytes = TrafficStats.getUidRxBytes(Process.myUid());
		// A negative per-UID count means unsupported; the device total is used then, and 0 when
		// both are.
		if (bytes < 0)
			bytes = TrafficStats.getTotalRxBytes();
		return bytes < 0 ? 0 : bytes;
	}

	@Override
	public void run() {
		long last = rxBytes();
		long lastTime = System.currentTimeMillis();
		while (monitor.source.isReady()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			long now = rxBytes();
			long time = System.currentTimeMillis();
			// Multiplying before dividing keeps precision: 2,048,000 bytes over 1000 ms gives 2000
			// kb/s; Math.max(1, …) avoids dividing by zero.
			long kbps = (now - last) * 1000 / 1024 / Math.max(1, time - lastTime);
			last = now;
			lastTime = time;
			Message msg = monitor.handler.obtainMessage(PlaybackMonitor.NET_SPEED, String.valueOf(Math.max(0, kbps)));
			monitor.handler.sendMessage(msg);
		}
	}
}
