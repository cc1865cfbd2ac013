/*
 * Top of the channel tree: the list of class-level ChannelEntry nodes.
 */
package com.obdevan.live.model;

import java.util.ArrayList;

/**
 * 频道分类列表
 */
public class ChannelGroup {

	private ArrayList groups = new ArrayList();

	public ArrayList getGroups() {
		return groups;
	}
}
