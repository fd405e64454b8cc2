// Stand-in for the old Baidu map SDK's MapActivity: the Activity base class a map screen extends.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** Ties the screen's MapViews to the started manager; always succeeds. */
	protected boolean initMapActivity(BMapManager manager) {
		return true;
	}

	/** Whether the map shows a route. */
	protected abstract boolean isRouteDisplayed();
}
