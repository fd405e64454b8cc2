// Stand-in for the JPush SDK's CustomPushNotificationBuilder: the notification layout and icons
// the app registers for its pushes.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

	final int layout;
	final int iconViewId;
	final int titleViewId;
	final int textViewId;
	/** Small icon shown in the status bar. */
	public int statusBarDrawable;
	/** Image set on the layout's icon view. */
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layout, int iconViewId, int titleViewId, int textViewId) {
		this.layout = layout;
		this.iconViewId = iconViewId;
		this.titleViewId = titleViewId;
		this.textViewId = textViewId;
	}
}
