// Stand-in for the iFlytek speech SDK's SpeechError: why recognition failed.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	/** Init result and error given when no speech service is there to recognise speech. */
	public static final int NO_SPEECH_SERVICE = 21001;
	public static final String NO_SPEECH_SERVICE_TEXT = "no speech service";

	public SpeechError(String description) {
		super(description);
	}

	public String getErrorDescription() {
		return getMessage();
	}
}
