// Stand-in for the bundled ForceTV P2P engine library (com.forcetech.android.ForceTV): written
// from the app's calls. Its one start method starts the engine once per process.
package com.forcetech.android;

public class ForceTV {

	private static boolean started = false;

	/** Starts the engine; true when this call started it, false when it was already running. */
	public boolean a() {
		synchronized (ForceTV.class) {
			if (started)
				return false;
			started = true;
			return true;
		}
	}
}
