/*
 * Covers the player's start-up: the loading screen, version and plug-in sync into preferences and
 * files, and picture downloads. It also covers the self-update offer, the market-app offer, the
 * no-network path, and BACK closing one layer at a time up to the exit dialog, plus PlugsService
 * syncing ahead of a start. Each test starts a fresh activity through Launch and polls real time
 * until background work lands. Results are read from the shared preferences, the app's files dir,
 * and Robolectric's dialog, package and intent shadows. The static helpers at the end serve all
 * tests; alert finds a showing dialog by its message because several may be open at once.
 */
package com.obdevan.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltavel.task.ApkDownloadTask;
import com.obdevan.live.R;
import com.obdevan.live.download.Preferences;
import com.obdevan.live.service.PlugsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;

/** Start-up screen, self-update, plug-in and picture sync, exit and PlugsService, shafa check. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncExitTest {

	/**
	 * Preference keys that a completed sync leaves at "1.0"; synced() requires all of them.
	 */
	static final String[] VERSIONS = { "plugs", "advertising_plugs", "letv_plugs", "epg_plugs", "start_pic", "cache_pic",
			"hqgw_pic", "advertising_pic" };
	/**
	 * Plug-in files in the files dir; the first-start test expects them non-empty, and the
	 * up-to-date test deletes them and expects none to come back.
	 */
	static final String[] JARS = { "play.jar", "back.jar", "letv.jar", "epg.jar" };
	static final String UPDATE_TEXT = "A newer version of the player is available.";
	static final String SHAFA_TEXT = "Install the TV app market to get more apps.";

	@Test
	public void firstStartShowsTheScreenSyncsPluginsAndPicturesAndOffersShafa() throws Exception {
		// Installed at 1.9, below the listed 2.0, so the market offer is expected later.
		install("com.example.tvmarket", "1.9");
		WbLivePalyer player = Launch.start();
		// Checked right after start, before any background work has finished.
		assertEquals(View.VISIBLE, player.loadBgLayout.getVisibility());
		assertEquals("版本：1.0", ((TextView) player.findViewById(R.id.current_versionnn)).getText().toString());
		// One 30 s wait covers every asynchronous result: versions and recommend flag saved,
		// player and EPG plug-ins loaded, back plug-in on, and both pictures set as bitmaps.
		assertTrue(Launch.waitFor(() -> synced() && player.playerParser != null && player.epgPlugin != null
				&& player.backPluginEnabled && player.bottomAdLayout.getBackground() instanceof BitmapDrawable
				&& player.loadBgLayout.getBackground() instanceof BitmapDrawable, 30000));
		for (String jar : JARS)
			assertTrue(jar, file(jar).length() > 0);
		assertEquals("127.0.0.1", pref("p2p_server"));
		assertEquals("02:00:00:00:00:01", pref("p2p_mac"));
		assertEquals("http://127.0.0.1:18080/recommend/recommend.json", pref("apprecommend_flag"));
		// The 1280 width and 80 height show the downloaded images were decoded and set as the
		// backgrounds.
		assertEquals(1280, ((BitmapDrawable) player.loadBgLayout.getBackground()).getBitmap().getWidth());
		assertEquals(80, ((BitmapDrawable) player.bottomAdLayout.getBackground()).getBitmap().getHeight());
		assertNotNull(field(player.pluginManager, "letvLoader"));
		// the loading screen hides once the list is there (and its minimum time is over)
		assertTrue(Launch.waitFor(() -> player.loadBgLayout.getVisibility() == View.GONE, 10000));
		assertNotNull(player.currentMedia);
		// picture list flag "guanggao" true: the shafa xml is read, its package is older than listed (2.0)
		assertTrue(Launch.waitFor(() -> alert(SHAFA_TEXT) != null, 10000));
		assertEquals("TV Market", shadowOf(alert(SHAFA_TEXT)).getTitle().toString());
		// its download breaks off: nothing is handed to the installer
		assertNull(new ApkDownloadTask(null, Launch.cutOff(new byte[65536]), "TV Market", player.getPackageName(),
				new ProgressDialog(player), player).downloadApk());
	}

	@Test
	public void newerVersionOffersTheUpdateCancelClosesOkDownloadsAndInstalls() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WbLivePalyer player = Launch.start();
		// The update check runs by itself after start; up to 20 s of real time is allowed for the
		// offer to appear.
		assertTrue(Launch.waitFor(() -> alert(UPDATE_TEXT) != null, 20000));
		AlertDialog offer = alert(UPDATE_TEXT);
		assertEquals("发现新版本\n", shadowOf(offer).getTitle().toString());
		// Cancel only closes the offer; a fresh UpdateManager then checks again so the OK path can
		// be reached.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offer.isShowing());
		new UpdateManager(player).checkNetworkAndUpdate();
		assertTrue(Launch.waitFor(() -> alert(UPDATE_TEXT) != null, 20000));
		alert(UPDATE_TEXT).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = null;
		// Picked out by type because the offer dialog is in the shown list too; the last
		// ProgressDialog shown wins.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog)
				progress = (ProgressDialog) dialog;
		assertEquals(app.getString(R.string.update_apk_progress), shadowOf(progress).getMessage().toString());
		// A one-element array lets the polling lambda store the intent it finds.
		Intent[] install = new Intent[1];
		assertTrue(Launch.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(file("updata.apk").getPath(), install[0].getData().getPath());
		assertTrue(file("updata.apk").length() > 0);
		// The progress dialog is already gone once the install intent has started.
		assertFalse(progress.isShowing());
	}

	@Test
	public void noNetworkOffersTheSettingsAndBackShowsTheQuitDialog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network is the no-network state; installing the settings package gives the
		// later settings intent a package to go to.
		shadowOf((ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(null);
		install("com.android.settings", "1.0");
		WbLivePalyer player = Launch.start();
		assertEquals("net link erro", ShadowToast.getTextOfLatestToast());
		AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.check_net), shadowOf(check).getTitle().toString());
		// No sync ran, so the plugs version is still unset.
		assertNull(Preferences.getInstance(app).getString("plugs", null));
		// no exit plug-in: BACK shows the quit dialog; no stays, yes exits
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		// Launch.exits runs the click and reports whether the activity exits; No must return false
		// and close the dialog.
		assertFalse(Launch.exits(() -> quit.findViewById(R.id.quit_no).performClick()));
		assertFalse(quit.isShowing());
		// onBackPressed reaches a new quit dialog, so it is fetched again.
		player.onBackPressed();
		Dialog quit2 = ShadowDialog.getLatestDialog();
		assertTrue(Launch.exits(() -> quit2.findViewById(R.id.quit_yes).performClick()));
		// check-network dialog: OK opens the settings and exits, Cancel exits
		assertTrue(Launch.exits(() -> check.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		assertEquals("android.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
		// Shown again because OK dismissed it; Cancel must exit as well.
		check.show();
		assertTrue(Launch.exits(() -> check.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
		assertFalse(check.isShowing());
	}

	@Test
	public void backClosesLayerByLayerThenTheExitPluginDialogExitsAndStartsPlugsService() throws Exception {
		WbLivePalyer player = Launch.started();
		// pluginDialog is a private field read by reflection; the wait also needs the loading
		// screen gone before keys are sent.
		assertTrue(Launch.waitFor(() -> field(player, "pluginDialog") != null
				&& player.loadBgLayout.getVisibility() == View.GONE, 30000));
		// playing (the media player's prepared call), one favorite added from the menu
		shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
		player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		player.menuListView.performItemClick(null, 1, 1);
		player.dismissMenu();
		// next channel shows the EPG bar; a tap at the upper left opens the pane over it; nothing in the app
		// creates the screen's progress dialog (only dismisses it), so the test shows one
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
		// A lone ACTION_DOWN at (10,10) with the current uptime is enough to open the pane.
		long now = SystemClock.uptimeMillis();
		player.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		player.progressDialog = new ProgressDialog(player);
		player.progressDialog.show();
		View left = player.findViewById(R.id.left_layout);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, player.epgLayout.getVisibility());
		// Each BACK closes only the top layer, in this order: the progress dialog, the pane, the
		// EPG bar, and then the exit dialog opens.
		back(player);
		assertFalse(player.progressDialog.isShowing());
		assertEquals(View.VISIBLE, left.getVisibility());
		back(player);
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, player.epgLayout.getVisibility());
		back(player);
		assertEquals(View.INVISIBLE, player.epgLayout.getVisibility());
		back(player);
		Dialog exitDialog = (Dialog) field(player, "pluginDialog");
		assertTrue(exitDialog.isShowing());
		// Counts the exit dialog's bitmap pictures through its whole view tree.
		assertEquals(2, pictures(exitDialog.getWindow().getDecorView()));
		// Ids 1 and 0 are the exit dialog's buttons: 1 closes it and playback continues, 0 exits.
		assertFalse(Launch.exits(() -> exitDialog.findViewById(1).performClick()));
		assertFalse(exitDialog.isShowing());
		back(player);
		assertTrue(exitDialog.isShowing());
		assertTrue(player.videoView.isPlaying());
		assertTrue(Launch.exits(() -> exitDialog.findViewById(0).performClick()));
		// Exiting stops the video, saves the group index and screen size 2, stores the favorite as
		// "1,0," plus its name, and starts PlugsService.
		assertEquals(ShadowVideoView.STOP, shadowOf(player.videoView).getCurrentVideoState());
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(player.programIndex, Preferences.getInstance(app).getInt("program_type", -1));
		assertEquals(2, Preferences.getInstance(app).getInt("screen_size", -1));
		assertEquals("1,0," + player.lastFavorite.getName(), pref("favorite_flag"));
		assertEquals(PlugsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void plugsServiceSyncsAndTheNextStartFetchesNothingUpToDate() throws Exception {
		// Runs the service directly with start id 1, so everything is synced before any activity
		// starts.
		Robolectric.buildService(PlugsService.class).create().startCommand(0, 1);
		assertTrue(Launch.waitFor(() -> synced() && file("epg.jar").exists() && pref("p2p_server") != null, 30000));
		for (String jar : JARS)
			assertTrue(jar, file(jar).delete());
		// the app is at the listed version and the shafa package is installed at its listed version
		Application app = RuntimeEnvironment.getApplication();
		// The app at 9.0 and the market package at 2.0 mean neither offer should appear.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "9.0";
		install("com.example.tvmarket", "2.0");
		WbLivePalyer player = Launch.started();
		// Starting the activity stops the service.
		assertEquals(PlugsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(Launch.waitFor(() -> player.epgPlugin != null && player.backPluginEnabled && "true".equals(player.pluginFlag)
				&& player.bottomAdLayout.getBackground() instanceof BitmapDrawable && field(player, "pluginShown").equals(true)
				&& player.loadBgLayout.getVisibility() == View.GONE, 20000));
		// cache pictures show while a channel loads and hide once it plays
		player.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, player.cacheLayout.getVisibility());
		assertNotNull(player.cachePicView.getDrawable());
		shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, player.cacheLayout.getVisibility());
		// Three more seconds of real time let any late fetch finish before the test checks that
		// nothing came back and no offer is showing.
		Launch.waitFor(() -> false, 3000);
		for (String jar : JARS)
			assertFalse(jar, file(jar).exists());
		assertNull(alert(UPDATE_TEXT));
		assertNull(alert(SHAFA_TEXT));
	}

	/**
	 * Registers a package with only a name and a version in the shadow package manager, which is
	 * what the version comparisons read.
	 */
	static void install(String packageName, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = versionName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Counts ImageViews holding a BitmapDrawable anywhere below view, depth first; other image
	 * views count as 0.
	 */
	static int pictures(View view) {
		if (view instanceof ImageView)
			return ((ImageView) view).getDrawable() instanceof BitmapDrawable ? 1 : 0;
		int count = 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				count += pictures(((ViewGroup) view).getChildAt(i));
		return count;
	}

	/**
	 * True only when all eight versions read "1.0" and the recommend flag is set.
	 */
	static boolean synced() {
		for (String key : VERSIONS)
			if (!"1.0".equals(pref(key)))
				return false;
		return pref("apprecommend_flag") != null;
	}

	static String pref(String key) {
		return Preferences.getInstance(RuntimeEnvironment.getApplication()).getString(key, null);
	}

	static File file(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	/**
	 * Looks only in the owner's own class, not its superclasses; any reflection failure fails the
	 * test.
	 */
	static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The shown alert dialog with this message, or null. */
	static AlertDialog alert(String message) {
		// isShowing is checked because getShownDialogs keeps dialogs that were shown once;
		// String.valueOf turns a null message into "null" instead of throwing.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))
				return (AlertDialog) dialog;
		return null;
	}

	static void back(WbLivePalyer player) {
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idles the main looper so posted hides and dismissals run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
