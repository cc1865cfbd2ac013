// Stand-in for the downloaded play plug-in (play.jar, class com.meltavel.live.tv.PlayImp): written
// from the app's calls. The app loads it by name through PluginLoader; here it comes from the class
// path. It hands channel addresses back as they are and reports the device's network address.
package com.meltavel.live.tv;

import android.content.Context;

import com.meltavel.live.parser.IPlay;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class PlayImp implements IPlay {

	public PlayImp(Context context) {
	}

	/** The device's first IPv4 address that is not loopback; 127.0.0.1 when it has none. */
	@Override
	public String returnIP() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (address instanceof Inet4Address && !address.isLoopbackAddress())
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "127.0.0.1";
	}

	/** Channel addresses are played as they are. */
	@Override
	public String returnPlayUrl(String url) {
		return url;
	}
}
