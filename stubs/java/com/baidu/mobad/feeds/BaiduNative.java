// Stand-in for the Baidu mobads SDK's BaiduNative: a native-ad request that never has an ad to
// give, so every request reports failure to its listener.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

	private final BaiduNativeNetworkListener listener;

	public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports NativeErrorCode.LOAD_AD_FAILED to the listener, posted to the calling thread's
	 * looper (the main looper if it has none).
	 */
	public void makeRequest(RequestParameters parameters) {
		Looper looper = Looper.myLooper();
		new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
			}
		});
	}

	public interface BaiduNativeNetworkListener {

		void onNativeLoad(List<NativeResponse> ads);

		void onNativeFail(NativeErrorCode code);
	}
}
