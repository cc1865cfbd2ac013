/*
 * Click listener that scans the USB path for DIY files. If usbPath is null or empty, it shows a
 * toast and keeps the dialog open. Otherwise it passes that directory to scanDiyDirectory and
 * closes the dialog.
 */
package com.obdevan.live.ui;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.io.File;

class UsbCopyClickListener implements OnClickListener{

	private final Dialog dialog;
	final WbLivePalyer player;

	UsbCopyClickListener(WbLivePalyer context, Dialog cacheDialog) {
		player = context;
		this.dialog = cacheDialog;
	}
	
	@Override
	public void onClick(View v) {
		if (player.usbPath==null || player.usbPath.equals("")) {
			Toast.makeText(player,
					"请插入U盘 ", Toast.LENGTH_SHORT).show();
		} else {
			File currentDiyPath = new File(player.usbPath);
			player.scanDiyDirectory(currentDiyPath);
			dialog.dismiss();
		}
	}

}
