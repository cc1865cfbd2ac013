/*
 * Loads plugin jars from the app's files directory through one DexClassLoader each, then creates
 * fixed implementation classes from them through their Context constructor, cast to the meltavel
 * interfaces. Each init*Loader must run before its getter: a getter with no loader fails inside
 * its catch and returns null or the instance from an earlier call. Loaders are created once and
 * reused, with optimized output in the private "dex" directory. The load* methods decode images
 * from start.jpg and from the advertising, cache and hqgw folders under /sdcard/obdevan.
 */
package com.obdevan.live.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltavel.interfaces.IBack;
import com.meltavel.live.parser.ILetv;
import com.meltavel.live.parser.IMaked;
import com.meltavel.live.parser.IPlay;
import com.meltavel.plugs.IEpg;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class PluginLoader {

	String letvServiceName = "com.letv.pp.service.LeService";
	String playImplName = "com.meltavel.live.tv.PlayImp";
	String makedTvName = "com.meltavel.live.tv.MakedTV";
	String backWidgetName = "com.meltavel.back.BackWidget";
	String downEpgName = "com.meltavel.plugs.DownEpg";

	//字节码的类加载器
	private DexClassLoader epgLoader;
	private DexClassLoader backLoader;
	private DexClassLoader letvLoader;
	private DexClassLoader playLoader;
	
	private Class epgClassObj = null;
	private Class backClassObj = null;
	private Class playClassObj = null;
	private Context context = null;
	private File dexDir = null;
	private IEpg epgPlugin = null;
	private IPlay player = null;
	private ILetv letvPlugin = null;
	private IMaked makedPlugin = null;
	private IBack backPlugin = null;
	private String TAG = PluginLoader.class.getSimpleName();
	
	public PluginLoader(Context context) {
		this.context = context;
	}

	/**
	 * 默认存储文件路径 files/back.jar
	 * 
	 * @return File
	 */
	private File backJarFile() {
		return new File(context.getFilesDir() + File.separator + "back.jar");
	}

	private File playJarFile() {
		return new File(context.getFilesDir() + File.separator + "play.jar");
	}
	
	private File letvJarFile() {
		return new File(context.getFilesDir() + File.separator + "letv.jar");
	}

	/**
	 * EPG 插件文件 files/epg.jar
	 * 
	 * @return File
	 */
	private File epgJarFile() {
		return new File(context.getFilesDir() + File.separator + "epg.jar");
	}

	/**
	 * Each call creates a new instance; on any failure, such as a missing class or constructor,
	 * the previous instance, or null, is returned.
	 */
	public IPlay getPlayer() {
		try {// 拿到插件类，通过构造函数创建实例
			playClassObj = playLoader.loadClass(playImplName);
			Constructor<?> localConstructor = playClassObj.getConstructor(Context.class);
			player = ((IPlay) localConstructor.newInstance(new Object[] { context }));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return player;
	}

	public IBack getBackWidget() {
		try {// 拿到插件类，通过构造函数创建实例
			backClassObj = backLoader.loadClass(backWidgetName);
			Constructor<?> localConstructor = backClassObj.getConstructor(Context.class);
			backPlugin = ((IBack) localConstructor.newInstance(new Object[] { context }));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return backPlugin;
	}

	public IEpg getEpg() {
		try {
			// Same pattern as getPlayer, but it logs success or the exception message through
			// Logger.
			epgClassObj = epgLoader.loadClass(downEpgName);
			Constructor<?> localConstructor = epgClassObj.getConstructor(Context.class);
			epgPlugin = ((IEpg) localConstructor.newInstance(new Object[] { context }));
			Logger.warning(TAG, "find epg success...");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "epgException==" + e.getMessage());
		}
		return epgPlugin;
	}

	public void initPlayLoader() {
		// All four loaders share this directory, resolved once by whichever init runs first.
		if (this.dexDir == null)
			this.dexDir = context.getDir("dex", Context.MODE_PRIVATE);

		// Only the first call builds the loader; later calls keep it as it is.
		if (playLoader == null) {
			this.playLoader = new DexClassLoader(playJarFile().getAbsolutePath(),
					this.dexDir.getAbsolutePath(), null, context.getClassLoader());
		}
	}
	
	public void initBackLoader() {
		if (this.dexDir == null)
			this.dexDir = context.getDir("dex", Context.MODE_PRIVATE);

		if (backLoader == null) {
			this.backLoader = new DexClassLoader(backJarFile().getAbsolutePath(),
					this.dexDir.getAbsolutePath(), null, context.getClassLoader());
		}
	}
	
	public void initLetvLoader() {
		if (this.dexDir == null)
			this.dexDir = context.getDir("dex", Context.MODE_PRIVATE);

		if (letvLoader == null) {
			this.letvLoader = new DexClassLoader(letvJarFile().getAbsolutePath(),
					this.dexDir.getAbsolutePath(), null, context.getClassLoader());
		}
	}
	
	public void initEpgLoader() {
		if (this.dexDir == null)
			this.dexDir = context.getDir("dex", Context.MODE_PRIVATE);

		if (epgLoader == null) {
			this.epgLoader = new DexClassLoader(epgJarFile().getAbsolutePath(),
					this.dexDir.getAbsolutePath(), null, context.getClassLoader());
		}
	}

	public Bitmap loadStartImage() {
		Bitmap bitmap = null;
		// Returns null when start.jpg is missing or cannot be decoded.
		File file = new File(context.getFilesDir() + File.separator + "start.jpg");
		InputStream is;
		try {
			is = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public HashMap loadAdvertisingImages() {
		// Maps each file name in the advertising folder to its decoded bitmap. A file that cannot
		// be opened is skipped and one that cannot be decoded maps to null; the map is empty when
		// the folder is missing.
		HashMap bitmaps = new HashMap();
		File sdcardDir = new File(File.separator+"sdcard");
		File obdevanDir = new File(sdcardDir + File.separator, "obdevan");
		File advertisingDir = new File(obdevanDir + File.separator, "advertising");
		String[] arr = advertisingDir.list();
		if (arr != null) {
			File file;
			InputStream is;
			for (int i = 0; i < arr.length; i++) {
				file = new File(advertisingDir + File.separator, arr[i]);
				try {
					is = new FileInputStream(file);
					bitmaps.put(arr[i], BitmapFactory.decodeStream(is));
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmaps;
	}

	public ArrayList loadCacheImages() {
		ArrayList bitmaps = new ArrayList();
		File sdcardDir = new File(File.separator+"sdcard");
		File obdevanDir = new File(sdcardDir + File.separator, "obdevan");
		File cacheDir = new File(obdevanDir + File.separator, "cache");
		String[] arr = cacheDir.list();
		if (arr != null) {
			File file;
			InputStream is;
			for (int i = 0; i < arr.length; i++) {
				file = new File(cacheDir + File.separator, arr[i]);
				// A file that cannot be opened leaves is null, and decoding a null stream adds a
				// null entry, so list positions still match the listed file names.
				try {
					is = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					is = null;
					e.printStackTrace();
				}
				bitmaps.add(BitmapFactory.decodeStream(is));
			}

		}
		return bitmaps;
	}

	public HashMap loadHqgwImages() {
		HashMap bitmaps = null;
		File sdcardDir = new File(File.separator+"sdcard");
		File obdevanDir = new File(sdcardDir + File.separator, "obdevan");
		File hqgwDir = new File(obdevanDir + File.separator, "hqgw");
		String[] arr = hqgwDir.list();
		// Returns null, not an empty map, when the folder is missing or empty, so callers must
		// check for null. Files that cannot be opened are skipped.
		if (arr != null && arr.length > 0) {
			bitmaps = new HashMap();
			File file;
			InputStream is;
			for (int i = 0; i < arr.length; i++) {
				file = new File(hqgwDir + File.separator, arr[i]);
				try {
					is = new FileInputStream(file);
					bitmaps.put(arr[i], BitmapFactory.decodeStream(is));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmaps;
	}
}
