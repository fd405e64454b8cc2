// Stand-in for the iFlytek speech SDK's RecognizerDialog: with no speech service, the dialog
// shows "no speech service" and reports that error to its listener; nothing is recognised.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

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

	/** Shows the dialog, then reports the missing service to the listener (posted). */
	@Override
	public void show() {
		super.show();
		final RecognizerDialogListener l = listener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onError(new SpeechError(SpeechError.NO_SPEECH_SERVICE_TEXT));
				}
			});
		}
	}
}
