/*
 * Dialog fragment with a redemption-success message and a service phone number passed in through
 * newInstance.
 */
package com.elraro.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 兑换成功提示，带客服电话
 */
public class ConversionSuccessDialog extends DialogFragment {

	public static ConversionSuccessDialog newInstance(String phone) {
		Bundle args = new Bundle();
		// Kept in the arguments bundle rather than a field, so the number is still there when the
		// fragment is re-created.
		args.putString("phone", phone);
		ConversionSuccessDialog dialog = new ConversionSuccessDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("兑换成功")
				.setMessage("如有疑问请联系客服：" + getArguments().getString("phone"))
				.setPositiveButton("确定", null).create();
	}
}
