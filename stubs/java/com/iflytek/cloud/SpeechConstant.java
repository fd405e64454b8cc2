// Stand-in for the iFlytek speech SDK's SpeechConstant: the parameter names the app sets.
package com.iflytek.cloud;

public class SpeechConstant {
	public static final String APPID = "appid";
	public static final String DOMAIN = "domain";
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	/** Silence before speech, in ms, after which listening stops. */
	public static final String VAD_BOS = "vad_bos";
	/** Silence after speech, in ms, that ends it. */
	public static final String VAD_EOS = "vad_eos";
	/** "1" for punctuation in the result, "0" for none. */
	public static final String ASR_PTT = "asr_ptt";
	public static final String ASR_AUDIO_PATH = "asr_audio_path";
	public static final String VOLUME = "volume";
	public static final String CLOUD_GRAMMAR = "cloud_grammar";
	public static final String SAMPLE_RATE = "sample_rate";
}
