// Stand-in for the Baidu mobads SDK's NativeResponse: one loaded native ad (none are ever loaded
// here).
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

	/** Opens the ad's target for a click on the view showing it. */
	void handleClick(View view);
}
