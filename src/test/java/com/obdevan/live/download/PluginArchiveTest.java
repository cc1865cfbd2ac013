/*
 * Feeds every plug-in task two sources that can't yield an archive, a missing.zip address and a
 * local server that drops the connection halfway through a real zip, then checks that no
 * preference key was stored and none of the listed message codes is waiting on the handler.
 */
package com.obdevan.live.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.obdevan.live.stub.ContentServer;
import com.obdevan.live.ui.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The plug-in sync's archive downloads (play, exit, letv and EPG plug-ins) when the archive can't be had. */
@RunWith(RobolectricTestRunner.class)
public class PluginArchiveTest {

	@Test
	public void anArchiveMissingOrBrokenOffIsNeitherRecordedNorAnnounced() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentServer.start();
		Handler handler = new Handler(Looper.getMainLooper());
		DownloadManager manager = new DownloadManager(app, handler);
		// Seeded random bytes don't compress, so the zip stays a little over 64 KB and cutOff's
		// halfway cut, about 32 KB, lands inside the entry's data rather than after it.
		byte[] data = new byte[65536];
		new Random(1).nextBytes(data);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		out.putNextEntry(new ZipEntry("epg.jar"));
		out.write(data);
		out.close();
		// The same four tasks run once per address, each with version "2.0".
		for (String url : new String[] { "http://127.0.0.1:18080/plugs/missing.zip", Launch.cutOff(zip.toByteArray()) }) {
			new PlugsTask(manager, url, "2.0").execute();
			new AdvertisingPlugsTask(manager, url, "2.0").execute();
			new LetvPlugsTask(manager, url, "2.0").execute();
			new EpgPlugsTask(manager, url, "2.0").execute();
		}
		// No task may have written its key after either failure.
		for (String key : new String[] { "plugs", "advertising_plugs", "letv_plugs", "epg_plugs" })
			assertNull(key, Preferences.getInstance(app).getString(key, null));
		for (int what : new int[] { 174, 178, 206, 210 })
			assertFalse(String.valueOf(what), handler.hasMessages(what));
	}
}
