/*
 * Reuses ClassListAdapter's row recycling for the channels of one group, changing only the row
 * text.
 */
package com.obdevan.live.adapter;

import android.content.Context;

import com.obdevan.live.model.ChannelEntry;

import java.util.ArrayList;

/**
 * 节目列表：每个频道一行，显示组内序号和频道名
 */
public class ProgramListAdapter extends ClassListAdapter {

	public ProgramListAdapter(ArrayList channels, Context context) {
		super(context, channels);
	}

	@Override
	String rowText(int position) {
		// Numbers start at 1 within the list: position 0 shows "1  " followed by the channel name.
		return (position + 1) + "  " + ((ChannelEntry) getItem(position)).getName();
	}
}
