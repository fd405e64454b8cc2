/*
 * Holds login-profile helpers and a coin-reward flow shared through a lazily created singleton.
 * The static helpers read the account, nickname and user id from preferences, build a LogInfo
 * record, and on logout clear profile and coin keys and send two refresh broadcasts. For rewards,
 * updateUserCoin stores the action code, resource id, context and action name in fields, checks
 * the daily limits kept by CoinInfo, then starts UpdateUserCoinTask. The task copies those fields
 * when it is created, fetches a ValueResult, and on success shows the coins gained, stores the new
 * total and records the reward as received.
 */
package com.elraro.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.commom.CoinInfo;
import com.elraro.commom.GeoInfo;
import com.elraro.entity.Address;
import com.elraro.entity.LogInfo;
import com.elraro.entity.ValueResult;
import com.elraro.ui.BaseActivity;
import com.elraro.view.CoinActipDig;
import com.socks.library.KLog;
import common.utils.tools.RSAUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserUtils {

	public static UserUtils mInstance = null;

	private int act = 0;

	private String actionName;

	private Context mContext;

	private String rid;

	protected String coinNum;

	private Address address;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static UserUtils getInstance() {
		if (mInstance == null) {
			mInstance = new UserUtils();
		}
		return mInstance;
	}

	public static String getAccount(Context ct) {
		SharedPreferences share = ct.getSharedPreferences(ct.getPackageName(), Context.MODE_PRIVATE);
		String tel = share.getString("mi_account", null);
		// Returns the saved account passed through RSAUtils.encrypt, or an empty string when no
		// account is stored.
		return tel != null ? RSAUtils.encrypt(tel) : "";
	}

	public static String getNiName(Context ct) {
		String nickname = null;
		SharedPreferences share = ct.getSharedPreferences(ct.getPackageName(), Context.MODE_PRIVATE);
		String nicknameEntrypt = share.getString("mi_nickname", null);
		// The nickname is kept encrypted and decrypted on each read; a missing or empty value
		// yields an empty string.
		if (!TextUtils.isEmpty(nicknameEntrypt)) {
			nickname = RSAUtils.decrypt(nicknameEntrypt);
		} else {
			nickname = "";
		}
		return nickname;
	}

	public static LogInfo getLogInfoRecord(Context mContext, String news_title, String url, Long recordStartTime, Long recordEndTime) {
		LogInfo logInfo = new LogInfo();
		// Exceptions are caught, so a record that is only partly filled is still returned; tel,
		// operator, refurl and context are always left empty.
		try {
			new Build();
			logInfo = new LogInfo();
			logInfo.setDeviceid(NewsApplication.deviceId);
			logInfo.setAppname(mContext.getResources().getString(R.string.app_name));
			logInfo.setUa(NewsApplication.userAgent);
			logInfo.setTel("");
			logInfo.setModel(Build.MODEL);
			logInfo.setOperator("");
			logInfo.setNet(NewsApplication.wifiType);
			logInfo.setPos(SharedPreferencesUtils.getSharedPref(mContext, "location_address"));
			logInfo.setChannel(mContext.getResources().getString(R.string.umeng_channel_id));
			logInfo.setArea(GeoInfo.getInstance().getCity(false));
			logInfo.setRefurl("");
			logInfo.setTitle(news_title);
			logInfo.setUrl(url);
			logInfo.setContext("");
			logInfo.setStarttime(recordStartTime);
			logInfo.setEndtime(recordEndTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logInfo;
	}

	public static String getUserId(Context ct) {
		String uid = "";
		Boolean isUserLogin = SharedPreferencesUtils.getBoolean(ct, "is_login");
		// Gives the stored id only while the login flag is set, otherwise an empty string.
		if (isUserLogin) {
			uid = SharedPreferencesUtils.getString(ct, "mi_id");
		}
		return uid;
	}

	public static void logout(Context ctx) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Each change goes through its own edit and a synchronous commit, in the default
		// preferences rather than the package-named file read by getAccount and getNiName.
		mPreferences.edit().putBoolean("is_login", false).commit();
		mPreferences.edit().remove("mi_account").commit();
		mPreferences.edit().remove("mi_nickname").commit();
		mPreferences.edit().remove("mi_prov").commit();
		mPreferences.edit().remove("mi_city").commit();
		mPreferences.edit().remove("mi_sex").commit();
		mPreferences.edit().remove("mi_birthday").commit();
		mPreferences.edit().remove("mi_photo").commit();
		mPreferences.edit().remove("mi_telnum").commit();
		mPreferences.edit().remove("mi_integral").commit();
		mPreferences.edit().remove("mi_id").commit();
		mPreferences.edit().remove("mi_lv").commit();
		mPreferences.edit().remove("mi_password").commit();
		mPreferences.edit().remove("mi_datecreation").commit();
		mPreferences.edit().remove("mi_prov").commit();
		mPreferences.edit().remove("mi_city").commit();
		mPreferences.edit().remove("mi_sex").commit();
		mPreferences.edit().remove("my_coin").commit();
		mPreferences.edit().remove("mint_platform").commit();
		mPreferences.edit().remove("my_coin").commit();
		// Resets CoinInfo's per-day coin counters so the next login starts fresh.
		CoinInfo.getInstance(ctx).clearDayCoin();
		NewsApplication.syncNewsTag();

		Intent broadcast = new Intent("com.newslogin.broadcast");
		// Sent through the Context, whereas the headline refresh below goes only to receivers
		// registered with LocalBroadcastManager in this process.
		ctx.sendBroadcast(broadcast, null);
		
		// is_login was committed as false above, so this read normally succeeds and the headline
		// refresh is requested with 0x101 as the KEY_WHERE extra.
		if(!mPreferences.getBoolean("is_login", false)) {
			Intent intent= new Intent(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
			intent.putExtra(HeadLineUtils.KEY_WHERE, 0x101);
			LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
		} 
	}

	public Address getAddress() {
		return address;
	}

	public UserUtils setAddress(Address address) {
		this.address = address;
		return this;
	}

	public void updateUserCoin(String rid, String title, String index, int act, String userId, Context context, String actionName) {
		// Fields are assigned before any check because UpdateUserCoinTask copies them when it is
		// constructed.
		this.act = act;
		mContext = context;
		this.rid = rid;
		this.actionName = actionName;
		if (LoginUtils.isLogin(context)) {
			// Shows the daily-limit dialog only once: the flag set here sends later calls past
			// this branch to the per-resource and per-action checks.
			if (CoinInfo.getInstance(mContext).hasGotFullCoin() && !CoinInfo.getInstance(mContext).isHasGetAllCoin()) {
				new CoinActipDig(mContext, "今天的金币已领完，明天继续呦~~", false).showDialog();
				CoinInfo.getInstance(mContext).setHasGetAllCoin(true);
				return;
			}
			// skip when the coin for this action and resource was already received
			if (CoinInfo.getInstance(mContext).hasGotCoinMap != null && CoinInfo.getInstance(mContext).hasGotCoinMap.size() > 0) {
				// Keys combine action and resource, e.g. act 3 and rid "abc" give "3_abc"; a
				// stored value of 3 means that reward was already paid.
				if (CoinInfo.getInstance(mContext).hasGotCoinMap.containsKey(act + "_" + rid) && CoinInfo.getInstance(mContext).hasGotCoinMap.get(act + "_" + rid) == act) {
					return;
				}
			}
			if (CoinInfo.getInstance(mContext).isCurActFull(act)) {
				return;
			}
			String updateUserCoinUrl = null;
			try {
				// Only the title is URL-encoded; UTF-8 is always supported by Java, so the catch
				// is not reached in practice.
				updateUserCoinUrl = "http://ugc.news.example/u/updateCoinJson.do" + "?rid=" + rid + "&title=" + URLEncoder.encode(title, "utf-8") + "&index=" + index + "&act=" + act
						+ "&userId=" + userId;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			new UpdateUserCoinTask().execute(updateUserCoinUrl);
		}
	}

	public String getCoinNum() {
		return coinNum;
	}

	public UserUtils setCoinNum(String coinNum) {
		this.coinNum = coinNum;
		// Also persists the total under "my_coin" using the application instance as context.
		saveTotalCoin(NewsApplication.sInstance, coinNum);
		return this;
	}

	public void saveTotalCoin(Context ct, String coinNum) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(ct);
		mPreferences.edit().putString("my_coin", coinNum).commit();
	}

	public String getUserCoin(Context c) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(c);
		String coinNum = mPreferences.getString("my_coin", "");
		// A missing or empty stored total is reported as "0".
		if (TextUtils.isEmpty(coinNum)) {
			coinNum = "0";
		}
		return coinNum;
	}

	/**
	 * 用户完成任务更改积分金币
	 */
	class UpdateUserCoinTask extends AsyncTask<String, Integer, ValueResult> {
		/**
		 * Field initializers run in the constructor on the calling thread, so a later
		 * updateUserCoin call cannot change the values this task uses.
		 */
		private final Context mContext = UserUtils.this.mContext;
		private final String actionName = UserUtils.this.actionName;
		private final int act = UserUtils.this.act;
		private final String rid = UserUtils.this.rid;
		@Override
		protected ValueResult doInBackground(String... urlStr) {
			String url = urlStr[0];
			ValueResult vr = TopNewsProcess.getVr(url);
			return vr;
		}

		/**
		 * Result "0" shows the server's message, "1" pays a reward, "2" saves a day tip for the
		 * action, and "3" or any other code does nothing.
		 */
		@Override
		protected void onPostExecute(ValueResult vr) {
			super.onPostExecute(vr);
			try {
				if (vr != null && vr.getResult() != null && !TextUtils.isEmpty(vr.getResult())) {
					if (vr.getResult().equals("0")) {
						BaseActivity.showMsgBox(vr.getErrMsg());
					} else if (vr.getResult().equals("1")) {
						int actNum = 0;
						int userCoin = 0;
						if (!TextUtils.isEmpty(vr.getValue())) {
							actNum = Integer.valueOf(vr.getValue());
						}
						if (!TextUtils.isEmpty(UserUtils.getInstance().getCoinNum())) {
							userCoin = Integer.valueOf(UserUtils.getInstance().getCoinNum());
						}
						// Reward is the new total minus the cached one, e.g. value "150" with
						// cached "120" shows 30; with no cached total the whole 150 is shown.
						int coinNum = actNum - userCoin;
						new CoinActipDig(mContext, actionName + "  奖励" + coinNum + "金币", true).showDialog();
						UserUtils.getInstance().setCoinNum(String.valueOf(actNum));
						CoinInfo.getInstance(mContext).hasGotCoinMap.put(act + "_" + rid, act);
					} else if (vr.getResult().equals("2")) {
						CoinInfo.getInstance(mContext).saveDayTip(String.valueOf(act));
					} else if (vr.getResult().equals("3")) {

					}
				}
			} catch (Exception e) {
				// A non-numeric value throws here before the total and map are updated, so the
				// reward is not recorded.
				KLog.a(e.toString());
				e.printStackTrace();
			}
		}
	}
}
