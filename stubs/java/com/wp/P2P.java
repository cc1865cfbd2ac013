// Stand-in for the bundled wpp2p P2P engine library (com.wp.P2P): written from the app's calls.
// It keeps the channels switched to (id -> address) and answers getAuth for them; it moves no
// stream data itself.
package com.wp;

import android.content.Context;

import java.util.HashMap;

public class P2P {

	private static String server = null;
	private static String mac = null;
	private static int port = 0;
	private static final HashMap<Integer, String> channels = new HashMap<Integer, String>();

	/** Starts the engine: tracker server, the device's mac, the local port it serves on, its thread count. */
	public static synchronized void init(Context context, String server, String mac, int port, int n) {
		P2P.server = server;
		P2P.mac = mac;
		P2P.port = port;
	}

	public static synchronized void switchChannel(int id, String address) {
		channels.put(id, address);
	}

	public static synchronized void stopChannel(int id) {
		channels.remove(id);
	}

	/** The key the local port asks for the channel: made from the channel, its address and the device; "" for a channel not switched to. */
	public static synchronized String getAuth(int id) {
		String address = channels.get(id);
		if (address == null)
			return "";
		return Integer.toHexString((id + "@" + address + "#" + mac + ":" + port).hashCode());
	}
}
