/*
 * Handles the confirm button of a number-entry dialog by storing the trimmed text on the player as
 * diyNumber. A non-empty number starts the DIY file download and closes the dialog, while an empty
 * one shows a toast and leaves the dialog open.
 */
package com.obdevan.live.ui;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.obdevan.live.data.PlaylistItem;

class DiyNumberConfirmListener implements OnClickListener{
	private final EditText input;
	private final Dialog dialog;
	final WbLivePalyer player;

	DiyNumberConfirmListener(WbLivePalyer context, EditText edit, Dialog dialog) {
		this.player = context;
		input = edit;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		player.diyNumber = input.getText().toString().trim();
		// 异步下载DIY
		if (!player.diyNumber.equals("")) {
			// The URL is the value of config entry 3 with the number appended, and 192 is the
			// PlayerMessageHandler case that parses diy.xml.
			new DownloadThread(player, ((PlaylistItem) player.configList.getList().get(3)).getValue()
					+ player.diyNumber, "diy.xml", 192).start();// 下载DIY文件
			dialog.dismiss();
		} else {
			Toast.makeText(player, "请输入你的直播号",
					Toast.LENGTH_SHORT).show();
		}
	}

}
