/*
 * Key/value pair for one config list entry; neither value can be changed after construction.
 */
package com.obdevan.live.data;

/**
 * 配置列表的一项：key/value
 */
public class PlaylistItem {

	private String key = "";
	private String value = "";

	public PlaylistItem(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
