/*
 * Selection listener that calls player.resetMenuTimeout whenever the selected item changes;
 * clearing the selection does nothing.
 */
package com.obdevan.live.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

/**
 * 菜单选项监听
 */
class SpinnerSelectListener implements OnItemSelectedListener{
	final WbLivePalyer player;

	SpinnerSelectListener(WbLivePalyer context) {
		player = context;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		player.resetMenuTimeout();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
