/*
 * Starts the player and lets it run for 3 s of real time. It then prints each channel group with
 * its channel names, the channel playing and the video view's address. Next it presses
 * DPAD_CENTER, waits 0.5 s and draws the window into a bitmap with native graphics. The result is
 * written as target/screenshot.png, so the run leaves a text and image record instead of
 * assertions.
 */
package com.obdevan.live.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.obdevan.live.model.ChannelEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command: WbLivePalyer under Robolectric against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StartApp {

	@Test
	public void start() throws Exception {
		WbLivePalyer player = Launch.started();
		// The condition is always false, so this is a plain 3 s pause that lets the channel list
		// load.
		Launch.waitFor(() -> false, 3000);
		for (Object group : player.channelData.getGroups()) {
			ChannelEntry entry = (ChannelEntry) group;
			StringBuilder line = new StringBuilder("group " + entry.getTitle() + ":");
			for (Object channel : entry.getChildren())
				line.append(' ').append(((ChannelEntry) channel).getName());
			System.out.println(line);
		}
		System.out.println("playing: " + player.currentMedia.getName());
		System.out.println("video view address: " + Launch.address(player));
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		Launch.waitFor(() -> false, 500);
		View root = player.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the view draws itself into it.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screenshot.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/screenshot.png");
	}
}
