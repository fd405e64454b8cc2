package com.elraro.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.elraro.R;

/**
 * 加载数据时的等待框：show() 显示，数据回来后 close() 关闭。
 */
public class CustomProgressDialog extends ProgressDialog {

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

	/** 关闭等待框，没显示时什么也不做 */
	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
}
