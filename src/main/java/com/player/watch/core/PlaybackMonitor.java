/*
 * Shares its handler and readiness probe with PlaybackMonitorThread, which reads both fields
 * directly; building a monitor starts nothing, the thread is created and started separately.
 */
package com.player.watch.core;

import android.os.Handler;
import android.widget.VideoView;

import com.obdevan.live.callback.PlaybackStateSource;

/**
 * 网速监视：PlaybackMonitorThread 在探针返回 true 期间每秒向 handler 发送 194（obj = kb/s 字符串）
 */
public class PlaybackMonitor {

	static final int NET_SPEED = 194;
	final Handler handler;
	final PlaybackStateSource source;

	public PlaybackMonitor(Handler handler, VideoView videoView, PlaybackStateSource source) {
		this.handler = handler;
		this.source = source;
	}
}
