/*
 * Each start command creates a new DownloadManager with a main-looper handler and calls
 * startSyncTasks; binding is not supported.
 */
package com.obdevan.live.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.obdevan.live.download.DownloadManager;

/**
 * 退出时启动、进入时停止：在后台同步插件和图片
 */
public class PlugsService extends Service {

	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new DownloadManager(this, handler).startSyncTasks();
		// If the process is killed, the system does not restart the service to redo the sync.
		return START_NOT_STICKY;
	}
}
