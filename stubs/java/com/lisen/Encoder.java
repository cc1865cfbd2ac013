// Stand-in for the bundled wpp2p link codec library (com.lisen.Encoder): written from the app's
// calls. A wpp2p link carries "protocol-host-port-channel" as Base64 text; getDecode gives it back.
package com.lisen;

import android.util.Base64;

public class Encoder {

	/** The Base64 payload of a wpp2p link decoded to "protocol-host-port-channel"; "" when it is not Base64. */
	public static String getDecode(String payload) {
		try {
			return new String(Base64.decode(payload, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
