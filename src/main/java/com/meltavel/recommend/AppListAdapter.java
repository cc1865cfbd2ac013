/*
 * Adapts a list of AppInfo to item_app rows for a ListView. Every row shows the same icon resource
 * given to the constructor, the app's name, and a progress bar. The list is held by reference, not
 * copied, so changes the owner makes to it appear after notifyDataSetChanged.
 */
package com.meltavel.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.recommend.model.catalog.AppInfo;
import com.obdevan.live.R;

import java.util.List;

// one item_app row per recommended app; the progress bar shows while it downloads
class AppListAdapter extends BaseAdapter {

	private Context context = null;
	private List<AppInfo> apps = null;
	private int iconRes = 0;

	AppListAdapter(Context context, List<AppInfo> apps, int iconRes) {
		this.context = context;
		this.apps = apps;
		this.iconRes = iconRes;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflating against the parent with attachToRoot false keeps the row's layout params
			// and leaves attaching to the ListView.
			row = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
		}
		AppInfo app = apps.get(position);
		((ImageView) row.findViewById(R.id.app_icon)).setImageResource(iconRes);
		((TextView) row.findViewById(R.id.app_name)).setText(app.getName());
		// Visibility is set both ways on every bind, because a recycled row may come from an app
		// that was downloading.
		row.findViewById(R.id.app_progress).setVisibility(app.isDownloading() ? View.VISIBLE : View.GONE);
		return row;
	}
}
