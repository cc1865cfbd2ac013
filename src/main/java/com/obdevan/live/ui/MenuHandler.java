/*
 * Handles menu messages on the looper of the thread that creates it: what 0 shows on tipView the
 * aspect-ratio name indexed by the Integer in obj, what 2 closes the menu dialog if it is open,
 * and other codes do nothing.
 */
package com.obdevan.live.ui;

import android.os.Handler;
import android.os.Message;

class MenuHandler extends Handler {
	final WbLivePalyer player;

	MenuHandler(WbLivePalyer context) {
		player = context;
	}

	@Override
	public void handleMessage(Message msg) {
		int arg;
		switch (msg.what) {

		case 0:
			try {
				arg = (Integer) msg.obj;
			} catch (NumberFormatException e) {
				arg = 0;
			}
			// obj must be a valid index into PlayerSettings.aspectRatioNames.
			player.tipView.setText(PlayerSettings.aspectRatioNames[arg]);
			break;

		case 2:
			if (player.menuDialog != null && player.menuDialog.isShowing()) {
				player.menuDialog.dismiss();
			}
			break;

		default:
			break;
		}

		super.handleMessage(msg);
	}
}
