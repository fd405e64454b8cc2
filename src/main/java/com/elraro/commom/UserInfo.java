package com.elraro.commom;

import android.content.Context;
import android.text.TextUtils;

import com.elraro.util.SharedPreferencesUtils;
import com.elraro.util.UserUtils;

/**
 * The signed-in user's base info, as the sign-in saved it in the preferences (mi_* keys).
 */
public class UserInfo {

	private static UserInfo instance;

	private final Context context;
	private boolean login;
	private String id;
	private String account;
	private String nickname;
	private String photo;
	private String sex;
	private String telNum;

	private UserInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized UserInfo getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfo(context);
		}
		return instance;
	}

	/**
	 * Reads the user's base info from the preferences; for a signed-in user also restores the
	 * saved coin total, which coin rewards are counted from.
	 */
	public UserInfo getBaseUserInfo() {
		login = SharedPreferencesUtils.getBoolean(context, "is_login");
		id = SharedPreferencesUtils.getString(context, "mi_id");
		account = SharedPreferencesUtils.getString(context, "mi_account");
		nickname = SharedPreferencesUtils.getString(context, "mi_nickname");
		photo = SharedPreferencesUtils.getString(context, "mi_photo");
		sex = SharedPreferencesUtils.getString(context, "mi_sex");
		telNum = SharedPreferencesUtils.getString(context, "mi_telnum");
		if (login && TextUtils.isEmpty(UserUtils.getInstance().getCoinNum())) {
			UserUtils.getInstance().setCoinNum(UserUtils.getInstance().getUserCoin(context));
		}
		return this;
	}
}
