// Stand-in for the old iFlytek speech SDK's RecognizerDialogListener: results of the dialog.
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	/** error is null when recognition ended normally. */
	void onEnd(SpeechError error);
}
