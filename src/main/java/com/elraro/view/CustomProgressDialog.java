/*
 * Indeterminate loading dialog that keeps a static reference to the most recently shown instance,
 * so code without the instance can close it through close(). show() records the instance, and
 * onDetachedFromWindow clears the reference only if it still points at this one.
 */
package com.elraro.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.elraro.R;

/**
 * 加载数据时的等待框：show() 显示，数据回来后 close() 关闭。
 * close() 关闭的是最后显示的那一个，所以 show(activity) 显示的也能静态地关闭。
 */
public class CustomProgressDialog extends ProgressDialog {

	private static CustomProgressDialog current;

	/** 显示一个可取消的等待框 */
	public static CustomProgressDialog show(Activity activity) {
		CustomProgressDialog dialog = new CustomProgressDialog(activity, true);
		dialog.show();
		return dialog;
	}

	/**
	 * @param cancelable 是否可以按返回键取消
	 */
	public CustomProgressDialog(Context context, boolean cancelable) {
		super(context);
		setMessage(context.getString(R.string.progress_loading));
		setIndeterminate(true);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		current = this;
		super.show();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// This guard stops an older dialog that is going away from clearing the reference to a
		// newer one that is still showing.
		if (current == this) {
			current = null;
		}
	}

	/** 关闭等待框，没显示时什么也不做 */
	public static void close() {
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		current = null;
	}
}
