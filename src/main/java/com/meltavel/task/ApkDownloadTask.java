/*
 * Downloads one APK from a fixed URL into sdcard/<folderName>/application/recommnd, showing the
 * bytes read on a ProgressDialog, then asks Android to open the saved file with the package
 * installer. doInBackground runs downloadApk and onPostExecute hands its File result to
 * installApk. The dialog is dismissed whether or not the download succeeds, and any failure yields
 * a null File.
 */
package com.meltavel.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meltavel.recommend.base.NetworkTask;
import com.meltavel.recommend.base.TaskCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ApkDownloadTask extends NetworkTask {

	private String url = null;
	private String apkName = null;
	private String folderName = null;
	private ProgressDialog progressDialog = null;
	private Context context = null;

	public ApkDownloadTask(TaskCallback callback, String url, String apkName,
			String folderName, ProgressDialog progressDialog, Context context) {
		super(callback);
		this.url = url;
		this.apkName = apkName;
		this.folderName = folderName;
		this.progressDialog = progressDialog;
		this.context = context;
	}

	@Override
	public boolean onPostExecute(Object obj) {
		return installApk((File) obj);
	}

	@Override
	public Object doInBackground() {
		return downloadApk();
	}

	public boolean installApk(File file) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// NEW_TASK is required when starting an activity from a Context that may not be an
		// Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		return true;
	}

	public File downloadApk() {
		File sdcard = new File(File.separator + "sdcard");
		if (!sdcard.exists()) {
			sdcard.mkdirs();
		}
		File folder = new File(sdcard + File.separator, folderName);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File application = new File(folder + File.separator, "application");
		if (!application.exists()) {
			application.mkdirs();
		}
		File apkFolder = new File(application + File.separator, "recommnd");
		if (!apkFolder.exists()) {
			apkFolder.mkdirs();
		}
		File outputFile = null;
		try {
			HttpURLConnection conn = NetworkTask.openConnection(url);
			// getContentLength is -1 when the server sends no length, so the maximum may not match
			// the bytes counted below.
			progressDialog.setMax(conn.getContentLength());
			InputStream inputStream = conn.getInputStream();
			File candidate = new File(apkFolder + File.separator, apkName + ".apk");
			// Rejects names that escape the folder: apkName "../x" resolves to
			// .../application/x.apk, fails the prefix test, and the IOException falls into the
			// catch, which returns null.
			if (!isInFolder(apkFolder, candidate)) {
				throw new IOException("apk file outside download folder: " + apkName);
			}
			outputFile = candidate;
			FileOutputStream fileOutput = new FileOutputStream(outputFile);
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			byte[] buffer = new byte[1024];
			int readOut = 0;
			int totalReadOut = 0;
			while ((readOut = bis.read(buffer)) != -1) {
				totalReadOut = totalReadOut + readOut;
				fileOutput.write(buffer, 0, readOut);
				progressDialog.setProgress(totalReadOut);
			}
			fileOutput.close();
			bis.close();
			inputStream.close();
		} catch (Exception e) {
			outputFile = null;
		}
		progressDialog.dismiss();
		return outputFile;
	}

	/**
	 * Appends a separator to the canonical folder path, so a sibling such as recommndOld is not
	 * taken as lying inside recommnd.
	 */
	private static boolean isInFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
