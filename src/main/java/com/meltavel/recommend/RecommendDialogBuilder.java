/*
 * Builds a dialog holding a ListView of recommended apps. create() shows the empty list at once
 * and starts LoadListTask on the link. Its reply arrives as a what 1 message on the main thread,
 * carrying a list of AppCategory, and handleMessage flattens their apps into the list the adapter
 * reads. A row click marks that app downloading and starts ApkLoadTask with the clicked row's
 * progress bar. init must run before create, because create reads the theme, icon and link.
 */
package com.meltavel.recommend;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.meltavel.recommend.model.catalog.AppCategory;
import com.meltavel.recommend.model.catalog.AppInfo;
import com.meltavel.task.ApkLoadTask;
import com.meltavel.task.LoadListTask;
import com.obdevan.live.R;

import java.util.ArrayList;
import java.util.List;

// the recommended-apps dialog: the apps listed by the JSON at the link; a click downloads and installs one
public class RecommendDialogBuilder implements Handler.Callback, AdapterView.OnItemClickListener {

	private Context context = null;
	private int iconRes = 0;
	private String link = null;
	private String packageName = null;
	private int themeRes = 0;
	/**
	 * Shared with the adapter by reference; handleMessage refills it in place so the adapter sees
	 * the new rows.
	 */
	private List<AppInfo> apps = new ArrayList<AppInfo>();
	private AppListAdapter adapter = null;

	public RecommendDialogBuilder(Context context) {
		this.context = context;
	}

	// packageName names the folder on the sdcard the APKs are saved in
	public void init(int iconRes, String link, String packageName, int themeRes) {
		this.iconRes = iconRes;
		this.link = link;
		this.packageName = packageName;
		this.themeRes = themeRes;
	}

	public Dialog create() {
		Dialog dialog = new Dialog(context, themeRes);
		ListView listView = new ListView(context);
		adapter = new AppListAdapter(context, apps, iconRes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		dialog.setContentView(listView);
		// The main-looper Handler makes handleMessage run on the UI thread, where the adapter may
		// be changed.
		new LoadListTask(null, link, new Handler(Looper.getMainLooper(), this)).execute();
		return dialog;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves messages with any other what unhandled by this callback.
		if (msg.what != 1) {
			return false;
		}
		apps.clear();
		for (AppCategory category : (List<AppCategory>) msg.obj) {
			apps.addAll(category.getApps());
		}
		adapter.notifyDataSetChanged();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo app = apps.get(position);
		// A second click on a row that is already downloading is ignored, so one app never gets
		// two ApkLoadTasks from this dialog.
		if (app.isDownloading()) {
			return;
		}
		app.setDownloading(true);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.app_progress);
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		new ApkLoadTask(null, app, progressBar, context, packageName).execute();
	}
}
