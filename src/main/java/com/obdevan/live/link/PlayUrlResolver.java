/*
 * Turns packed play links with a letvp2p1011, letvp2p1024 or letvp2p1036 prefix into playable URLs
 * through the matching Letv service, and returns the input unchanged for other prefixes or when a
 * service returns null. Before init, 1011 and 1024 links only lose their first 14 characters and
 * 1036 links resolve to a fixed placeholder address.
 */
package com.obdevan.live.link;

import android.content.Context;

import com.letv.pp.service.Letv1011;
import com.letv.pp.service.Letv1024;
import com.letv.pp.service.Letv1036;
import com.obdevan.live.download.Config;

public class PlayUrlResolver {
	private static final String TAG = PlayUrlResolver.class.getSimpleName();
	private Letv1036 letv1036Service = null;
	private Letv1024 letv1024Service = null;
	private Letv1011 letv1011Service = null;

	public String resolveUrl(String packedUrl) {
		String result = null;
		if (packedUrl.startsWith("letvp2p1011")) {
			// Drops the first 14 characters: the 11-character prefix and the three after it.
			result = packedUrl.substring(14);
			if (this.letv1011Service != null)
				result = this.letv1011Service.Praser(result);
		} else if (packedUrl.startsWith("letvp2p1024")) {
			result = packedUrl.substring(14);
			if (this.letv1024Service != null)
				result = this.letv1024Service.Praser(result);
		} else if (packedUrl.startsWith("letvp2p1036")) {
			String letv1036 = packedUrl.substring(14);
			if (this.letv1036Service != null) {
				result = this.letv1036Service.getLetv1036Link(letv1036);
			} else {
				result = "http://www.vendor.example";
			}
		}

		return (null != result ? result : packedUrl);
	}

	/**
	 * The 1011 and 1024 objects are always created, but their static init runs only when the flag
	 * is set. The 1036 service exists only with its flag, so the Config flags must be set before
	 * this call.
	 */
	public void init(Context service) {
		this.letv1011Service = new Letv1011();
		this.letv1024Service = new Letv1024();
		if (Config.letv1011Enabled) {
			Letv1011.init(service, "");
		}
		if (Config.letv1024Enabled) {
			Letv1024.init(service, "");
		}
		if (Config.letv1036Enabled) {
			this.letv1036Service = new Letv1036(service);
		}
	}
}
