/*
 * Alert dialog that tells the user location is unavailable. Its positive button opens the system
 * location settings screen and its negative button only dismisses it; all texts come from the
 * given context's string resources.
 */
package com.elraro.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.elraro.R;

/**
 * 定位失败时的提示框：提示定位服务不可用，可以直接打开系统的定位设置。
 */
public class LocationDialog extends AlertDialog {

	public LocationDialog(final Context context) {
		super(context);
		setTitle(R.string.location_unavailable_title);
		setMessage(context.getString(R.string.location_unavailable_msg));
		setButton(BUTTON_POSITIVE, context.getString(R.string.location_go_settings), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// NEW_TASK lets the settings screen start even when the context passed in is not
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
}
