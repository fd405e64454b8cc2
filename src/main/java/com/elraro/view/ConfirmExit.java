/*
 * Builds and shows the dialog in its constructor; the object keeps no reference to it, so creating
 * one is the whole call.
 */
package com.elraro.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elraro.R;

/**
 * 取消收藏的确认框，创建即显示；点“确定”回调 onCirmInterestListener，点“取消”只关闭。
 */
public class ConfirmExit {

	public interface OnCirmInterestListener {
		void onCirmInterestListener();
	}

	public ConfirmExit(Context context, final OnCirmInterestListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.confirm_cancel_fav)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A null listener is allowed; OK then only closes the dialog.
						if (listener != null) {
							listener.onCirmInterestListener();
						}
					}
				})
				.setNegativeButton(R.string.dialog_cancel, null)
				.show();
	}
}
