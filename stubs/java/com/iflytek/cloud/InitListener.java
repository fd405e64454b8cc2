// Stand-in for the iFlytek speech SDK's InitListener: the result of setting up a recognizer.
package com.iflytek.cloud;

public interface InitListener {

	/** code is 0 on success, otherwise an error code such as SpeechError.NO_SPEECH_SERVICE. */
	void onInit(int code);
}
