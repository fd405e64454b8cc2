package com.elraro.commom;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elraro.util.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Today's coin state of the signed-in user: the actions whose daily coins are used up (the server
 * answered "2"), whether the "all coins received" tip was shown, and the coins received this run.
 * Kept in the preferences for the day; a new day starts empty.
 */
public class CoinInfo {

	/** Actions that earn coins: 2 read a news, 3 share, 4 comment. */
	private static final int[] COIN_ACTS = { 2, 3, 4 };
	private static final String KEY_DAY = "coin_day";
	private static final String KEY_FULL_ACTS = "coin_full_acts";
	private static final String KEY_ALL_TIP = "coin_all_tip";

	private static CoinInfo instance;

	private final Context context;
	private String day;
	private final Set<String> fullActs = new HashSet<String>();
	private boolean hasGetAllCoin;
	/** Coins received this run: "act_rid" to act. */
	public Map<String, Integer> hasGotCoinMap = new HashMap<String, Integer>();

	private CoinInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CoinInfo getInstance(Context context) {
		if (instance == null) {
			instance = new CoinInfo(context);
		}
		return instance;
	}

	/**
	 * Loads today's state from the preferences.
	 */
	public synchronized void initCoinSta() {
		day = SharedPreferencesUtils.getString(context, KEY_DAY);
		fullActs.clear();
		for (String act : SharedPreferencesUtils.getString(context, KEY_FULL_ACTS).split(",")) {
			if (!TextUtils.isEmpty(act)) {
				fullActs.add(act);
			}
		}
		hasGetAllCoin = SharedPreferencesUtils.getBoolean(context, KEY_ALL_TIP);
		checkDay();
	}

	/**
	 * Forgets the day's state (on sign-out).
	 */
	public synchronized void clearDayCoin() {
		hasGotCoinMap.clear();
		fullActs.clear();
		hasGetAllCoin = false;
		day = today();
		SharedPreferencesUtils.getInstance(context).edit().putString(KEY_DAY, day).remove(KEY_FULL_ACTS)
				.remove(KEY_ALL_TIP).commit();
	}

	/**
	 * True when every coin action is used up today.
	 */
	public synchronized boolean hasGotFullCoin() {
		checkDay();
		for (int act : COIN_ACTS) {
			if (!fullActs.contains(String.valueOf(act))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the "all coins received today" tip was shown.
	 */
	public synchronized boolean isHasGetAllCoin() {
		checkDay();
		return hasGetAllCoin;
	}

	public synchronized void setHasGetAllCoin(boolean hasGetAllCoin) {
		checkDay();
		this.hasGetAllCoin = hasGetAllCoin;
		SharedPreferencesUtils.getInstance(context).edit().putBoolean(KEY_ALL_TIP, hasGetAllCoin).commit();
	}

	/**
	 * True when the action's coins are used up today.
	 */
	public synchronized boolean isCurActFull(int act) {
		checkDay();
		return fullActs.contains(String.valueOf(act));
	}

	/**
	 * Notes that the action's coins are used up today.
	 */
	public synchronized void saveDayTip(String act) {
		checkDay();
		fullActs.add(act);
		SharedPreferencesUtils.setSharedPref(context, KEY_FULL_ACTS, TextUtils.join(",", fullActs));
	}

	/** Starts a new day's state when the date has changed. */
	private void checkDay() {
		if (!today().equals(day)) {
			clearDayCoin();
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
