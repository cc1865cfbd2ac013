/*
 * Describes one recommended app from the catalog, plus a downloading flag that is kept only in
 * memory. The dialog and its adapter share this flag: a click sets it, and while it is true the
 * row shows its progress bar and further clicks on it are ignored.
 */
package com.meltavel.recommend.model.catalog;

public class AppInfo {

	private String name = null;
	private String appLink = null;
	private String picLink = null;
	private String description = null;
	private String flag = null;
	private String packageName = null;
	private boolean downloading = false;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}

	public String getAppLink() {
		return appLink;
	}

	public void setPicLink(String picLink) {
		this.picLink = picLink;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public boolean isDownloading() {
		return downloading;
	}
}
