// Stand-in for the bundled letv P2P link library, version 1024 (com.letv.pp.service.Letv1024):
// written from the app's calls. It hands back the real address a letv link wraps.
package com.letv.pp.service;

import android.content.Context;

public class Letv1024 {

	/** Starts the library's service; the stand-in parses links in process, so there is nothing to start. */
	public static void init(Context context, String arg) {
	}

	/** The link after "letvp2p1024://": the address in its url= parameter, or the link itself as an http address. */
	public String Praser(String link) {
		return Letv1011.innerLink(link);
	}
}
