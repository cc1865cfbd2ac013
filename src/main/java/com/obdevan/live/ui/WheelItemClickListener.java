/*
 * Routes item clicks from the two wheel lists to onMenuItemSelected and uses the parent view id to
 * tell them apart.
 */
package com.obdevan.live.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.obdevan.live.R;

class WheelItemClickListener implements OnItemClickListener{

	final WbLivePalyer player;

	WheelItemClickListener(WbLivePalyer context) {
		player = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.wheelView:
			player.onMenuItemSelected(position, true);
			break;
		case R.id.child_wheel:
			// A child-wheel click passes menuListView's selected position rather than the clicked
			// position, with false as the second argument.
			int current = player.menuListView.getSelectedItemPosition();
			player.onMenuItemSelected(current, false);
			break;
		default:
			break;
		}
	}

}
