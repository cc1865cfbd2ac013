/*
 * Downloads a zip archive from the PlayerMessage's value, writes each file entry flat into the
 * manager's advertising directory, then stores the message version and sends a message to the
 * manager's handler. DownloadManager.startAdDownload empties that directory and then starts this
 * task on its own thread. Any exception prints and ends the task, so no message is sent and no
 * version is stored.
 */
package com.obdevan.live.download;

import android.os.Message;

import com.obdevan.live.bean.PlayerMessage;
import com.obdevan.live.task.CheckedTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class AdDownloadTask extends CheckedTask {

	PlayerMessage item = null;
	final DownloadManager manager;

	AdDownloadTask(DownloadManager manager, PlayerMessage item) {
		super();
		this.manager = manager;
		this.item = item;
	}

	@Override
	public boolean shouldRun() {
		return true;
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void execute() {
		try {
			// openUrlStream returns null on failure, which makes the zip stream fail here or on
			// the first read, ending in the catch.
			InputStream inputStream = this.manager.openUrlStream(item.getValue());
			ZipInputStream zis = new ZipInputStream(inputStream);
			ZipEntry ze;
			File file;
			while ((ze = zis.getNextEntry()) != null) {
				if (!ze.isDirectory()) {
					// Only the last path segment is kept, so entries with the same name in
					// different folders overwrite each other.
					String[] strs = ze.getName().split("/");
					String name = strs[strs.length - 1];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int count;
					// read returns -1 at the end of the current entry, so this gathers one entry's
					// bytes only.
					while ((count = zis.read(buffer)) != -1) {
						baos.write(buffer, 0, count);
					}
					byte[] data = baos.toByteArray();
					baos.close();
					file = new File(this.manager.storage.advertisingDir + File.separator, name);
					if (file.isDirectory()) {
						if (!file.exists())
							file.mkdirs();
					} else {
						if (!file.exists())
							file.createNewFile();
					}
					if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
				}
			}
			zis.close();
			inputStream.close();
			// Runs only after every entry has been written, so the stored version always matches a
			// completed extraction.
			Preferences.getInstance(this.manager.context).put("advertising_pic", this.item.getVersion() + "");
			Message message = new Message();
			// what is 177 and obj is the message, which the handler uses to tell that the
			// advertising files are ready.
			message.what = 177;
			message.obj = item;
			this.manager.handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
