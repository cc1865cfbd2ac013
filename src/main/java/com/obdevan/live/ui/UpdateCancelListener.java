/*
 * Pressing the button this listens on just dismisses manager.dialog; no download is started.
 */
package com.obdevan.live.ui;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	UpdateCancelListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.dialog.dismiss();
	}
}
