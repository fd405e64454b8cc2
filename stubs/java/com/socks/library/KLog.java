// Stand-in for the KLog logging library's KLog: the levels the app calls, written to android.util.Log.
package com.socks.library;

import android.util.Log;

public class KLog {

	private static final String TAG = "KLog";

	/** Logs at the ASSERT level. */
	public static void a(String msg) {
		Log.println(Log.ASSERT, TAG, msg);
	}
}
