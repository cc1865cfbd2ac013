/*
 * Drives WbLivePalyer through its remote-control paths. Key presses go straight to onKeyDown, and
 * a swipe is a down/up MotionEvent pair fed to onTouchEvent. Handler timers fire by advancing the
 * paused main looper's clock. Most tests first call ready(), which sets the shared player field
 * that every helper reads. Each test is one scenario in which later assertions depend on the
 * channel, source and views that earlier steps left behind.
 */
package com.obdevan.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevan.live.R;
import com.obdevan.live.model.ChannelEntry;
import com.wp.P2P;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The remote-control jobs of WbLivePalyer (screen 1280x720: upper half y < 360, left third x < 426). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class RemoteControlTest {

	/**
	 * Set by ready() or directly by a test; every helper below reads it, so it must be assigned
	 * before any of them runs.
	 */
	private WbLivePalyer player;

	/** Started, with the start background gone (keys are ignored while it shows). */
	private void ready() throws Exception {
		player = Launch.started();
		// Polls up to 10 s for the start background to leave VISIBLE; without this wait, early
		// keys would be dropped and later steps would still see the first channel.
		assertTrue(Launch.waitFor(() -> player.loadBgLayout.getVisibility() != View.VISIBLE, 10000));
	}

	/**
	 * Returns onKeyDown's result, which the volume test asserts is true (consumed); the event is a
	 * bare ACTION_DOWN with no repeat count or timestamps.
	 */
	private boolean key(int code) {
		return player.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/**
	 * The down at time 0 and the up at 100 ms form the gesture; its start point and direction pick
	 * the action, and equal start and end points make a tap.
	 */
	private void swipe(float x1, float y1, float x2, float y2) {
		player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		player.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/**
	 * Moves the paused main looper's clock forward by millis and runs every message due in that
	 * span, so multi-second handler delays fire without real waiting.
	 */
	private static void jump(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The video view reports the stream prepared. */
	private void prepared() {
		// Calls the listener the activity set on its VideoView, passing a null MediaPlayer; the
		// timers that start on playback, such as the EPG bar hide, count from here.
		shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
	}

	private String playing() {
		return player.currentMedia.getName();
	}

	@Test
	public void zapsByKeysNumbersSwipesAndAfterAFailedStart() throws Exception {
		ready();
		jump(15000); // nothing started within loadTimeout: 163 names the source and re-arms itself
		assertEquals("源1", Launch.toast());
		assertTrue(player.mainHandler.hasMessages(163));
		jump(15000); // the channel's 2 sources x 15 s are over: the next channel plays (173)
		assertEquals("都市生活", playing());
		assertEquals(player.getString(R.string.play_next), Launch.toast());
		key(KeyEvent.KEYCODE_DPAD_UP); // next, wrapping to the first
		assertEquals("新闻综合", playing());
		key(KeyEvent.KEYCODE_DPAD_DOWN); // previous, wrapping to the last
		assertEquals("都市生活", playing());
		// Digits collect into a number that is applied only after a pause; the 2100 ms jump passes
		// that wait.
		key(KeyEvent.KEYCODE_7);
		jump(2100); // channel 7 counted from group 1: 新闻综合 都市生活 | 体育赛事 户外运动 | 电影频道 少儿动画 纪录片
		assertEquals("纪录片", playing());
		// After 0 then 4, "04" shows; 1900 ms later the old channel still plays, and at 2100 ms
		// channel 4 does, so the wait counts from the last digit pressed.
		key(KeyEvent.KEYCODE_0);
		key(KeyEvent.KEYCODE_4);
		assertEquals("04", player.programNumView.getText().toString());
		jump(1900);
		assertEquals("纪录片", playing());
		jump(200); // channel 4, the 2nd of 体育, typed while the 3rd channel of 影视 plays
		assertEquals("户外运动", playing());
		key(KeyEvent.KEYCODE_9); // past the last channel: nothing changes
		jump(2100);
		assertEquals("户外运动", playing());
		swipe(800, 100, 800, 300); // downwards in the upper right: next
		assertEquals("体育赛事", playing());
		swipe(800, 300, 800, 100); // upwards: previous
		assertEquals("户外运动", playing());
	}

	@Test
	public void switchesSourcesAndRetriesAfterErrors() throws Exception {
		ready();
		// The first channel has two sources; left and right step through them with wrapping, each
		// step toasting the source name and showing its 1-based number in currentSourceView.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("源2", Launch.toast());
		assertEquals("2", player.currentSourceView.getText().toString());
		key(KeyEvent.KEYCODE_DPAD_RIGHT); // wraps to the first
		assertEquals("源1", Launch.toast());
		key(KeyEvent.KEYCODE_DPAD_LEFT); // wraps to the last
		assertEquals("源2", Launch.toast());
		swipe(600, 100, 700, 100); // right: next
		assertEquals("源1", Launch.toast());
		swipe(700, 100, 600, 100); // left: previous, the wpp2p source of channel 101
		assertEquals("源2", Launch.toast());
		jump(3000);
		ShadowVideoView video = shadowOf(player.videoView);
		assertTrue(video.getVideoURIString().startsWith("http://127.0.0.1:8099/101?auth="));
		MediaPlayer.OnErrorListener errors = video.getOnErrorListener();
		// For i = 0, 3 and 6 the address must carry an auth value; for i = 1, 2, 4, 5 and 7 it
		// must end with an empty auth=.
		for (int i = 0; i < 8; i++) {
			P2P.stopChannel(101); // the engine lost the channel
			errors.onError(null, 1, 0);
			jump(1000); // 212 sets the address again; every third retry restarted the channel first
			String uri = video.getVideoURIString();
			assertEquals("retry " + i + ": " + uri, i % 3 == 0, !uri.endsWith("auth="));
		}
		errors.onError(null, 1, 0); // the 9th error: 163
		// Running only the messages already due, without moving the clock, is enough for the
		// switch back to source 1 and for 163 to be queued again.
		jump(0);
		assertEquals("源1", Launch.toast());
		assertEquals("1", player.currentSourceView.getText().toString());
		assertTrue(player.mainHandler.hasMessages(163));
	}

	@Test
	public void stallWatchdogReplaysAChannelThatDoesNotMove() throws Exception {
		ready();
		// Puts the player in its playing state, which is what the watchdog checks.
		prepared();
		ShadowVideoView video = shadowOf(player.videoView);
		// Clearing the shadow's private path makes getVideoPath() null, so a later non-null path
		// can only come from the player setting the video again.
		ReflectionHelpers.setField(video, "path", null);
		// For 12 s of wall time the position advances 200 every 100 ms pause, so each check sees
		// it move and no replay happens.
		long end = System.currentTimeMillis() + 12000;
		int position = 0;
		while (System.currentTimeMillis() < end) { // playing: the position moves
			player.videoView.seekTo(position += 200);
			Launch.waitFor(() -> false, 100);
		}
		assertNull(video.getVideoPath());
		assertTrue(Launch.waitFor(() -> video.getVideoPath() != null, 16000)); // stuck: 212 replays it
	}

	@Test
	public void channelPaneOpensMovesPlaysAndHides() throws Exception {
		ready();
		// The pane holds three lists: groups, channels and EPG rows; left and right move focus
		// between them.
		View pane = player.findViewById(R.id.left_layout);
		ListView classes = (ListView) player.findViewById(R.id.classList);
		ListView programs = (ListView) player.findViewById(R.id.programList);
		ListView epg = player.epgListView;
		// The focus walk below expects the EPG list to take focus, so the test waits for its rows
		// first.
		assertTrue(Launch.waitFor(() -> epg.getCount() > 0, 10000));
		key(KeyEvent.KEYCODE_DPAD_RIGHT); // second source
		// ENTER with nothing open shows the pane, with the channel list focused.
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals(View.VISIBLE, pane.getVisibility());
		assertTrue(programs.hasFocus());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(epg.hasFocus());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(programs.hasFocus());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(classes.hasFocus());
		// Index 2 is the 体育 group, so one entry sits before 新闻综合's group; running due messages
		// refills the channel list.
		classes.setSelection(2);
		jump(0);
		assertEquals("体育赛事", ((ChannelEntry) programs.getAdapter().getItem(0)).getName());
		// Clicking position 1 plays 户外运动 from its first source, so the source number resets to 1
		// even though source 2 was chosen before.
		programs.performItemClick(null, 1, 1);
		assertEquals("户外运动", playing());
		assertEquals("1", player.currentSourceView.getText().toString());
		// The address is polled for up to 5 s of real time because it is set after the click
		// returns.
		assertTrue(Launch.waitFor(() -> "http://127.0.0.1:18080/live/outdoor.flv".equals(Launch.address(player)), 5000));
		prepared();
		// DPAD_CENTER keeps the pane open; the 9900 ms and 200 ms jumps then show it hides only
		// after 10 s without a key.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.VISIBLE, pane.getVisibility());
		jump(9900);
		assertEquals(View.VISIBLE, pane.getVisibility());
		jump(200); // 10 s without a move (164)
		assertEquals(View.GONE, pane.getVisibility());
		swipe(100, 100, 100, 100); // a tap in the upper left
		assertEquals(View.VISIBLE, pane.getVisibility());
		// BACK is consumed and only closes the pane, leaving the channel playing.
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, pane.getVisibility());
		key(KeyEvent.KEYCODE_ENTER);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_DOWN); // from the last group around to the favorites, empty: not made current
		assertNull(programs.getAdapter());
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_DPAD_UP); // the next channel of the group still playing, wrapping to its first
		assertEquals("体育赛事", playing());
	}

	@Test
	public void epgShowsNowAndNextAndItsBarHides() throws Exception {
		ready();
		TextView now = (TextView) player.findViewById(R.id.playing_tv_name);
		TextView next = (TextView) player.findViewById(R.id.next_tv_name);
		assertTrue(Launch.waitFor(() -> player.epgListView.getCount() == 6, 10000)); // epg/news.xml
		List<String> rows = new ArrayList<>();
		// Builds each row as "time name", the same text the now and next labels use, so the
		// current row can be found by its text.
		for (int i = 0; i < 6; i++) {
			Map<?, ?> row = (Map<?, ?>) player.epgListView.getAdapter().getItem(i);
			rows.add(row.get("time") + " " + row.get("name"));
		}
		int at = rows.indexOf(now.getText().toString());
		assertTrue(now.getText().toString(), at >= 0);
		// The next label shows the following row, or is empty when now is the last of the 6 rows
		// (at = 5).
		assertEquals(at < 5 ? rows.get(at + 1) : "", next.getText().toString());
		View bar = player.findViewById(R.id.epg_layout);
		prepared();
		jump(4900); // default EPG time: 5 s
		assertEquals(View.VISIBLE, bar.getVisibility());
		jump(200);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		key(KeyEvent.KEYCODE_DPAD_UP); // 都市生活 has no EPG key
		assertEquals("暂无预告", now.getText().toString());
		assertEquals("暂无预告", next.getText().toString());
	}

	@Test
	public void newsTickerScrollsFor40sAndComesBackAfterTheTimeout() throws Exception {
		player = Launch.start(); // polled from the start, so the ticker's start is known to ~20 ms
		TextView news = player.programNewsView;
		assertTrue(Launch.waitFor(() -> news.getText().length() > 0, 30000));
		assertTrue(news.getText().toString().startsWith("欢迎收看直播节目。"));
		// The 39 s and 2 s jumps bracket the 40 s scroll: text is still there at 39 s and cleared
		// at 41 s.
		jump(39000);
		assertTrue(news.getText().length() > 0);
		jump(2000); // 172
		assertEquals("", news.getText().toString());
		// Counting from the clear at about 40 s, the ticker is still empty at 30 min + 39 s and
		// back at 30 min + 41 s.
		jump(30 * 60000 - 2000); // news.xml: timeout 30 minutes
		assertEquals("", news.getText().toString());
		jump(2000);
		assertTrue(news.getText().toString().startsWith("欢迎收看直播节目。"));
	}

	@Test
	public void volumeKeysRaiseAndLowerTheMusicStream() throws Exception {
		player = Launch.start();
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 7 leaves room both ways: one up gives 8 and two downs give 6, so each key
		// moves the music stream by exactly one step.
		int volume = 7;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
