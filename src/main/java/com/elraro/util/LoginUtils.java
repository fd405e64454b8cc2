package com.elraro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elraro.R;

/**
 * Only static helpers; the private constructor blocks instances.
 */
public final class LoginUtils {

	private LoginUtils() {
	}

	/**
	 * 验证手机号码
	 * 
	 * @param phoneNum
	 * @return boolean
	 */
	public static boolean isPhoneNum(String phoneNum) {
		if (!TextUtils.isEmpty(phoneNum)) {
			// The regex already forces 11 digits (a leading 1, a two-digit prefix, then 8 digits);
			// the length check only rejects other lengths before matching.
			boolean checkLength = phoneNum.length() == 11;// 检测长度
			if (checkLength) {
				String regx = "^1(3[0-9]|4[579]|5[0-35-9]|7[0135-8]|8[0-9])\\d{8}$";
				return phoneNum.matches(regx);// 检测格式是否符合
			}
		}
		return false;
	}

	// 进度条对话框
	public static Dialog pDialog = null;

	/**
	 * 弹出进度条
	 * 
	 * @param context
	 */
	public static void showProgressDialog(Context context) {
		if (context != null) {
			// 当pDialog 中的Context对象和当前的Context对象不相同或者为null时，
			// 就重新实例化pDialog对象
			if (pDialog == null) {
				pDialog = new Dialog(context, R.style.loading_dialog);
				// Throws ClassCastException unless the context is an Activity, so callers must
				// pass one.
				pDialog.setOwnerActivity((Activity) context);
				pDialog.setCancelable(false);
				pDialog.setContentView(R.layout.dialog_progress);
			} else if (pDialog.getOwnerActivity() != context) {
				pDialog = new Dialog(context, R.style.loading_dialog);
				pDialog.setOwnerActivity((Activity) context);
				pDialog.setCancelable(false);
				pDialog.setContentView(R.layout.dialog_progress);
			}
			// A new dialog replaces pDialog whenever the owner differs, so the field always
			// belongs to the latest caller.
			Activity activity = pDialog.getOwnerActivity();
			// 只有在ownerActivity存在且未结束时才显示
			if (activity != null && !activity.isFinishing()
					&& !pDialog.isShowing()) {
				pDialog.show();
			}
		} else {

			throw new RuntimeException("Context对象不能为空");

		}
	}

	/**
	 * 关闭进度条
	 * 
	 */
	public static void closeProgressDialog() {
		/* 关闭后释放对Activity的引用 */
		if (pDialog != null) {
			// Dismiss even when the owner is finishing, then drop the reference so the
			// static field does not keep the activity alive.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			pDialog = null;
		}
	}

	/**
	 * 简单toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否登录，从配置文件读取
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		return SharedPreferencesUtils
				.getBoolean(context, "is_login");
	}
}
