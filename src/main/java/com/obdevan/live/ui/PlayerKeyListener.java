/*
 * Dialog key listener that toggles the menu when Back is released. It hides the menu list if it is
 * visible and otherwise shows it, and it consumes only that event.
 */
package com.obdevan.live.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;
import android.view.View;

class PlayerKeyListener implements OnKeyListener{
	final WbLivePalyer player;

	PlayerKeyListener(WbLivePalyer context) {
		player = context;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only ACTION_UP is handled, so the down event passes through and one press toggles the
		// menu once.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			if (player.menuListView.getVisibility() == View.VISIBLE) {
				player.dismissMenu();
			} else {
				player.showMenuList(true);
			}
			return true;
		}
		return false;
	}

}
