// Stand-in for the Baidu mobads SDK's NativeErrorCode: why a native-ad request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
	/** No ad could be loaded. */
	LOAD_AD_FAILED
}
