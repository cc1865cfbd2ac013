package com.obdevan.live.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.obdevan.live.R;

import com.obdevan.live.stub.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts WbLivePalyer against the content-server stand-in and runs its main looper until a condition holds. */
public final class Launch {

	private Launch() {
	}

	public static WbLivePalyer start() throws Exception {
		ContentServer.start();
		return Robolectric.buildActivity(WbLivePalyer.class).setup().get();
	}

	/** Starts the screen and waits until the channel list is shown and a channel's address reached the video view. */
	public static WbLivePalyer started() throws Exception {
		final WbLivePalyer player = start();
		if (!waitFor(() -> ((ListView) player.findViewById(R.id.programList)).getAdapter() != null
				&& address(player) != null, 30000))
			throw new AssertionError("channel list not loaded");
		return player;
	}

	/** The address last handed to the video view. */
	public static String address(WbLivePalyer player) {
		ShadowVideoView video = shadowOf(player.videoView);
		return video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString();
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long last = System.currentTimeMillis();
		long end = last + millis;
		while (last < end) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
