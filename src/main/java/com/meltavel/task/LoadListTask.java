/*
 * Fetches a JSON catalog from url, turns it into a list of AppCategory objects each holding its
 * AppInfo entries, and posts that list to a Handler as message what=1. doInBackground runs
 * loadList, which always returns null and delivers its result only through the Handler. checkList
 * accepts anything and returns true.
 */
package com.meltavel.task;

import android.os.Handler;
import android.os.Message;

import com.meltavel.recommend.base.NetworkTask;
import com.meltavel.recommend.base.TaskCallback;
import com.meltavel.recommend.model.catalog.AppCategory;
import com.meltavel.recommend.model.catalog.AppInfo;
import com.obdevan.live.download.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadListTask extends NetworkTask {

	private String tag = "LoadMainThread";
	private String url = null;
	private Handler handler = null;
	
	public LoadListTask(TaskCallback callback, String url, Handler handler) {
		super(callback);
		this.url = url;
		this.handler = handler;
	}

	@Override
	public Object doInBackground() {
		return loadList();
	}
	
	@Override
	public boolean onPostExecute(Object obj) {
		return checkList((List<AppCategory>)obj);
	}
	
	public boolean checkList( List<AppCategory> list ) {
		return true;
	}
	
	public List<AppCategory> loadList() {
		Logger.debug(tag, "link=>" + url);
		HttpURLConnection conn = NetworkTask.openConnection(url);
		InputStream is = null;
		List<AppCategory> categories = new ArrayList<AppCategory>();
		try {
			// Asking for the response message makes the connection send the request before the
			// body is read.
			conn.getResponseMessage();

			is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int readOut = 0;
			while ((readOut = is.read(buffer, 0, buffer.length)) != -1) {
				baos.write(buffer, 0, readOut);
			}
			String content = new String(baos.toByteArray(), "UTF-8");
			JSONObject json = new JSONObject(content);
			// Expects
			// {"application":{"data":[{"name","flag","url":[{"name","appLink","picLink","description","flag","package"}]}]}};
			// any missing key throws and ends parsing.
			JSONArray dataArray = json.getJSONObject("application")
					.getJSONArray("data");

			for (int dataIndex = 0; dataIndex < dataArray.length(); dataIndex++) {
				AppCategory dataDao = new AppCategory();

				JSONObject dataJson = dataArray.getJSONObject(dataIndex);
				dataDao.setName(dataJson.getString("name"));
				dataDao.setFlag(dataJson.getString("flag"));

				JSONArray appArray = dataJson.getJSONArray("url");

				List<AppInfo> appList = new ArrayList<AppInfo>();
				for (int appIndex = 0; appIndex < appArray.length(); appIndex++) {
					JSONObject appJson = appArray.getJSONObject(appIndex);

					AppInfo appDao = new AppInfo();
					appDao.setName(appJson.getString("name"));
					appDao.setAppLink(appJson.getString("appLink"));
					appDao.setPicLink(appJson.getString("picLink"));
					appDao.setDescription(appJson.getString("description"));
					appDao.setFlag(appJson.getString("flag"));
					appDao.setPackageName(appJson.getString("package"));

					// Every parsed app starts as not downloading; ApkLoadTask is what sets it to
					// true.
					appDao.setDownloading(false);
					appList.add(appDao);
					Logger.debug(tag, "appDao=>" + appDao.getPackageName());
				}
				// A category is added only after all its apps parse, so a failure midway drops
				// that category while keeping earlier ones.
				dataDao.setApps(appList);
				categories.add(dataDao);
			}
			is.close();

			baos.close();
		} catch (Exception e) {
			Logger.error(tag, "exception=>" + e.toString());
		}
		// Sent even after an exception, carrying whatever categories were complete, possibly an
		// empty list.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = categories;
		handler.sendMessage(msg);
		return null;
	}
}
