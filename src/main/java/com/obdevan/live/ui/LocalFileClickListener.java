/*
 * Loads the DIY channel file named by player.diyFileName from the app's private files directory,
 * passing false to loadDiyFile, and then closes the dialog.
 */
package com.obdevan.live.ui;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;

class LocalFileClickListener implements OnClickListener{

	private final Dialog dialog;
	final WbLivePalyer player;

	LocalFileClickListener(WbLivePalyer context, Dialog cacheDialog) {
		player = context;
		this.dialog = cacheDialog;
	}
	
	@Override
	public void onClick(View v) {
		File selectDiyXmlFile = new File(player.getFilesDir()
				+ File.separator + player.diyFileName);
		player.loadDiyFile(selectDiyXmlFile, false);
		dialog.dismiss();
	}

}
