/*
 * Phone login by SMS code. requestValidateCode and login check the input and the network, disable
 * their button, show a progress dialog and start a task; GetValidateCodeTask starts the 60-second
 * resend countdown on success, and LoginTask verifies the code, looks up the account and loads its
 * details. A successful login writes the user fields to mPreferences in one commit, updates the
 * coin count, syncs news tags, broadcasts the login and closes.
 */
package com.elraro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.UserMore;
import com.elraro.util.LoginUtils;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.UserUtils;

/**
 * 登录界面：手机号码 + 短信验证码登录，新号码验证后即注册。
 * 成功后把用户信息存入默认配置（is_login、mi_*）、金币数记为账号的积分，发送登录广播并关闭。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 短信验证码的账号类型（手机）和入口（登录） */
	private static final String REG_TYPE = "1";
	private static final String ENTRANCE = "1";

	private EditText mPhoneEt;//手机号码输入框
	private EditText mValidateEt;//验证码输入框
	private TextView mValidateBtn;//获取验证码按钮
	private TextView mSubmit;//登录

	/** Seconds elapsed in the resend countdown; reset to 0 when it reaches 60. */
	private int start = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.btn_back).setOnClickListener(this);
		mPhoneEt = (EditText) findViewById(R.id.et_phone);
		mValidateEt = (EditText) findViewById(R.id.et_validate_code);
		mValidateBtn = (TextView) findViewById(R.id.btn_validate_code);
		mSubmit = (TextView) findViewById(R.id.submit_btn);
		mValidateBtn.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so the runnable no longer touches the button after the
		// activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_validate_code: //验证码获取
				requestValidateCode();
				break;
			case R.id.submit_btn: //登录
				login();
				break;
			default:
				break;
		}
	}

	Handler handler = new Handler();
	/**
	 * Runs once a second: each run shows 60 - start and increments start, so the button counts
	 * 60s, 59s down to 1s over 60 runs, and the 61st run, with start at 60, re-enables it and
	 * resets start to 0.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int leftTime = 60 - start;
			if (leftTime == 0) {
				mValidateBtn.setText(R.string.login_get_code);
				mValidateBtn.setEnabled(true);
				start = 0;
			} else {
				mValidateBtn.setText(leftTime + "s后重新获取");
				mValidateBtn.setEnabled(false);
				handler.postDelayed(this, 1000);
				start++;
			}
		}
	};

	private void requestValidateCode() {
		String phoneNum = mPhoneEt.getText().toString().trim();
		if (!LoginUtils.isPhoneNum(phoneNum)) {
			showToast("请输入正确的手机号码");
			return;
		}
		if (!NetworkUtil.isNetworkEnable(this)) {
			showToast("网络不可用");
			return;
		}
		// Disabled before the request so repeated taps can't send several codes; it is enabled
		// again on failure or when the countdown ends.
		mValidateBtn.setEnabled(false);
		LoginUtils.showProgressDialog(this);
		new GetValidateCodeTask().execute(phoneNum);
	}

	private void login() {
		String phoneNum = mPhoneEt.getText().toString().trim();
		if (!LoginUtils.isPhoneNum(phoneNum)) {
			showToast("请输入正确的手机号码");
			return;
		}
		String code = mValidateEt.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
			return;
		}
		if (!NetworkUtil.isNetworkEnable(this)) {
			showToast("网络不可用");
			return;
		}
		mSubmit.setEnabled(false);
		LoginUtils.showProgressDialog(this);
		new LoginTask().execute(phoneNum, code);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private class GetValidateCodeTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return TopNewsProcess.getValidateCode(params[0], REG_TYPE, ENTRANCE);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			LoginUtils.closeProgressDialog();
			// Success starts the countdown right away, which keeps the button disabled until it
			// ends.
			if (result) {
				showToast("验证码已发送");
				handler.postDelayed(runnable, 0);
			} else {
				mValidateBtn.setEnabled(true);
				showToast("获取验证码失败");
			}
		}
	}

	/**
	 * Verifies the code, asks the passport for the number's account and then for its info.
	 * Returns that info, or null with the message to show in {@link #error}.
	 */
	private class LoginTask extends AsyncTask<String, Integer, UserMore> {

		private String error;

		@Override
		protected UserMore doInBackground(String... params) {
			String phone = params[0];
			// A wrong code stops here without calling the account lookups.
			if (!TopNewsProcess.getVerifyValidateCode(phone, REG_TYPE, ENTRANCE, params[1])) {
				error = "验证码错误";
				return null;
			}
			// Set before the lookups so any later failure, including an exception, reports the
			// generic message.
			error = "登录失败";
			try {
				JSONObject exist = JSON.parseObject(TopNewsProcess.checkUserExist(phone, true));
				// The lookup counts only when its JSON has result "1"; its userId then selects the
				// account whose details are loaded.
				if (exist != null && "1".equals(exist.getString("result"))) {
					return TopNewsProcess.moreUserInfo(exist.getString("userId"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserMore user) {
			LoginUtils.closeProgressDialog();
			mSubmit.setEnabled(true);
			// A user without an id counts as a failed login.
			if (user == null || TextUtils.isEmpty(user.getId())) {
				showToast(error);
				return;
			}
			// commit writes synchronously, so is_login and the mi_* values are stored before the
			// login broadcast goes out.
			mPreferences.edit().putString("mi_id", user.getId())
					.putString("mi_account", user.getAccount())
					.putString("mi_nickname", user.getNickName())
					.putString("mi_telnum", user.getTelNum())
					.putString("mi_photo", user.getPhoto())
					.putString("mi_sex", user.getSex())
					.putString("mi_integral", user.getIntegral())
					.putBoolean("is_login", true).commit();
			// The account's integral is used as its coin count.
			UserUtils.getInstance().setCoinNum(user.getIntegral());
			NewsApplication.syncNewsTag();
			// Other screens learn of the login through this broadcast action.
			sendBroadcast(new Intent("com.newslogin.broadcast"), null);
			showToast("登录成功");
			finish();
		}
	}
}
