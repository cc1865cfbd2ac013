/*
 * Click listener that closes the dialog it was built with when clicked; it also stores a player
 * reference.
 */
package com.obdevan.live.ui;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DialogDismissListener implements OnClickListener{

	private final Dialog dialog;
	final WbLivePalyer player;

	DialogDismissListener(WbLivePalyer context, Dialog cacheDialog) {
		player = context;
		this.dialog = cacheDialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
