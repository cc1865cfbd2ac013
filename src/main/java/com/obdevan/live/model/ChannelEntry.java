/*
 * One node type serves all three levels of the tree ChannelParser builds. A class uses id, title
 * and children. A channel uses id, name, epgKey, domain and children made of sources. A source
 * uses url and type. Fields that a level doesn't set stay as empty strings or 0.
 */
package com.obdevan.live.model;

import java.util.ArrayList;

/**
 * 频道数据项：分类（title + 频道）、频道（name + 源）或播放源（url + type）
 */
public class ChannelEntry {

	private int id = 0;
	private String name = "";
	private String title = "";
	private String url = "";
	private String type = "";
	private String epgKey = "";
	private String domain = "";
	/**
	 * Raw list; callers cast its elements to ChannelEntry.
	 */
	private ArrayList children = new ArrayList();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEpgKey() {
		return epgKey;
	}

	public void setEpgKey(String epgKey) {
		this.epgKey = epgKey;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public ArrayList getChildren() {
		return children;
	}

	public void setChildren(ArrayList children) {
		// Null is replaced by a fresh empty list, so getChildren never returns null.
		this.children = children == null ? new ArrayList() : children;
	}
}
