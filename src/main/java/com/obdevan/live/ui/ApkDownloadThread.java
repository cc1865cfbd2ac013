/*
 * Runs manager.downloadApk for apkUrl off the UI thread and turns the outcome into exactly one
 * message to manager.handler: DOWNLOADED carrying the returned file in obj, or DOWNLOAD_FAILED
 * when anything at all is thrown.
 */
package com.obdevan.live.ui;

import android.os.Message;

// downloads the new APK into the progress dialog, then tells the handler
class ApkDownloadThread extends Thread {
	final UpdateManager manager;

	ApkDownloadThread(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			msg.obj = manager.downloadApk(manager.apkUrl, manager.progressDialog);
			msg.what = UpdateHandler.DOWNLOADED;
		} catch (Exception e) {
			msg.what = UpdateHandler.DOWNLOAD_FAILED;
		}
		manager.handler.sendMessage(msg);
	}
}
