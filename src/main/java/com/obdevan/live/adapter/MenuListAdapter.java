/*
 * Adapts a string array to item_row rows and marks at most one index. setSelectedIndex moves the
 * mark and redraws. Rows are recycled with the TextView cached as the tag, so every bind sets both
 * the text and the color.
 */
package com.obdevan.live.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevan.live.R;

/**
 * 菜单列表：每个菜单项一行，当前选中的一项前加 √ 并用黄色显示（selected = -1 时不标记）
 */
public class MenuListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] items = null;
	private int selected = -1;
	/**
	 * Default text colors taken from the first inflated row, used to undo the yellow on a recycled
	 * row that was showing the mark before.
	 */
	private ColorStateList normalColors = null;

	public MenuListAdapter(Context context, String[] items, int selected) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.selected = selected;
	}

	public void setSelectedIndex(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {
		TextView textView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_row, null);
			textView = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(textView);
			// Captured before any color change, so it holds the layout's own colors; every later
			// row reuses it.
			if (normalColors == null)
				normalColors = textView.getTextColors();
		} else {
			textView = (TextView) convertView.getTag();
		}
		// Any selected value outside 0 to length - 1 matches no row, so nothing is marked.
		if (position == selected) {
			textView.setText("√ " + items[position]);
			textView.setTextColor(Color.YELLOW);
		} else {
			textView.setText(items[position]);
			textView.setTextColor(normalColors);
		}
		return convertView;
	}
}
