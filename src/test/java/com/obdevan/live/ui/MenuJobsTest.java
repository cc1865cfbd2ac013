/*
 * Exercises WbLivePalyer's settings menu with the key events a remote sends: choose and pick move
 * the selection with DPAD keys and confirm with DPAD_CENTER, idling the main looper after every
 * key so the dialog's handlers run. Tests start a player with ready, act, and often end it with
 * exit, which clicks quit_yes and requires a trapped System.exit; a second ready then shows what
 * the preferences carried over. Other tests cover the boot broadcast, favorites saved as text,
 * custom lists from a number, USB or the kept copy, recommended-app downloads, and the TV replay
 * screen.
 */
package com.obdevan.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltavel.recommend.model.catalog.AppInfo;
import com.meltavel.task.ApkLoadTask;
import com.obdevan.live.R;
import com.obdevan.live.download.Preferences;
import com.obdevan.live.model.ChannelEntry;
import com.obdevan.live.p2p.P2pItem;
import com.obdevan.live.tvback.TVBackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The settings menu's jobs (MENU key, dialog_screen) from WbLivePalyer, and the TV replay screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Holds the fake USB folder; it is removed after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void settingsApplyAreKeptAndRestored() throws Exception {
		WbLivePalyer p = ready();
		// child_wheel is the sub-list the dialog shows for the chosen item.
		ListView child = (ListView) p.menuDialog.findViewById(R.id.child_wheel);
		// child -1 opens item 2's sub-list without choosing in it.
		choose(p, 2, -1);
		assertEquals("画面比例", ((TextView) p.menuDialog.findViewById(R.id.menu_title)).getText().toString());
		// The sub-list opens on the stored ratio, position 2 here.
		assertEquals(2, child.getSelectedItemPosition());
		// Each choice applies at once: position 1 gives a 960-wide view, position 0 gives 1280.
		pick(p, child, 1);
		assertEquals(960, p.videoView.getLayoutParams().width);
		pick(p, child, 0);
		assertEquals(1280, p.videoView.getLayoutParams().width);
		// Position 1 is left chosen so the restart below can check it was kept.
		pick(p, child, 1);
		// BACK inside a sub-list returns to the top list instead of closing the dialog.
		key(p.menuDialog, KeyEvent.KEYCODE_BACK);
		assertEquals(View.VISIBLE, p.menuListView.getVisibility());
		assertEquals(View.GONE, child.getVisibility());
		// Item 3 position 3 sets the delay to 10.
		choose(p, 3, 3);
		assertEquals(10, PlayerSettings.defDelay);
		key(p.menuDialog, KeyEvent.KEYCODE_BACK);
		// Item 4 position 1 turns autostart on.
		choose(p, 4, 1);
		assertEquals("开机自启已打开", Launch.toast());
		// no move for 6 s hides the dialog
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertTrue(p.menuDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertFalse(p.menuDialog.isShowing());
		// Ends the player so the settings are written before the restart.
		exit(p);

		// The static is reset so the 10 checked below must come from the saved preferences.
		PlayerSettings.defDelay = 0;
		WbLivePalyer next = ready();
		// The chosen ratio is applied again at start.
		assertEquals(960, next.videoView.getLayoutParams().width);
		assertEquals(10, PlayerSettings.defDelay);
		child = (ListView) next.menuDialog.findViewById(R.id.child_wheel);
		// Items 2, 3 and 4 reopen on their saved positions, each marked with "√".
		for (int item = 2; item <= 4; item++) {
			choose(next, item, -1);
			// Item 3 was left on position 3; items 2 and 4 on position 1.
			int stored = item == 3 ? 3 : 1;
			assertEquals(stored, child.getSelectedItemPosition());
			assertTrue(((TextView) child.getChildAt(stored).findViewById(R.id.item_text)).getText().toString().startsWith("√"));
			key(next.menuDialog, KeyEvent.KEYCODE_BACK);
		}
		// BACK at the top list closes the dialog.
		key(next.menuDialog, KeyEvent.KEYCODE_BACK);
		assertFalse(next.menuDialog.isShowing());
	}

	@Test
	public void bootStartsThePlayerOnlyWithAutostartOn() {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Without start_flag the boot broadcast starts nothing.
		app.sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		// start_flag 1 makes the same broadcast start the player.
		Preferences.getInstance(app).putInt("start_flag", 1);
		app.sendBroadcast(boot);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WbLivePalyer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favoritesAddRemoveAndRestoreByName() throws Exception {
		WbLivePalyer p = ready();
		// The prepared callback fires before the favorite is added.
		shadowOf(p.videoView).getOnPreparedListener().onPrepared(null);
		// Item 1 toggles the current channel in favorites, which is group 0.
		choose(p, 1, -1);
		assertEquals("新闻综合收藏成功", Launch.toast());
		assertEquals("[新闻综合]", names(p, 0).toString());
		// A second add is refused with its own toast, and the list still holds one.
		choose(p, 1, -1);
		assertEquals("新闻综合已经收藏过了", Launch.toast());
		assertEquals(1, p.favoriteMedia.size());
		exit(p);
		// saved with the group index counted from the favorites group; the loader looks one group further, so finds it by name
		assertEquals("1,0,新闻综合", Preferences.getInstance(p).getString("favorite_flag", null));

		// a saved favorite that no channel carries any more is left out of both lists
		Preferences.getInstance(p).put("favorite_flag", "1,0,停播频道#1,0,新闻综合#1,1,都市生活");
		// The saved text lists three entries separated by "#", each "group,channel,name"; only the
		// two names that still exist are restored.
		WbLivePalyer next = ready();
		assertTrue(Launch.waitFor(() -> next.favoriteMedia.size() == 2 && next.favoriteInfo.size() == 2, 5000));
		assertEquals("[新闻综合, 都市生活]", names(next, 0).toString());
		// Playing from the favorites group moves classIndex to 0.
		play(next, 0, 0);
		assertEquals(0, next.classIndex);
		// While playing from favorites, item 1 removes the channel.
		choose(next, 1, -1);
		assertEquals("新闻综合已从收藏中删除", Launch.toast());
		// The removed channel keeps playing, so a second choice reports it as already removed.
		choose(next, 1, -1); // the deleted channel still plays
		assertEquals("新闻综合已经删除过了", Launch.toast());
		// Position 0 now holds the other favorite, which is removed next and leaves the list
		// empty.
		play(next, 0, 0); // the favorite that moved up into its place
		choose(next, 1, -1);
		assertEquals("都市生活已从收藏中删除", Launch.toast());
		assertEquals("[]", names(next, 0).toString());
	}

	@Test
	public void customChannelsFromNumberUsbAndKeptCopy() throws Exception {
		// The file goes under tv/obdevan in the fake USB folder; each line is "name,address".
		File usb = folder.newFolder("usb");
		File dir = new File(usb, "tv/obdevan");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "userdiy.txt"));
		// Two lines share a name, so they become one channel with two sources: three lines, two
		// channels.
		out.write(("湖南卫视,http://127.0.0.1:18080/live/news/index.m3u8\n湖南卫视,http://127.0.0.1:18080/live/movie/index.m3u8\n"
				+ "江苏卫视,http://127.0.0.1:18080/live/sports.flv\n").getBytes("UTF-8"));
		out.close();
		WbLivePalyer p = ready();
		Dialog diy = diyDialog(p);
		// Nothing has been kept locally yet, so the native button only toasts.
		diy.findViewById(R.id.one_key_find_native).performClick();
		assertEquals("您的自定义文件不存在 ", ShadowToast.getTextOfLatestToast());
		diy = diyDialog(p);
		// No USB is mounted yet.
		diy.findViewById(R.id.one_key_find_usb).performClick();
		assertEquals("请插入U盘 ", ShadowToast.getTextOfLatestToast());
		// A MEDIA_MOUNTED broadcast with the folder's file: URI reaches the mount receivers;
		// idling delivers it.
		p.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(usb)));
		shadowOf(Looper.getMainLooper()).idle();
		diy.findViewById(R.id.one_key_find_usb).performClick();
		// The USB file is read into the custom group and copied to the app's files folder.
		assertEquals("本地自定义成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[湖南卫视, 江苏卫视]", names(p, -1).toString());
		assertEquals(2, ((ChannelEntry) p.diyChannels.get(0)).getChildren().size());
		assertTrue(new File(p.getFilesDir(), "userdiy.txt").exists());

		diy = diyDialog(p);
		// An empty number is refused.
		diy.findViewById(R.id.diy_yes).performClick();
		assertEquals("请输入你的直播号", ShadowToast.getTextOfLatestToast());
		((EditText) diy.findViewById(R.id.diy_number)).setText("1234");
		diy.findViewById(R.id.diy_yes).performClick();
		// Waits for the list fetched for number 1234 to be stored, replacing the USB channels.
		assertTrue(Launch.waitFor(() -> "1234".equals(Preferences.getInstance(p).getString("diy_number", null)), 10000));
		assertEquals("[我的新闻, 我的电影]", names(p, -1).toString());

		// The native button now reads the kept copy and brings the USB channels back.
		diyDialog(p).findViewById(R.id.one_key_find_native).performClick();
		assertEquals("[湖南卫视, 江苏卫视]", names(p, -1).toString());
		// a custom channel plays, and is not offered for the favorites
		play(p, -1, 1);
		// Position 1 of the custom group is the flv channel, played at its own address.
		assertEquals("http://127.0.0.1:18080/live/sports.flv", p.playUrl);
		// Custom channels are refused as favorites.
		choose(p, 1, -1);
		assertEquals("节目暂不支持收藏功能", Launch.toast());
		assertEquals(0, p.favoriteMedia.size());
	}

	@Test
	public void recommendedAppsListDownloadAndInstall() throws Exception {
		WbLivePalyer p = ready();
		// the picture list's link is stored for the next start
		assertTrue(Launch.waitFor(() -> "http://127.0.0.1:18080/recommend/recommend.json"
				.equals(Preferences.getInstance(p).getString("apprecommend_flag", null)), 20000));
		// with no link read at the start (the picture list and the screen start at once): only the toast
		Field link = WbLivePalyer.class.getDeclaredField("recommendFlag");
		// Clearing recommendFlag by reflection stands for a start that read no stored link.
		link.setAccessible(true);
		link.set(p, null);
		// Item 6 then only toasts and shows no dialog.
		choose(p, 6, -1);
		assertEquals("暂无应用推荐", Launch.toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A new player reads the link stored by the first one.
		WbLivePalyer next = ready();
		choose(next, 6, -1);
		ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		// The list fills once the three apps are downloaded.
		assertTrue(Launch.waitFor(() -> list.getCount() == 3, 10000));
		assertEquals("Movie Box", ((AppInfo) list.getItemAtPosition(1)).getName());
		// Idling first lets the list lay out its rows, which the click and the progress bar check
		// need.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(0);
		// Clicking row 0 downloads that app and then starts an install intent.
		assertTrue(Launch.waitFor(() -> started(Intent.ACTION_VIEW) != null, 10000));
		Intent install = started(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file goes under allRecommend, named after the app, and must be non-empty.
		assertTrue(apk.getPath(), apk.getPath().endsWith("/allRecommend/TV Market.apk") && apk.length() > 0);
		ProgressBar progress = (ProgressBar) list.getChildAt(0).findViewById(R.id.app_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Progress counts bytes, so when finished it equals the file length.
		assertEquals(apk.length(), progress.getProgress());
		// a download that breaks off is not handed to the installer
		AppInfo cut = new AppInfo();
		cut.setName("Cut");
		cut.setAppLink(Launch.cutOff(new byte[65536]));
		// downloadApk returns null for a body cut off halfway, so nothing reaches the installer.
		assertNull(new ApkLoadTask(null, cut, new ProgressBar(next), next, next.getPackageName()).downloadApk());
	}

	@Test
	public void tvReplayFromTheMenuPlaysAndReturns() throws Exception {
		WbLivePalyer p = ready();
		// Item 0 ends the player with System.exit and starts the replay screen.
		exit(() -> choose(p, 0, -1));
		assertEquals(TVBackActivity.class.getName(), startedClass());
		// Robolectric records the start without launching, so the replay screen is built here.
		Activity tv = Robolectric.buildActivity(TVBackActivity.class).setup().get();
		ListView list = (ListView) tv.findViewById(R.id.tvback_list);
		assertTrue(Launch.waitFor(() -> list.getAdapter() != null, 10000));
		assertEquals(3, list.getCount());
		assertEquals("体育赛事 昨日 20:00", ((P2pItem) list.getItemAtPosition(1)).getFilmName());
		// Row 1 plays its recording from the local server on port 9906.
		list.performItemClick(null, 1, 0);
		assertEquals("http://127.0.0.1:9906/2002.ts", shadowOf((VideoView) tv.findViewById(R.id.tvback_video)).getVideoURIString());
		// BACK finishes the replay screen and starts the player with a tvBack extra.
		tv.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tv.isFinishing());
		Intent back = shadowOf(tv).getNextStartedActivity();
		assertEquals(WbLivePalyer.class.getName(), back.getComponent().getClassName());
		assertEquals("tvBack", back.getStringExtra("tvBack"));
		// Started with that intent, the player skips its start background at once and then loads a
		// channel.
		WbLivePalyer again = Robolectric.buildActivity(WbLivePalyer.class, back).setup().get();
		assertEquals(View.GONE, again.loadBgLayout.getVisibility());
		assertTrue(Launch.waitFor(() -> Launch.address(again) != null, 30000));
	}

	/** A started player with the start background gone (the menu opens only then). */
	private static WbLivePalyer ready() throws Exception {
		WbLivePalyer p = Launch.started();
		// Up to 10 s for the start background to leave.
		assertTrue(Launch.waitFor(() -> p.loadBgLayout.getVisibility() != View.VISIBLE, 10000));
		return p;
	}

	private static void key(Dialog d, int code) {
		// Both down and up are sent, then the looper idles so the dialog's handlers run before the
		// next key.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** MENU (when the dialog is hidden), the remote's arrows to the item and OK; then the same in its sub-list. */
	private static void choose(WbLivePalyer p, int item, int child) {
		// MENU is sent only when the dialog is hidden.
		if (!p.menuDialog.isShowing())
			p.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		pick(p, p.menuListView, item);
		if (child >= 0)
			pick(p, (ListView) p.menuDialog.findViewById(R.id.child_wheel), child);
	}

	private static void pick(WbLivePalyer p, ListView list, int position) {
		// Focus and an idle first, so the selection read below is current.
		list.requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		// Steps toward the target at most 10 times: from position 0 to 2 that is two DOWN keys.
		for (int i = 0; i < 10 && list.getSelectedItemPosition() != position; i++)
			key(p.menuDialog, list.getSelectedItemPosition() < position ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
		key(p.menuDialog, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private static Dialog diyDialog(WbLivePalyer p) {
		// Item 5 opens the custom-channel dialog, which is then the latest one.
		choose(p, 5, -1);
		return ShadowDialog.getLatestDialog();
	}

	/** The channel names in a group of the class list (-1: the last, custom group). */
	private static List<String> names(WbLivePalyer p, int group) {
		List<?> groups = p.channelData.getGroups();
		List<String> names = new ArrayList<>();
		// -1 picks the last group, the custom one.
		for (Object channel : ((ChannelEntry) groups.get(group < 0 ? groups.size() - 1 : group)).getChildren())
			names.add(((ChannelEntry) channel).getName());
		return names;
	}

	/** Chooses the group in the class list and plays a channel of it from the program list. */
	private static void play(WbLivePalyer p, int group, int channel) {
		ListView classes = (ListView) p.findViewById(R.id.classList);
		ListView programs = (ListView) p.findViewById(R.id.programList);
		// Selecting the group fills the program list; -1 again means the last group.
		p.onItemSelected(classes, null, group < 0 ? classes.getCount() - 1 : group, 0);
		// The program list must show the same channel as channelData before it is clicked.
		assertEquals(names(p, group).get(channel), ((ChannelEntry) programs.getItemAtPosition(channel)).getName());
		p.onItemClick(programs, null, channel, 0);
	}

	/** The text of the last toast, also for ToastHelper's own toast view. */
	private static Intent started(String action) {
		Application app = RuntimeEnvironment.getApplication();
		// Non-matching intents are taken off the queue; a match is only peeked, so a later call
		// finds it again. With [A, VIEW] queued, A is dropped and VIEW is returned and left
		// queued.
		for (Intent i; (i = shadowOf(app).peekNextStartedActivity()) != null; shadowOf(app).getNextStartedActivity())
			if (action.equals(i.getAction()))
				return i;
		return null;
	}

	private static String startedClass() {
		Intent i;
		String last = null;
		// Drains the queue and keeps the last class name; intents without a component are skipped.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (i.getComponent() != null)
				last = i.getComponent().getClassName();
		return last;
	}

	private static void exit(WbLivePalyer p) {
		// A bare view with the quit_yes id is enough for onClick to take the confirm path.
		View yes = new View(p);
		yes.setId(R.id.quit_yes);
		exit(() -> p.onClick(yes));
	}

	/** Runs the action, which must end in System.exit (trapped). */
	private static void exit(Runnable action) {
		assertTrue("no System.exit", Launch.exits(action));
	}

	private static ListView findList(View v) {
		// Depth-first search of the view tree; the first ListView found wins.
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}
}
