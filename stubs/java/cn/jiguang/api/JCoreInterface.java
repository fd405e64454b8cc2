// Stand-in for the JCore SDK's JCoreInterface: only the debug switch the app sets.
package cn.jiguang.api;

import android.util.Log;

public class JCoreInterface {

	private static boolean debugMode;

	/** Turns on the push SDK's logging to the "JPush" tag. */
	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** Used by the push stand-in: logs to "JPush" while debug mode is on. */
	public static void log(String msg) {
		if (debugMode) {
			Log.d("JPush", msg);
		}
	}
}
