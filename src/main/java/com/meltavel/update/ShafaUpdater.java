/*
 * Runs a one-shot update check. check() starts XmlInfoTask, whose result comes back on the main
 * thread through onTaskFinished as an AppItem kept in the item field. The offer dialog appears
 * only when that item names both an APK link and a package and isOutOfDate agrees. The positive
 * button's onClick then reads the same item to start ApkDownloadTask with a horizontal
 * ProgressDialog. init must run before check.
 */
package com.meltavel.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.meltavel.model.AppItem;
import com.meltavel.recommend.base.TaskCallback;
import com.meltavel.task.ApkDownloadTask;
import com.meltavel.task.XmlInfoTask;
import com.obdevan.live.R;

// reads the xml at xmlUrl (XmlInfoTask: one <url> with packageName, apkLink, picLink, name,
// description1 = the offered version name, description2 = the text shown) and, when that package is
// not installed or its installed versionName is older, offers the APK; OK downloads and installs it
public class ShafaUpdater implements TaskCallback, DialogInterface.OnClickListener {

	private Context context = null;
	private String xmlUrl = null;
	private String folderName = null;
	private AppItem item = null;

	public ShafaUpdater(Context context) {
		this.context = context;
	}

	// folderName names the folder on the sdcard the APK is saved in
	public void init(String xmlUrl, String folderName) {
		this.xmlUrl = xmlUrl;
		this.folderName = folderName;
	}

	public void check() {
		new XmlInfoTask(this, xmlUrl).execute();
	}

	@Override
	public void onTaskFinished(Object result) {
		item = (AppItem) result;
		// Returns quietly when either field is missing, so incomplete xml never opens a dialog.
		if (item.getApkLink() == null || item.getPackageName() == null || !isOutOfDate()) {
			return;
		}
		new AlertDialog.Builder(context).setIcon(item.getPicture()).setTitle(item.getName())
				.setMessage(item.getDescription2())
				.setPositiveButton(R.string.update_apk_ok, this)
				.setNegativeButton(R.string.update_apk_cancel, null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(context.getText(R.string.update_apk_progress));
		progressDialog.show();
		new ApkDownloadTask(null, item.getApkLink(), item.getName(), folderName, progressDialog, context).execute();
	}

	boolean isOutOfDate() {
		try {
			// A NameNotFoundException means the package isn't installed, which counts as out of
			// date so the APK is offered as a fresh install.
			String installed = context.getPackageManager().getPackageInfo(item.getPackageName(), 0).versionName;
			// Out of date only when the installed name compares strictly lower; an equal or newer
			// installed version gives no offer.
			return compareVersions(installed, item.getDescription1()) < 0;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	// compares dotted version names part by part; a missing or non-numeric part counts as 0
	static int compareVersions(String a, String b) {
		// A null name gives no parts, so it compares like 0.
		String[] pa = a == null ? new String[0] : a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		// Walks as many parts as the longer name has. For 1.2 against 1.2.1, the third step
		// compares 0 with 1 and returns -1. For 1.10 against 1.9, the second step gives 10 - 9 =
		// 1, so the comparison is numeric, not textual.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int diff = versionPart(pa, i) - versionPart(pb, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		try {
			// trim lets " 3" parse. A part like "beta" throws and counts as 0, so 1.beta equals
			// 1.0.
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
