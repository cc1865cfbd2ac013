/*
 * Base for background jobs. execute starts a new thread that calls doInBackground, then posts a
 * non-null result to the main looper, where onPostExecute decides whether the optional callback
 * receives it. openConnection gives subclasses an HttpURLConnection with a 10 s connect and 20 s
 * read timeout, or null when the link can't be parsed or opened.
 */
package com.meltavel.recommend.base;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class NetworkTask implements Runnable {

	private TaskCallback callback = null;

	public NetworkTask(TaskCallback callback) {
		this.callback = callback;
	}

	// runs on a worker thread; null means there is nothing to post
	public abstract Object doInBackground();

	// runs on the main thread; true hands the result on to the callback
	public abstract boolean onPostExecute(Object obj);

	public void execute() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		final Object result = doInBackground();
		if (result == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// onPostExecute is evaluated first, so its side effects happen even when callback
				// is null.
				if (onPostExecute(result) && callback != null) {
					callback.onTaskFinished(result);
				}
			}
		});
	}

	public static HttpURLConnection openConnection(String link) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			return conn;
		} catch (Exception e) {
			return null;
		}
	}
}
