/*
 * Dismisses manager.dialog first and only then calls startDownload, so the prompt is closed before
 * the download begins.
 */
package com.obdevan.live.ui;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	UpdateConfirmListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.dialog.dismiss();
		manager.startDownload();
	}
}
