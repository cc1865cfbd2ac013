/*
 * Runs on its own thread because fetchVersion and the package lookup may block; its only output is
 * an optional NEW_VERSION message.
 */
package com.obdevan.live.ui;

import android.content.Context;

// fetches the version file and, when it lists a newer version than the app's versionName, asks for the update dialog
class VersionCheckThread extends Thread {
	final UpdateManager manager;

	VersionCheckThread(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		float newVersion = manager.fetchVersion();
		float current;
		try {
			Context context = manager.context;
			// Versions compare as decimals: an installed "1.2" against a fetched 1.3 posts the
			// message, and "1.10" parses to 1.1.
			current = Float.parseFloat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			// An unreadable version becomes Float.MAX_VALUE, so no finite fetched value exceeds
			// it.
			current = Float.MAX_VALUE;
		}
		if (newVersion > current) {
			manager.handler.sendEmptyMessage(UpdateHandler.NEW_VERSION);
		}
	}
}
