/*
 * Binds a list of P2pItem objects to list rows, each row one TextView showing a zero-padded
 * one-based index, two spaces and the film name. getView reuses recycled rows by keeping the
 * TextView in the row's tag, and it reads the shared list on every call.
 */
package com.obdevan.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevan.live.R;
import com.obdevan.live.p2p.P2pItem;

import java.util.ArrayList;

public class P2pAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * getView reassigns this on every call, so it only refers to the row currently being built.
	 */
	private TextView textView = null;
	private ArrayList items = null;

	public P2pAdapter(Context context, ArrayList items) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fourlink, null);
			textView = (TextView) convertView.findViewById(R.id.fourlink);
			// Caching the TextView as the tag lets a recycled row skip findViewById.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		
		// Pads the one-based index to three digits: position 0 gives "001", position 9 gives
		// "010", position 98 gives "099", and from position 99 on the number is printed as is,
		// e.g. "100".
		String index = "00";
		if (position < 9) {
			index += (position+1);
		} else if (position < 99) {
			index = "0";
			index += (position+1);
		}else{
			index = "";
			index += (position+1);
		}
		// Every element of items must be a P2pItem, or this cast throws ClassCastException.
		textView.setText(index+"  "+((P2pItem) items.get(position)).getFilmName());
		
		return convertView;
	}
}
