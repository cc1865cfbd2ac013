/*
 * Adapts an untyped list of ChannelEntry groups to item_row views, each row showing the text from
 * rowText. The row's TextView is cached as its tag, so recycled rows skip findViewById. rowText is
 * package-private so ProgramListAdapter can reuse the recycling and change only the text.
 */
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
 * 分类列表：每个分类一行，显示分类名
 */
public class ClassListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference; the caller's later edits show after notifyDataSetChanged.
	 */
	private ArrayList groups = null;

	public ClassListAdapter(Context context, ArrayList groups) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {
		TextView textView;
		if (convertView == null) {
			// Inflated with a null parent, so the layout root's own layout params are not applied.
			convertView = inflater.inflate(R.layout.item_row, null);
			textView = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(rowText(position));
		return convertView;
	}

	String rowText(int position) {
		// Each item must be a ChannelEntry, or the cast throws ClassCastException.
		return ((ChannelEntry) groups.get(position)).getTitle();
	}
}
