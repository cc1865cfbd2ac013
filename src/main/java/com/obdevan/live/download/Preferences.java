/*
 * Wraps the app's private SharedPreferences file. getInstance builds a new wrapper on each call
 * over the application context, so keeping one does not hold on to an Activity. Writes use commit,
 * which blocks until the value is saved.
 */
package com.obdevan.live.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（SharedPreferences）
 */
public class Preferences {

	private SharedPreferences prefs = null;

	private Preferences(Context context) {
		this.prefs = context.getApplicationContext().getSharedPreferences("obdevan", Context.MODE_PRIVATE);
	}

	public static Preferences getInstance(Context context) {
		return new Preferences(context);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
