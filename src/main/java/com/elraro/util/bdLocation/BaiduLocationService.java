/*
 * Runs Baidu SDK location lookups through one shared service object and turns the results into the
 * app's stored location. A public requestLocation overload saves the context, and optionally a
 * refresh callback; when the network is up, the private requestLocation builds a repeating
 * LocationClient whose MyLocationListener passes fixes to handleLocationData. A usable fix has its
 * city name trimmed. The city, province, district, address and coordinates are then stored in
 * shared preferences and GeoInfo, the callback is notified, a city-change broadcast is sent and
 * the client is stopped. Failed fixes write fallback values through initDefault and stop the
 * client once 20 s have passed since startTime.
 */
package com.elraro.util.bdLocation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elraro.R;
import com.elraro.commom.GeoInfo;
import com.elraro.ui.CityListActivity;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.view.LocationDialog;

import java.util.ArrayList;
import java.util.List;

public class BaiduLocationService {
	private LocationClient mLocationClient;// 定位客户端
	private MyLocationListener mMyLocationListener;
	private static BaiduLocationService instance;
	/**
	 * Replaced on every public requestLocation call; it is used to build the client, read
	 * preferences, show dialogs and send the broadcast.
	 */
	private Context mContext;//上下文
	/*自定义回调接口，用于请求刷新界面*/
	private CityListActivity.RefreshCurrentCity refreshCurrentCity;
	
	/**
	 * Set from elapsedRealtime when a request starts and compared against the 20000 ms cutoff in
	 * both failure paths.
	 */
	private long startTime=0;//开始定位时间
	/**
	 * Lets handleLocationData show the hint for at most one unusable fix per request.
	 */
	private boolean isFirstLocation=false;//是否是第一次定位

	/**
	 * Lazy singleton; synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static BaiduLocationService getInstance() {
		if (instance == null) {
			instance = new BaiduLocationService();
		}
		return instance;
	}
	/**
	 * 进行位置信息请求
	 */
	private void requestLocation() {
		// Every request builds a fresh client and listener and replaces the fields, after the
		// previous ones are stopped and unregistered.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
		}
		mLocationClient = new LocationClient(mContext);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		option.setNeedDeviceDirect(true);
		// Repeats callbacks every 2000 ms until the client is stopped, either on success or
		// after the 20 s cutoff.
		option.setScanSpan(2000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
        startTime=SystemClock.elapsedRealtime();//记录开始定位的时间，如果定位不成功，超过一定时间则停止定位请求
		isFirstLocation=true;//记录定位服务第一次刷新动作
	}

	/**
	 * Does not clear refreshCurrentCity, so a callback stored by an earlier two-argument call is
	 * still notified on success.
	 */
	public void requestLocation(Context context) {

		mContext=context;
		if (NetworkUtil.isNetworkEnable(context)) {
			requestLocation();
		} else {
			NewsApplication.showShortToast("网络不可用，请检查");

		}
	}

	public void requestLocation(Context context, CityListActivity.RefreshCurrentCity refresh) {
		mContext=context;
		refreshCurrentCity=refresh;
		if(NetworkUtil.isNetworkEnable(context)){
			requestLocation();
		}else{
			NewsApplication.showShortToast("网络不可用，请检查");
		}
	}

	/**
	 * 如果定位出出错，则显示定位服务不可用
	 */
	private void showDialogHint(){
		SharedPreferences sp = SharedPreferencesUtils.getInstance(mContext);
		long nowtime = SystemClock.elapsedRealtime();
		long time = sp.getLong("last_show_dilog_time", 0);
		//保存上次定位出错跳出提示框的时间，定位服务被禁用后，每天跳出一次该提示框
		if (time == 0 || nowtime < time || nowtime - time > 86400000) {
			sp.edit().putLong("last_show_dilog_time", nowtime).commit();
			LocationDialog dialog = new LocationDialog(mContext);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null || location.getLocType() == BDLocation.TypeServerError) {
				showDialogHint();
				if ((SystemClock.elapsedRealtime() - startTime) > (20000)) {
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(mMyLocationListener);
				}
				initDefault();
				return;
			}
			handleLocationData(location);
		}

		public void onConnectHotSpotMessage(String s, int i) {

		}
	}

	/**
	 * 处理从百度服务返回的数据
	 */
	public void handleLocationData(BDLocation location) {

		// A fix is unusable when latitude is Double.MIN_VALUE or the city is empty.
		if (location == null || location.getLatitude() == Double.MIN_VALUE || TextUtils.isEmpty(location.getCity())) {
			if (isFirstLocation) {
				isFirstLocation = false;
				showDialogHint();
			}

			long endTime = SystemClock.elapsedRealtime();
			// With 2000 ms scans, about ten callbacks can arrive before the client is stopped
			// here.
			if ((endTime - startTime) > (20000)) {
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(mMyLocationListener);
			}
			initDefault();

			return;
		}

		String city=location.getCity();
		// Drops one trailing 市, e.g. 上海市 becomes 上海; names without it are stored unchanged.
		if(city.endsWith("市")){
			city=city.substring(0,city.length()-1);
		}
		
		GeoInfo.getInstance().setCity(city);
		SharedPreferencesUtils.setSharedPref(mContext, "location_city",city);
		if(refreshCurrentCity !=null){
			// The callback gets a one-element list holding the trimmed city.
			List<String> currentCityList1 = new ArrayList<String>();
			currentCityList1.add(city);
			refreshCurrentCity.onRefreshCurrentCity(currentCityList1);
		}
		
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_city", city);
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_province", location.getProvince());
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_district",  location.getDistrict());
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_address",  location.getAddrStr());
		// On success current_city is cleared, whereas initDefault fills it with GeoInfo's city.
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"current_city",  "");
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_latitude", String.valueOf(location.getLatitude())); // 纬度
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_longitude", String.valueOf(location.getLongitude())); // 经度

		//城市不为空时，发送广播刷新本地新闻
		String Fdist = GeoInfo.getInstance().getCity(true);
		// The broadcast goes out only when GeoInfo reports a non-empty city after the setCity
		// above; confirmExit sends the same action.
		if (!TextUtils.isEmpty(Fdist)) {
			Intent fIntent = new Intent(
					"com.citychanged.broadcast");
			mContext.sendBroadcast(fIntent);
		}

		GeoInfo.getInstance().setLgd(String.valueOf(location.getLongitude())); // 经度
		GeoInfo.getInstance().setLtd(String.valueOf(location.getLatitude())); // 纬度
		GeoInfo.getInstance().setAddr(String.valueOf(location.getAddrStr())); // 当前完整地址
		GeoInfo.getInstance().setCity(String.valueOf(city));
		
		// Stopping here ends the 2 s repeats once a city has been obtained.
		if (location != null && location.getCity() !=null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
		}
		
	}
	
	/**
	 * 默认设置
	 */
	private void initDefault(){
		// On failure, province, city and current_city all take GeoInfo's current city, and
		// district and address take fixed values; coordinates are left as they were.
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_province",  GeoInfo.getInstance().getCity(true));
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_city",  GeoInfo.getInstance().getCity(true));
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"current_city",  GeoInfo.getInstance().getCity(true));
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_district", "东城区");
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance,
				"location_address", "东城区 ");
	}

	/**
	 * 关闭定位服务
	 */
	public void closeService() {
		// Only stops the client; the listener stays registered until a later request replaces
		// both.
		if(mLocationClient!=null && mLocationClient.isStarted()){
			mLocationClient.stop();
		}
	}

	private String cityTag;

	public void confirmExit(final Context context,String city) {
		try {
			LayoutInflater mInflater = LayoutInflater.from(context);

			View v = mInflater.inflate(R.layout.layout_exit_dialog, null);
			// Kept in a field so the OK listener reads it when the button is clicked.
			cityTag = city;

			TextView tiptitle = (TextView) v.findViewById(R.id.tiptitle);

			tiptitle.setText("您当前可能在 " + city + " 是否切换?");

			// Built on the application context rather than an activity; the window type set below
			// gives it a window of its own.
			final Dialog dialog = new Dialog(context.getApplicationContext(),
					R.style.DialogTheme);

			// Width is the screen width minus 40 dp; e.g. 1080 px at density 3.0 gives 1080 − 120
			// = 960 px.
			int widt = (int) (context.getResources().getDisplayMetrics().widthPixels
					- 40.0F * context.getResources().getDisplayMetrics().density);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(widt,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			dialog.setContentView(v, params);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
			dialog.show();

			v.findViewById(R.id.btn_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View button) {
							// OK makes the offered city GeoInfo's current city and sends the same
							// city-change action as a successful fix.
							GeoInfo.getInstance().setCity(cityTag);
							Intent cityIntent = new Intent(
									"com.citychanged.broadcast");
							context.sendBroadcast(cityIntent, null);
							dialog.dismiss();
						}
					});

			v.findViewById(R.id.btn_cancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View button) {
							dialog.dismiss();
						}
					});
		} catch (Exception e) {
			// Any failure while inflating or showing is only logged, and the dialog then does not
			// appear.
			e.printStackTrace();
		}
	}
	
}
