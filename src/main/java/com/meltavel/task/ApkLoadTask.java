/*
 * Downloads the APK named by an AppInfo into sdcard/<folderName>/application/allRecommend, showing
 * the bytes read on a ProgressBar and flagging the AppInfo as downloading, then launches the
 * package installer on the saved file. doInBackground runs downloadApk and onPostExecute passes
 * its File result to installApk. Errors are logged and produce a null File. Unlike
 * ApkDownloadTask, no progress widget is dismissed here, and installApk returns false after
 * starting the installer.
 */
package com.meltavel.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import com.meltavel.recommend.base.NetworkTask;
import com.meltavel.recommend.base.TaskCallback;
import com.meltavel.recommend.model.catalog.AppInfo;
import com.obdevan.live.download.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ApkLoadTask extends NetworkTask {

	private ProgressBar progressBar = null;
	private Context context = null;
	private AppInfo appItem = null;
	private String folderName = null;
	
	public ApkLoadTask(TaskCallback callback, AppInfo appItem, ProgressBar progressBar, Context context, String folderName )
	{
		super(callback);
		this.folderName = folderName;
		this.appItem = appItem;
		this.progressBar = progressBar;
		this.context = context;
	}
	
	@Override
	public boolean onPostExecute(Object obj) {
		return installApk((File)obj);
	}

	@Override
	public Object doInBackground() {
		return downloadApk();
	}

	public boolean installApk( File apkFile ) {
		
		Intent i = new Intent();
		i.setAction(android.content.Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(i);
		return false;
	}
	
	public File downloadApk( ) {

		File sdcard = new File(File.separator + "sdcard");
		if (!sdcard.exists()) {
			sdcard.mkdirs();
		}
		File meltavel = new File(sdcard + File.separator, folderName);
		if (!meltavel.exists()) {
			meltavel.mkdirs();
		}
		File application = new File(meltavel + File.separator, "application");
		if (!application.exists()) {
			application.mkdirs();
		}
		File apkFolder = new File(application + File.separator, "allRecommend");
		if (!apkFolder.exists()) {
			apkFolder.mkdirs();
		}
		File apkFile = null;
		try {
			Logger.debug("LoadApkThread", "start download APK");
			HttpURLConnection conn = NetworkTask.openConnection(appItem.getAppLink());
			progressBar.setMax(conn.getContentLength());
			InputStream inputStream = conn.getInputStream();
			// The file name comes from appItem.getName(); a name such as "../x" resolves outside
			// apkFolder, so the check throws and the catch returns null before the downloading
			// flag is set.
			File candidate = new File(apkFolder + File.separator, appItem.getName() + ".apk");
			if (!isInFolder(apkFolder, candidate)) {
				throw new IOException("apk file outside download folder: " + appItem.getName());
			}
			apkFile = candidate;
			// Set only once the path is accepted and before any bytes are written; this method
			// never sets it back to false.
			appItem.setDownloading(true);
			FileOutputStream fileOutput = new FileOutputStream(apkFile);
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			byte[] buffer = new byte[1024];
			int readOut = 0;
			int totalReadOut = 0;
			// totalReadOut is the running byte count: if reads return 1024, 1024 and 952 bytes,
			// progress goes 1024, 2048, 3000.
			while ((readOut = bis.read(buffer)) != -1) {
				totalReadOut = totalReadOut + readOut;
				fileOutput.write(buffer, 0, readOut);
				progressBar.setProgress(totalReadOut);
			}
			fileOutput.close();
			bis.close();
			inputStream.close();
		} catch (Exception e) {
			Logger.error("LoadApkThread", "loading Exception=>" + e.toString());
			apkFile = null;
		}
		return apkFile;
	}

	private static boolean isInFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
}
