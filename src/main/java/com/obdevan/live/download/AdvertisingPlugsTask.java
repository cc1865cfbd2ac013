/*
 * Downloads a zip archive from the task's url, writes each file entry flat into the app's private
 * files directory, then saves the version under "advertising_plugs" and sends message 178 to the
 * manager's handler. LivePlugsDispatchThread sends the same code when no update is needed. The
 * version is saved only after every entry is written, so a failed download keeps the old version
 * and the plugin is fetched again on the next check. When the task finishes, onFinish wakes the
 * manager's adThread if it is waiting on its own monitor.
 */
package com.obdevan.live.download;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.obdevan.live.task.CheckedTask;

class AdvertisingPlugsTask extends CheckedTask {
	final DownloadManager manager;
	String url = null;
	String version = null;

	public AdvertisingPlugsTask(DownloadManager manager, String paramUrl, String paramVersion) {
		this.manager = manager;
		url = paramUrl;
		version = paramVersion;
	}

	@Override
	public void onFinish() {
		// wake up the ad thread if it is waiting for the plugin
		if ((manager.adThread != null)
				&& (manager.adThread.getState() == Thread.State.WAITING)) {
			synchronized (manager.adThread) {
				manager.adThread.notify();
				return;
			}
		}
	}

	@Override
	public void execute() {
		try {
			ZipInputStream zipIn = new ZipInputStream(
					manager.openUrlStream(url));
			try {
				while (true) {
					ZipEntry entry = zipIn
							.getNextEntry();
					if (entry != null) {
						if (!entry.isDirectory()) {
							// Only the last path segment is kept, so "a/b/c.dat" is written as
							// "c.dat".
							String[] parts = entry.getName()
									.split("/");
							String fileName = parts[(-1
									+ parts.length)];
							ByteArrayOutputStream buffer = new ByteArrayOutputStream();
							byte[] chunk = new byte[1024];
							while (true) {
								int read = zipIn.read(chunk);
								if (read != -1) {
									buffer.write(
											chunk, 0, read);
									continue;
								}
								byte[] data = buffer
										.toByteArray();
								buffer.close();
								FileOutputStream out = this.manager.context
										.openFileOutput(fileName,
												Context.MODE_PRIVATE);
								out.write(data);
								out.close();
								break;
							}
						}
					} else
						break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} finally {
				zipIn.close();
			}
			Preferences.getInstance(this.manager.context).put("advertising_plugs", version + "");
			this.manager.handler.sendEmptyMessage(178);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean shouldRun() {
		return true;
	}
}
