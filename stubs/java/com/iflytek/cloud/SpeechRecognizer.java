// Stand-in for the iFlytek speech SDK's SpeechRecognizer: keeps its parameters; with no speech
// service its init reports SpeechError.NO_SPEECH_SERVICE.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private final Map<String, String> params = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	/** The listener gets onInit on the calling thread's looper (the main looper if it has none). */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		if (listener != null) {
			Looper looper = Looper.myLooper();
			new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(SpeechError.NO_SPEECH_SERVICE);
				}
			});
		}
		return new SpeechRecognizer();
	}

	/** A null value removes the parameter. */
	public boolean setParameter(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}
}
