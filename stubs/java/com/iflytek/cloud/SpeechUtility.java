// Stand-in for the iFlytek speech SDK's SpeechUtility: the process-wide setup call (app id and
// other "key=value" parameters). No speech service is bound.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	/** Makes the process-wide utility; a later call replaces it. */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}
}
