/*
 * Shows a speech recognition dialog and hands the transcribed text to a callback. Each
 * showIatDialog call first runs initVoice, which initializes the speech SDK with the app id,
 * replaces the static dialog, and configures a recognizer instance local to initVoice from
 * preference values. The dialog is then set up with the engine and sample rate from preferences.
 * Its listener appends the first candidate word of every slot in each partial result to one buffer
 * and passes the whole text to the callback on the last result.
 */
package com.elraro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.elraro.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceUtil {
	private static final String VOICE_APP_ID = "YOUR_IFLYTEK_APP_ID";

	/**
	 * Recreated on every showIatDialog call, so only the most recent dialog is held.
	 */
	private static RecognizerDialog iatDialog;

	private static void initVoice(Context c, SharedPreferences sp) {
		// The SDK must be initialized before the dialog and recognizer below are created.
		SpeechUtility.createUtility(c, SpeechConstant.APPID + "=" + VOICE_APP_ID);

		InitListener initListener = new InitListener() {
			// The initialization code is ignored.
			@Override
			public void onInit(int code) {
			}
		};
		iatDialog = new RecognizerDialog(c, initListener);

		SpeechRecognizer mRecognizer = SpeechRecognizer.createRecognizer(c, initListener);
		mRecognizer.setParameter (SpeechConstant.DOMAIN, "iat");
		mRecognizer.setParameter (SpeechConstant.LANGUAGE, "zh_cn");
		mRecognizer.setParameter (SpeechConstant.ACCENT, "mandarin ");

		// 设置语音前端点:静音超时时间，单位ms
		mRecognizer.setParameter (SpeechConstant.VAD_BOS, sp.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，单位ms
		mRecognizer.setParameter (SpeechConstant.VAD_EOS, sp.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mRecognizer.setParameter (SpeechConstant.ASR_PTT, sp.getString("iat_punc_preference", "0"));

		mRecognizer.setParameter (SpeechConstant.ASR_AUDIO_PATH, "/sdcard/iflytek/wavaudio.pcm");

		mRecognizer.setParameter (SpeechConstant.VOLUME, "20");
	}

	public static void showIatDialog(final Context c, final OnVoiceCallback callback) {
		SharedPreferences mSharedPreferences = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
		initVoice(c, mSharedPreferences);

		// 获取本地保存的识别引擎的设置信息
		String engine = (mSharedPreferences.getString(c.getString(R.string.preference_key_iat_engine),
				c.getString(R.string.preference_default_iat_engine)));
		iatDialog.setParameter(SpeechConstant.CLOUD_GRAMMAR, null);
		iatDialog.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		iatDialog.setParameter(SpeechConstant.DOMAIN, engine);
		String rate = mSharedPreferences.getString(c.getString(R.string.preference_key_iat_rate),
				c.getString(R.string.preference_default_iat_rate));
		// Only the stored value "rate8k" selects 8000 Hz; any other value gives 16000.
		if (rate.equals("rate8k")) {
			iatDialog.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
		} else {
			iatDialog.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
		}

		// One buffer per dialog showing, filled across all onResult calls of that session.
		final StringBuffer ret = new StringBuffer();
		iatDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				String resultStr = results.getResultString();
				try {
					JSONTokener tokener = new JSONTokener(resultStr);
					JSONObject joResult = new JSONObject(tokener);

					// Each result holds "ws" slots with "cw" candidates, e.g. slots whose first
					// "w" values are "ni" and "hao" append "nihao".
					JSONArray words = joResult.getJSONArray("ws");
					for (int i = 0; i < words.length(); i++) {
						// 转写结果词，默认使用第一个结果
						JSONArray items = words.getJSONObject(i).getJSONArray("cw");
						JSONObject obj = items.getJSONObject(0);
						ret.append(obj.getString("w"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (isLast && callback != null) {
					callback.handleVoiceResult(ret.toString());
				}
			}

			@Override
			public void onError(SpeechError error) {
				// Errors only show a toast; the callback is not called.
				Toast.makeText(c, error.getErrorDescription(), Toast.LENGTH_SHORT).show();
			}

		});
		iatDialog.show();
	}

	public interface OnVoiceCallback {
		void handleVoiceResult(String text);
	}
}
