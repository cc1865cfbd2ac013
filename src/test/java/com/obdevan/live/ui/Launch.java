/*
 * Tests build the player through started, which polls with waitFor until the program list has an
 * adapter and the video view has an address; waitFor is the piece everything leans on, since
 * Robolectric's main looper is paused and runs only when a test idles it. The recorded video
 * address and latest toast are read back through the shadows, and two helpers produce failures on
 * demand: a trapped System.exit and a server that drops a response mid-body.
 */
package com.obdevan.live.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevan.live.R;

import com.obdevan.live.stub.ContentServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts WbLivePalyer against the content-server stand-in and runs its main looper until a condition holds. */
public final class Launch {

	/**
	 * Only static helpers, so no instances.
	 */
	private Launch() {
	}

	public static WbLivePalyer start() throws Exception {
		// The content server is up before the activity; setup() runs create, start and resume in
		// one call.
		ContentServer.start();
		return Robolectric.buildActivity(WbLivePalyer.class).setup().get();
	}

	/** Starts the screen and waits until the channel list is shown and a channel's address reached the video view. */
	public static WbLivePalyer started() throws Exception {
		final WbLivePalyer player = start();
		// Both must hold within 30 s: the program list has an adapter and some address was handed
		// to the video view.
		if (!waitFor(() -> ((ListView) player.findViewById(R.id.programList)).getAdapter() != null
				&& address(player) != null, 30000))
			throw new AssertionError("channel list not loaded");
		return player;
	}

	/** The address last handed to the video view. */
	public static String address(WbLivePalyer player) {
		ShadowVideoView video = shadowOf(player.videoView);
		// The shadow records setVideoPath and setVideoURI separately; a path wins when both are
		// set.
		return video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString();
	}

	/** The text of the latest toast (ToastHelper's ptop_toast view, or a plain toast). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// A custom toast view is read through its toast TextView; a plain toast falls back to the
		// shadow's recorded text.
		View text = t.getView() == null ? null : t.getView().findViewById(R.id.toast);
		return text != null ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Runs the action (and the messages it posts) with System.exit trapped; true when the app tried to exit. */
	public static boolean exits(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		// Every permission check passes so the rest of the test runs normally; only exit is
		// vetoed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// The status goes into the message, and throwing here stops the exit.
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			action.run();
			// Idling runs the messages the action posted, so an exit requested from one of them is
			// caught here too.
			shadowOf(Looper.getMainLooper()).idle();
			return false;
		} catch (RuntimeException e) {
			// The SecurityException can arrive wrapped, so the whole cause chain is searched; any
			// other failure is rethrown.
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof SecurityException)
					return true;
			throw e;
		} finally {
			// The previous manager comes back even when the action throws.
			System.setSecurityManager(old);
		}
	}

	/** An address whose answer breaks off halfway through the body, as a dropped connection does. */
	public static String cutOff(byte[] body) throws IOException {
		// Port 0 lets the system pick a free port, read back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of 0 makes the server use chunked encoding, so the client has no length to
			// check against.
			exchange.sendResponseHeaders(200, 0);
			// For a 65536-byte body, 32768 bytes are sent.
			exchange.getResponseBody().write(body, 0, body.length / 2);
			exchange.getResponseBody().flush();
			// Throwing ends the exchange without the closing chunk, so the reader sees the body
			// stop short.
			throw new IOException("connection dropped");
		});
		server.start();
		// The "/" context answers any path, so "/cut" is only a name.
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/cut";
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long last = System.currentTimeMillis();
		long end = last + millis;
		while (last < end) {
			long now = System.currentTimeMillis();
			// The main looper's clock advances by the real time that passed, so delayed messages
			// fire about when they would on a device while background threads keep running in real
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (condition.getAsBoolean())
				return true;
			// Sleeping leaves time for the app's own threads between checks.
			Thread.sleep(20);
		}
		// After the deadline the looper is drained once more and the condition gets a last check.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
