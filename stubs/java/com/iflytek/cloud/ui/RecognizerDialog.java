// Stand-in for the iFlytek speech SDK's RecognizerDialog: with no speech service, the dialog
// shows "no speech service" and reports that error to its listener, unless the system property
// iflytek.speech_text gives the text to report as recognised.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

	public static final String PROPERTY_SPEECH_TEXT = "iflytek.speech_text";

	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler handler;
	private RecognizerDialogListener listener;

	/** The init listener gets SpeechError.NO_SPEECH_SERVICE on the calling thread's looper. */
	public RecognizerDialog(Context context, final InitListener initListener) {
		super(context);
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		TextView message = new TextView(context);
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		message.setPadding(pad, pad, pad, pad);
		message.setText(SpeechError.NO_SPEECH_SERVICE_TEXT);
		setContentView(message);
		setCanceledOnTouchOutside(true);
		if (initListener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(SpeechError.NO_SPEECH_SERVICE);
				}
			});
		}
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

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the dialog, then (posted) reports the text of {@link #PROPERTY_SPEECH_TEXT} as the
	 * last result and closes, or reports the missing service when that property is not set.
	 */
	@Override
	public void show() {
		super.show();
		final RecognizerDialogListener l = listener;
		final String text = System.getProperty(PROPERTY_SPEECH_TEXT);
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (text == null || text.isEmpty()) {
						l.onError(new SpeechError(SpeechError.NO_SPEECH_SERVICE_TEXT));
					} else {
						l.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(text) + "}]}]}"), true);
						dismiss();
					}
				}
			});
		}
	}
}
