// Stand-in for the old iFlytek speech SDK's RecognizerDialog: with no speech service, the dialog
// shows "no speech service" and ends with that error; nothing is recognised.
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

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

	/** Shows the dialog, then ends the session with the missing-service error (posted). */
	@Override
	public void show() {
		super.show();
		final RecognizerDialogListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onEnd(new SpeechError(SpeechError.NO_SPEECH_SERVICE_TEXT));
				}
			});
		}
	}
}
