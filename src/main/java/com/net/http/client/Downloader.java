/*
 * Copies an HTTP response body into a file in 8 KB chunks on the calling thread and reports
 * through the handler. It sends the caller's what once the file is closed, or DOWNLOAD_FAILED
 * after deleting any partial file. It blocks on the network, so TVBackActivity calls it from a
 * thread of its own.
 */
package com.net.http.client;

import android.content.Context;
import android.os.Handler;

import com.obdevan.live.download.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把 url 下载到文件，完成后向 handler 发送 what；失败发送 162
 */
public class Downloader {

	private static final String TAG = "Downloader";
	private static final int DOWNLOAD_FAILED = 162;
	private Handler handler;

	public Downloader(Handler handler) {
		this.handler = handler;
	}

	public void download(String filePath, String url, Context context, int what) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Codes of 400 and above are turned into an exception, so an error page is never saved
			// as the file and the failure path runs instead.
			if (conn.getResponseCode() >= 400)
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			File file = new File(filePath);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			// Sent only after both streams are closed, so the receiver finds the complete file.
			handler.sendEmptyMessage(what);
		} catch (Exception e) {
			Logger.error(TAG, "download " + url + " failed: " + e);
			// Removes a partial file so a later parse never reads truncated data.
			new File(filePath).delete();
			handler.sendEmptyMessage(DOWNLOAD_FAILED);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
