/*
 * Host contract for showing and hiding a web view's custom view, toggling the status bar, going
 * back and pausing.
 */
package com.elraro.interfaces;

import android.view.View;
import android.webkit.WebChromeClient;

public interface WebVideoViewInterface {

	public void setStatusBarVisibility(boolean visible);

	public void gobackWeb();
	
	public void showCustomView(View view,
			WebChromeClient.CustomViewCallback callback);

	public void hideCustomView();
	
	public void onPause();
}
