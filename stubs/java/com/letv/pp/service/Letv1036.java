// Stand-in for the bundled letv P2P link library, version 1036 (com.letv.pp.service.Letv1036):
// written from the app's calls. It hands back the real address a letv link wraps.
package com.letv.pp.service;

import android.content.Context;

public class Letv1036 {

	public Letv1036(Context context) {
	}

	/** The link after "letvp2p1036://": the address in its url= parameter, or the link itself as an http address. */
	public String getLetv1036Link(String link) {
		return Letv1011.innerLink(link);
	}
}
