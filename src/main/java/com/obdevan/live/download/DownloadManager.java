/*
 * Coordinates background downloads of plugins, pictures, advertising and cache files, each run as
 * its own thread that receives this manager and reads its context, handler and storage fields.
 * Remote XML lists come from URLs built from Meltavel lookups, are fetched with fetchUrl and
 * become PlayerMessage lists; parsePictureList also sets hasStartPicture and adState as side
 * effects. The advertising, cache and hqgw methods rebuild the /sdcard/obdevan folders and assign
 * them into the shared StorageDirs before the thread starts. The no-argument constructor leaves
 * context, handler, meltavel and storage null, so these methods need the two-argument one.
 */
package com.obdevan.live.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.obdevan.live.Meltavel;
import com.obdevan.live.bean.PlayerMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DownloadManager {

	static String TAG = "DownloadResourse";
	Context context = null;
	Handler handler = null;
	StorageDirs storage = null;
	/**
	 * Set to 1 once parsePictureList sees a "startPicture" entry; nothing here sets it back to 0.
	 */
	int hasStartPicture = 0;
	/**
	 * 0 when the "guanggao" entry's flag is "true", 1 otherwise; it keeps its last value when that
	 * entry is absent.
	 */
	int adState = 1;
	private Meltavel meltavel = null;
	private Thread startPicThread;
	private Thread letvPlugsThread;
	private Thread cacheThread;
	private Thread plugsThread;
	private Thread epgPlugsThread;
	Thread adThread;
	private Thread advertisingPlugsThread;
	private Thread hqgwThread = null;

	public DownloadManager() {

	}

	public DownloadManager(Context context, Handler mHandler) {
		this.context = context;
		this.handler = mHandler;
		this.meltavel = new Meltavel();
		this.storage = new StorageDirs(this);
	}

	/**
	 * Builds /sdcard/obdevan/hqgw, creating missing folders, and returns an empty file with the
	 * given name. It also overwrites the shared storage directory fields. Errors are ignored, so
	 * the caller may get null or a file that was never created.
	 */
	final File createHqgwFile(String filename) {
		File hqgwFile = null;
		try {
			storage.sdcardDir = new File(File.separator+"sdcard");
			if (!storage.sdcardDir.exists())
				storage.sdcardDir.mkdirs();
			storage.obdevanDir = new File(storage.sdcardDir + File.separator, "obdevan");
			if (!storage.obdevanDir.exists())
				storage.obdevanDir.mkdirs();
			storage.hqgwDir = new File(storage.obdevanDir + File.separator, "hqgw");
			if (!storage.hqgwDir.exists())
				storage.hqgwDir.mkdirs();
			hqgwFile = new File(storage.hqgwDir + File.separator, filename);
			if (!hqgwFile.exists())
				hqgwFile.createNewFile();
			else {
				// Deleting and recreating leaves an existing file empty before the new content is
				// written.
				hqgwFile.delete();
				hqgwFile.createNewFile();
			}
		} catch (Exception e) {
		}
		return hqgwFile;
	}

	/**
	 * Each start method builds its task with this manager and starts it at once; the catch covers
	 * only construction and start, because the task then runs on its own thread. A second call
	 * replaces the stored thread without stopping the earlier one.
	 */
	final void startAdvertisingPlugsDownload(String filePath, String fileName) {
		try {
			advertisingPlugsThread = new AdvertisingPlugsTask(this, filePath, fileName);
			advertisingPlugsThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String buildPluginUrl(){
		String plugin_url = "http://" + this.meltavel.getValue(this.context, "diyHost", "obdevan")+ "/chajian";
		plugin_url += "/" + this.meltavel.getValue(this.context, "meltavel", "obdevan");
		plugin_url += "/" + "plugs/obdevan/new";
		plugin_url += "/" + this.meltavel.getValue(this.context, "plugs.xml", "obdevan");
		return plugin_url;
	}

	final void startStartPicDownload(String filePath, String fileName) {
		try {
			startPicThread = new StartPicTask(this, filePath, fileName);
			startPicThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as buildPluginUrl, with picture/newqipo in place of the plugs path.
	 */
	private String buildPictureUrl(){
		String picture_url = "http://" + this.meltavel.getValue(this.context, "diyHost", "obdevan") +"/chajian";
		picture_url += "/" + this.meltavel.getValue(this.context, "meltavel", "obdevan");
		picture_url += "/" + "picture/newqipo";
		picture_url += "/" + this.meltavel.getValue(this.context, "picture.xml", "obdevan");
		
		return picture_url;
	}
	
	final void startPlugsDownload(String filePath, String fileName) {
		try {
			plugsThread = new PlugsTask(this, filePath, fileName);
			plugsThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns each url element into a PlayerMessage whose value is link, name is description, plus
	 * version and flag. A missing attribute throws NullPointerException and the catch returns only
	 * the elements read before it; if fetchUrl returned null, parsing fails and the list is empty.
	 */
	final ArrayList parsePluginList(){
		ArrayList picList = new ArrayList();
		try {
			InputStream inputStream = fetchUrl(buildPluginUrl());
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(inputStream);
			NodeList urllist = document.getElementsByTagName("url");
			for (int i = 0; i < urllist.getLength(); i++) {
				Node url = urllist.item(i);
				PlayerMessage message = new PlayerMessage();
				message.setValue(url.getAttributes().getNamedItem("link").getTextContent());
				message.setVersion(url.getAttributes().getNamedItem("version").getTextContent());
				message.setName(url.getAttributes().getNamedItem("description").getTextContent());
				message.setFlag(url.getAttributes().getNamedItem("flag").getTextContent());
				picList.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picList;
	}
	
	final void startEpgPlugsDownload(String filePath, String fileName) {
		try {
			epgPlugsThread = new EpgPlugsTask(this, filePath, fileName);
			epgPlugsThread.start();
		} catch (Exception e) {
		}
	}
	
	final ArrayList parsePictureList(){
		ArrayList picList = new ArrayList() ;		
		try {
			InputStream inputStream = fetchUrl(buildPictureUrl());
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(inputStream);
			NodeList urllist = document.getElementsByTagName("url");
			for (int i = 0; i < urllist.getLength(); i++) {
				Node url = urllist.item(i);
				PlayerMessage message = new PlayerMessage();
				// These checks run before any attribute is copied, so the flags are set even when
				// a later attribute of the same element is missing.
				if (url.getAttributes().getNamedItem("description").getTextContent().equals("startPicture")) {
					this.hasStartPicture = 1;
				}
				if (url.getAttributes().getNamedItem("description").getTextContent().equals("guanggao")) {
					if (url.getAttributes().getNamedItem("flag").getTextContent().equals("true"))
						this.adState = 0;
					else{
						this.adState = 1;
					}
				}
				message.setValue(url.getAttributes().getNamedItem("link").getTextContent());
				message.setVersion(url.getAttributes().getNamedItem("version").getTextContent());
				message.setName(url.getAttributes().getNamedItem("description").getTextContent());
				message.setFlag(url.getAttributes().getNamedItem("flag").getTextContent());
				picList.add(message);
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
		return picList;
	}

	final void startLetvPlugsDownload(String filePath, String fileName) {
		try {
			letvPlugsThread = new LetvPlugsTask(this, filePath, fileName);
			letvPlugsThread.start();
		} catch (Exception e) {
		}

	}


	/**
	 * Reads the whole response into memory one byte at a time, decodes it with the default charset
	 * and re-encodes it as UTF-8, so callers get a stream that holds no open connection. Connect
	 * and read each time out after 10 seconds; any failure returns null.
	 */
	public InputStream fetchUrl(String uriString) throws UnsupportedEncodingException{
		InputStream inputStream = null;
		try {
			URL url = new URL(uriString);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setConnectTimeout(10000);
			httpUrlConnection.setReadTimeout(10000);
			inputStream = httpUrlConnection.getInputStream();
			ByteArrayOutputStream outos = new ByteArrayOutputStream();
			int i = -1;
			while ((i = inputStream.read()) != -1) {
				outos.write(i);
			}
			inputStream.close();
			inputStream = new ByteArrayInputStream(outos.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			inputStream = null;
		}
		return inputStream;
	}


	/**
	 * Empties /sdcard/obdevan/advertising on the calling thread, then starts AdDownloadTask, which
	 * writes into the directory set here.
	 */
	public void startAdDownload(PlayerMessage playerMessage) {
		
		this.storage.sdcardDir = new File(File.separator+"sdcard");
		if (!this.storage.sdcardDir.exists()) {
			this.storage.sdcardDir.mkdirs();
		}
		this.storage.obdevanDir = new File(this.storage.sdcardDir + File.separator, "obdevan");
		if (!this.storage.obdevanDir.exists()) {
			this.storage.obdevanDir.mkdirs();
		}
		this.storage.advertisingDir = new File(this.storage.obdevanDir + File.separator, "advertising");
		if (!this.storage.advertisingDir.exists()) {
			this.storage.advertisingDir.mkdirs();
		}
		// list returns null when the folder cannot be read; nothing is deleted then.
		String[] arr = this.storage.advertisingDir.list();
		if (arr != null) {
			File file;
			for (int i = 0; i < arr.length; i++) {
				file = new File(this.storage.advertisingDir + File.separator, arr[i]);
				file.delete();
			}
		}
		this.adThread = new AdDownloadTask(this, playerMessage);
		this.adThread.start();
	}

	/**
	 * Same folder reset as startAdDownload, for /sdcard/obdevan/cache, then starts CachePicTask.
	 */
	public void startCacheDownload(String filePath, String fileName) {
		this.storage.sdcardDir = new File(File.separator+"sdcard");
		if (!this.storage.sdcardDir.exists()) {
			this.storage.sdcardDir.mkdirs();
		}
		this.storage.obdevanDir = new File(this.storage.sdcardDir + File.separator, "obdevan");
		if (!this.storage.obdevanDir.exists()) {
			this.storage.obdevanDir.mkdirs();
		}
		this.storage.cacheDir = new File(this.storage.obdevanDir + File.separator, "cache");
		if (!this.storage.cacheDir.exists()) {
			this.storage.cacheDir.mkdirs();
		}
		String[] arr = this.storage.cacheDir.list();
		if (arr != null) {
			File file;
			for (int i = 0; i < arr.length; i++) {
				file = new File(this.storage.cacheDir + File.separator, arr[i]);
				file.delete();
			}
		}
		this.cacheThread = new CachePicTask(this, filePath, fileName);
		this.cacheThread.start();
	}

	public boolean isNetworkAvailable() {
		// True whenever the platform reports any active network; its connection state is not
		// checked.
		ConnectivityManager connectivity = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			return true;
		}
		return false;
	}

	/**
	 * 打开网络流
	 * 
	 * @param downloadUrl
	 * @return
	 */
	public InputStream openUrlStream(String downloadUrl) {
		// Unlike fetchUrl, hands back the live connection stream without buffering, so the caller
		// must read and close it; returns null on any failure.
		InputStream is = null;
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
			httpUrlConnection.setDoInput(true);
			httpUrlConnection.setConnectTimeout(10000);
			httpUrlConnection.setReadTimeout(10000);
			is = httpUrlConnection.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			is = null;
		}
		return is;
	}
	
	/**
	 * The two dispatch threads start back to back and run with no ordering between them.
	 */
	public void startSyncTasks() {
		LivePlugsDispatchThread task = new LivePlugsDispatchThread(this);
		task.start();
		StartupDispatchThread task2 = new StartupDispatchThread(this);
		task2.start();
	}

	public void startHqgwDownload(String filePath, String fileName) {
		try {
			hqgwThread = new HqgwPicTask(this, filePath, fileName);
			hqgwThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
