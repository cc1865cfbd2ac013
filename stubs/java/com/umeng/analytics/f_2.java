// Stand-in for the bundled usage-analytics library (com.umeng.analytics.f_2): written from the
// app's calls. The app reports screen create/pause/resume/exit to it; the stand-in sends nothing.
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;

public class f_2 {

	/** Screen paused. */
	public static void a(Activity activity) {
	}

	/** Screen resumed. */
	public static void b(Activity activity) {
	}

	/** Flush the collected events. */
	public static void c(Context context) {
	}

	/** Screen created. */
	public static void d(Activity activity) {
	}

	/** App exits. */
	public static void e(Context context) {
	}
}
