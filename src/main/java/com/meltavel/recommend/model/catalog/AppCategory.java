/*
 * One catalog category: a name, a flag and the AppInfo entries that RecommendDialogBuilder merges
 * into its list.
 */
package com.meltavel.recommend.model.catalog;

import java.util.List;

public class AppCategory {

	private String name = null;
	private String flag = null;
	private List<AppInfo> apps = null;

	public void setName(String name) {
		this.name = name;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}

	public List<AppInfo> getApps() {
		return apps;
	}
}
