/*
 * Looks up a key in a properties file bundled in the app's assets, read as UTF-8. A missing key, a
 * missing file or any read error gives the empty string, never null. getLink1 reads key link1 from
 * the asset named obdevan.
 */
package com.obdevan.live;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取随应用发布的设置文件（assets 下，以第三个参数命名）
 */
public class Meltavel {

	public String getValue(Context context, String name, String file) {
		try {
			InputStream in = context.getAssets().open(file);
			Properties properties = new Properties();
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
			return properties.getProperty(name, "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getLink1(Context context) {
		return new Meltavel().getValue(context, "link1", "obdevan");
	}
}
