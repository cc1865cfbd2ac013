/*
 * Lets a player report, when polled, whether playback is ready.
 */
package com.obdevan.live.callback;

/**
 * 播放状态探针：PlaybackMonitor 在其返回 true 期间统计网速
 */
public interface PlaybackStateSource {

	boolean isReady();
}
