// Stand-in for the old iFlytek speech SDK's RecognizerDialog: with no speech service, the dialog
// shows "no speech service" and ends with that error; the system property iflytek.speech_text
// gives the text to report as recognised instead.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

public class RecognizerDialog extends Dialog {

	private final Handler handler;
	private RecognizerDialogListener listener;
	private String engine;
	private String engineParams;
	private String grammar;
	private SpeechConfig.RATE sampleRate = SpeechConfig.RATE.rate16k;

	/** initParams: "key=value" pairs such as "appid=...". */
	public RecognizerDialog(Context context, String initParams) {
		super(context);
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		TextView message = new TextView(context);
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		message.setPadding(pad, pad, pad, pad);
		message.setText(SpeechError.NO_SPEECH_SERVICE_TEXT);
		setContentView(message);
		setCanceledOnTouchOutside(true);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
		this.engineParams = params;
		this.grammar = grammar;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		this.sampleRate = rate;
	}

	/**
	 * Shows the dialog, then (posted) reports the text of iflytek.speech_text as the last result,
	 * ends normally and closes, or ends with the missing-service error when it is not set.
	 */
	@Override
	public void show() {
		super.show();
		final RecognizerDialogListener l = listener;
		final String text = System.getProperty("iflytek.speech_text");
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (text == null || text.isEmpty()) {
						l.onEnd(new SpeechError(SpeechError.NO_SPEECH_SERVICE_TEXT));
						return;
					}
					RecognizerResult result = new RecognizerResult();
					result.text = text;
					ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
					results.add(result);
					l.onResults(results, true);
					l.onEnd(null);
					dismiss();
				}
			});
		}
	}
}
