/*
 * Brings UpdateManager's background results back to the UI: VersionCheckThread and
 * ApkDownloadThread post here, and each case calls back into the manager.
 */
package com.obdevan.live.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

// UpdateManager's messages: 1 a newer version is listed, 2 the APK is downloaded (obj = file), 3 the download failed
class UpdateHandler extends Handler {
	static final int NEW_VERSION = 1;
	static final int DOWNLOADED = 2;
	static final int DOWNLOAD_FAILED = 3;

	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		// Bound to the main looper, so the dialogs are touched on the UI thread whichever thread
		// constructs the handler.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case NEW_VERSION:
			manager.showUpdateDialog();
			break;

		case DOWNLOADED:
			// Both download outcomes dismiss progressDialog, and ApkDownloadThread always posts
			// one of them.
			manager.progressDialog.dismiss();
			manager.installApk((File) msg.obj);
			break;

		case DOWNLOAD_FAILED:
			manager.progressDialog.dismiss();
			break;

		default:
			break;
		}
	}
}
