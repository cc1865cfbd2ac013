package com.obdevan.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevan.live.R;
import com.obdevan.live.model.ChannelEntry;

import java.util.ArrayList;

/**
 * 节目列表：每个频道一行，显示组内序号和频道名
 */
public class ProgramListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList channels = null;

	public ProgramListAdapter(ArrayList channels, Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {
		TextView textView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_program, null);
			textView = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText((position + 1) + "  " + ((ChannelEntry) channels.get(position)).getName());
		return convertView;
	}
}
