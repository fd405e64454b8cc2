// Stand-in for the old iFlytek speech SDK's SpeechError: why recognition ended without a result.
package com.iflytek.speech;

public class SpeechError extends Exception {

	public static final String NO_SPEECH_SERVICE_TEXT = "no speech service";

	public SpeechError(String description) {
		super(description);
	}
}
