/*
 * Reads the p2p server and mac from Preferences on the constructing thread, then passes them to
 * P2P.init on the new thread with the fixed arguments 8099 and 3.
 */
package com.obdevan.live.task;

import android.content.Context;

import com.obdevan.live.download.Preferences;
import com.wp.P2P;

public class P2pInitThread extends Thread {

	String server = null;
	String mac = null;
	Context context = null;
	final DebugTags owner;
	
	public P2pInitThread(DebugTags owner, Context context) {
		super();
		this.owner= owner;
		// Read here, once, so preference changes made after construction do not reach this thread.
		this.server = Preferences.getInstance(context).getString("p2p_server", "203.0.113.10");
		this.mac = Preferences.getInstance(context).getString("p2p_mac", "my");
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		P2P.init(context, server, mac, 8099, 3);
	}

}
