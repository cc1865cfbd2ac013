/*
 * Contract for a programme-guide plugin: binds a list widget by layout and view ids, fills two
 * text views, and takes a domain string.
 */
package com.meltavel.plugs;

import android.widget.ListView;
import android.widget.TextView;

/**
 * 节目预告插件
 */
public interface IEpg {

	void initListEpgWidget(ListView listView, int layoutId, int timeId, int valueId);

	void setEpg(TextView playingView, TextView nextView);

	void setEpgDomain(String domain);
}
