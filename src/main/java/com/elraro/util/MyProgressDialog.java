/*
 * Builds a fresh non-cancelable, indeterminate progress dialog with a fixed wait message on every
 * getInstance call, overwriting the static field each time.
 */
package com.elraro.util;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {

	private static MyProgressDialog dialog;

	private MyProgressDialog(Context context) {
		super(context);
	}

	public static MyProgressDialog getInstance(Context context) {
			dialog = new MyProgressDialog(context);
			dialog.setMessage("请稍候...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
		return dialog;
	}
}
