// Stand-in for the bundled letv P2P link library, version 1011 (com.letv.pp.service.Letv1011):
// written from the app's calls. It hands back the real address a letv link wraps.
package com.letv.pp.service;

import android.content.Context;

import java.net.URLDecoder;

public class Letv1011 {

	/** Starts the library's service; the stand-in parses links in process, so there is nothing to start. */
	public static void init(Context context, String arg) {
	}

	/** The link after "letvp2p1011://": the address in its url= parameter, or the link itself as an http address. */
	public String Praser(String link) {
		return innerLink(link);
	}

	static String innerLink(String link) {
		if (link == null)
			return null;
		int start = link.indexOf("url=");
		if (start >= 0) {
			String value = link.substring(start + 4);
			int end = value.indexOf('&');
			if (end >= 0)
				value = value.substring(0, end);
			try {
				return URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				return value;
			}
		}
		if (link.startsWith("http://") || link.startsWith("https://"))
			return link;
		return "http://" + link;
	}
}
