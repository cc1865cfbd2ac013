/*
 * Reacts only to the boot-completed broadcast and ignores every other action; it opens
 * WbLivePalyer when the start_flag preference is 1.
 */
package com.obdevan.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdevan.live.download.Preferences;
import com.obdevan.live.ui.WbLivePalyer;

/**
 * 开机自启动：设置里打开了自启动（start_flag == 1）时启动播放界面
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
			return;
		if (Preferences.getInstance(context).getInt("start_flag", 0) == 1) {
			Intent start = new Intent(context, WbLivePalyer.class);
			// A receiver's Context has no Activity task, so starting an Activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
