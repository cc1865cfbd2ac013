/*
 * Holds the PlaylistItem entries of one parsed config list.
 */
package com.obdevan.live.model;

import java.util.ArrayList;

/**
 * 配置列表（PlaylistItem 键值项）
 */
public class ChannelList {

	private ArrayList list = new ArrayList();

	public ArrayList getList() {
		return list;
	}
}
