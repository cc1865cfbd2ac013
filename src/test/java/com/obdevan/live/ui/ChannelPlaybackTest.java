/*
 * Drives WbLivePalyer end to end under Robolectric: it seeds the preferences that choose group,
 * channel and custom number, plays through refreshProgram or handler messages, and reads back the
 * address that reached the video view. The play helper clears that recorded address first so a
 * stale one can't satisfy the wait, and ready waits until the plug-in list has turned the m3u8
 * proxy on and the play plug-in's parser is loaded. The expected addresses are all on local ports:
 * the content server, the preloader, the built-in proxy and the P2P engine.
 */
package com.obdevan.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdevan.live.R;
import com.obdevan.live.download.Preferences;
import com.obdevan.live.model.ChannelEntry;
import com.wp.P2P;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Channel list load, playing each link kind, net speed. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPlaybackTest {

	/**
	 * The address the video view gets for m3u8 links routed through the preloader, whatever the
	 * channel's own address.
	 */
	private static final String M3U8 = "http://127.0.0.1:3/m3u8";

	/**
	 * Read when the player starts: class_type and program_type pick the channel to resume,
	 * diy_number the custom list to fetch.
	 */
	private static void prefs(int classType, int programType, String diy) {
		Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
		prefs.putInt("class_type", classType);
		prefs.putInt("program_type", programType);
		prefs.put("diy_number", diy);
	}

	/** Plays group/channel/source through refreshProgram; the address the view got once it starts with expected (null if none). */
	private static String play(WbLivePalyer player, int group, int channel, int source, String expected) throws Exception {
		// Both recorded addresses are cleared so the wait below only accepts one set by this play.
		player.videoView.setVideoPath(null);
		player.videoView.setVideoURI(null);
		player.classIndex = group;
		player.programIndex = channel;
		player.sourceIndex = source;
		player.refreshProgram();
		// With expected null the condition is always false, so the wait runs its full 1500 ms and
		// the address is returned as it then stands; otherwise up to 8000 ms.
		Launch.waitFor(() -> expected != null && Launch.address(player) != null && Launch.address(player).startsWith(expected), expected == null ? 1500 : 8000);
		return Launch.address(player);
	}

	private static void m3u8Switch(WbLivePalyer player, int arg1) throws Exception {
		// 217 with arg1 sets the m3u8 switch: 1 turns it off, 0 back on, as the callers use it.
		Message msg = player.mainHandler.obtainMessage(217);
		msg.arg1 = arg1;
		player.mainHandler.sendMessage(msg);
		// A never-true condition just runs the main looper for 50 ms so the message is handled.
		Launch.waitFor(() -> false, 50);
	}

	private static WbLivePalyer ready() throws Exception {
		WbLivePalyer player = Launch.started();
		// Up to 20 s, since both depend on downloads the player starts by itself.
		assertTrue("plugs list turns m3u8 on, play plug-in loads",
				Launch.waitFor(() -> player.useM3u8Proxy && player.playerParser != null, 20000));
		return player;
	}

	@Test
	public void loadsTheListsAndResumesTheSavedChannel() throws Exception {
		prefs(3, 1, "1234");
		WbLivePalyer player = Launch.started();
		ListAdapter classes = ((ListView) player.findViewById(R.id.classList)).getAdapter();
		// Number 1234 brings in two custom channels, joined as the fifth group.
		assertTrue("DIY list joined", Launch.waitFor(() -> ((ChannelEntry) classes.getItem(4)).getChildren().size() == 2, 10000));
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < classes.getCount(); i++)
			titles.add(((ChannelEntry) classes.getItem(i)).getTitle());
		// Favorites come first and the custom group last.
		assertEquals(List.of("收藏频道", "综合", "体育", "影视", "自定义"), titles);
		assertEquals("我的电影", ((ChannelEntry) ((ChannelEntry) classes.getItem(4)).getChildren().get(1)).getName());
		// class_type 3 with program_type 1 brings this channel back at start.
		assertEquals("少儿动画", player.currentMedia.getName());
		assertEquals(3000, player.minLoadingTime);
		assertTrue("news ticker", Launch.waitFor(() -> player.programNewsView.getText().toString().startsWith("欢迎收看直播节目。按菜单键"), 10000));
		assertTrue("replay list", Launch.waitFor(() -> player.replayList != null && player.replayList.getItems().size() == 3, 10000));
	}

	@Test
	public void outOfRangeFallsBackAndAFailedDownloadShowsLoadErr() throws Exception {
		// Group 2 has no channel 5 and number 999 has no list.
		prefs(2, 5, "999");
		WbLivePalyer player = Launch.started();
		// The out-of-range choice falls back to group 1.
		assertEquals(1, player.classIndex);
		assertEquals("新闻综合", player.currentMedia.getName());
		// The failed custom-list download ends in an alert with this message.
		assertTrue("load_err dialog", Launch.waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof AlertDialog && dialog.isShowing()
						&& "数据加载失败".equals(String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage())))
					return true;
			return false;
		}, 10000));
		// The custom group stays, empty.
		assertTrue(((ChannelEntry) player.channelData.getGroups().get(4)).getChildren().isEmpty());
	}

	@Test
	public void playsEachLinkKind() throws Exception {
		WbLivePalyer player = ready();
		// m3u8 through the preloader
		assertEquals(M3U8, play(player, 1, 0, 0, M3U8));
		// defaultUrl keeps the channel's own address while the view plays the preloader's.
		assertEquals("http://127.0.0.1:18080/live/news/index.m3u8", player.defaultUrl);
		// flv as it is, m3u8 switch on
		assertEquals("http://127.0.0.1:18080/live/outdoor.flv", play(player, 2, 1, 0, "http://127.0.0.1:18080/live/outdoor.flv"));
		// wpp2p: the P2P engine's local address with its auth
		String p2p = play(player, 2, 1, 1, "http://127.0.0.1:8099/102?auth=");
		// The P2P address ends in the engine's auth for channel 102, so that auth must be
		// non-empty.
		assertFalse(P2P.getAuth(102).isEmpty());
		assertEquals("http://127.0.0.1:8099/102?auth=" + P2P.getAuth(102), p2p);
		assertTrue(player.p2pActive);
		// the proxied stream base through the built-in HTTP proxy
		assertTrue("stream base from proxyLink.xml", Launch.waitFor(() -> "http://127.0.0.1:18080/hlive/".equals(player.streamBaseUrl), 5000));
		// The built-in proxy on port 8000 takes the stream base's host and path after "/http/".
		String proxied = "http://127.0.0.1:8000/http/127.0.0.1:18080/hlive/sports/index.m3u8";
		assertEquals(proxied, play(player, 2, 0, 0, proxied));
		// The same User-Agent ChannelPlayThread puts into proxyHeaders for addresses containing
		// cctvUrl.
		assertEquals("User-Agent", "SuperNode Downloader/0.9.50", player.proxyHeaders.get("User-Agent"));
		// Reading through the proxy must return exactly the file the content server serves.
		try (InputStream in = new URL(proxied).openStream()) {
			assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/www/hlive/sports/index.m3u8")), "UTF-8"),
					new String(in.readAllBytes(), "UTF-8"));
		}
		// 217 off: the letv link resolved and played directly
		m3u8Switch(player, 1);
		// With the switch off, this letv channel is resolved and played at its own address.
		String city = "http://127.0.0.1:18080/live/city/index.m3u8";
		assertEquals(city, play(player, 1, 1, 0, city));
		player.playUrl = null; // 203 before a play thread set the address: the stand-in address plays
		player.playHandler.sendEmptyMessage(203);
		Launch.waitFor(() -> false, 50);
		assertEquals("http://player.example", Launch.address(player));
		// The switch goes back on for the steps below.
		m3u8Switch(player, 0);
		// no play plug-in: nothing plays until it is there (174), then the source is retried
		player.playerParser = null;
		// With no play plug-in nothing reaches the view, so null is expected.
		assertNull(play(player, 1, 0, 0, null));
		// 174 retries the current source, which now plays through the preloader.
		player.mainHandler.sendEmptyMessage(174);
		assertTrue(Launch.waitFor(() -> M3U8.equals(Launch.address(player)), 8000));
	}

	@Test
	public void hqgwPlaysOverHttpWithThePromotionBar() throws Exception {
		WbLivePalyer player = ready();
		// The promotion bar stays hidden before any stream is prepared.
		assertEquals(View.INVISIBLE, player.bottomAdLayout.getVisibility()); // no stream prepared yet
		m3u8Switch(player, 1);
		String movie = "http://127.0.0.1:18080/live/movie/index.m3u8";
		// Source 1 of this channel plays the same address but is not an hqgw link, so the bar
		// stays hidden after prepare.
		assertEquals(movie, play(player, 3, 0, 1, movie));
		shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
		assertEquals(View.INVISIBLE, player.bottomAdLayout.getVisibility());
		// Source 0 plays the same address; hqgwLink turns true, and only then does prepare show
		// the bar.
		assertEquals(movie, play(player, 3, 0, 0, movie));
		assertTrue(Launch.waitFor(() -> player.hqgwLink, 8000));
		shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
		assertEquals(View.VISIBLE, player.bottomAdLayout.getVisibility());
		assertEquals(movie, player.playUrl);
		assertTrue(player.videoView.isPlaying());
	}

	@Test
	public void showsTheNetSpeed() throws Exception {
		WbLivePalyer player = Launch.started();
		// Waits until a speed figure has been shown.
		assertTrue(Launch.waitFor(() -> player.loadSpeedView.getText().length() > 0, 5000));
		assertEquals(View.VISIBLE, player.loadSpeedView.getVisibility());
		// loadSpeedView holds the bare figure, and netSpeedView wraps it with the prefix and kb/s.
		assertEquals("当前网速:" + player.loadSpeedView.getText() + "kb/s", player.netSpeedView.getText().toString());
	}
}
