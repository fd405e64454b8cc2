/*
 * Wraps a title-less Dialog whose only content is a centred TextView with the given message. It
 * closes on a touch outside or when dismissDialg is called.
 */
package com.elraro.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 简单的提示对话框，只显示一行文字，由调用者关闭
 */
public class MyDialog {

	private Dialog dialog;

	public MyDialog(Context context, String message) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView tv = new TextView(context);
		// 20 dp converted for the screen density: at density 3.0 this is 60 px on each side.
		int padding = ScreenUtil.dip2px(context, 20);
		tv.setPadding(padding, padding, padding, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setText(message);
		dialog.setContentView(tv);
		dialog.setCanceledOnTouchOutside(true);
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialg() {
		// Checked first so calling it on a hidden dialog does nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
