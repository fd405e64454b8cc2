/*
 * Shows a Baidu map that follows the device's position, under a shared footer menu. onCreate
 * builds the map manager, map view, location manager and a my-location overlay, then starts a
 * Timer that runs a LoaclTask built with locationHandler. That handler and the location listener
 * both call locationPoint, which reads the latest fix and animates the map center to it. onResume
 * re-registers the overlay and listener, onPause removes them, and onDestroy cancels the timer and
 * destroys the manager, so the manager lives from onCreate to onDestroy.
 */
package com.elraro;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.umeng.analytics.MobclickAgent;

import common.utils.activity.ActivityUtils;
import common.utils.activity.MainMenu;

import java.util.Timer;

public class MyMapActivity extends MapActivity {
	private LinearLayout menu_layout = null;
	private MainMenu mainMenu = null;
	
	/**
	 * The map view, controller, location manager and overlay are all created in onCreate and used
	 * unguarded by onResume and onPause, which Android only calls after onCreate.
	 */
	private MapView bmapView = null;
	private BMapManager bMapManager = null;
	private MapController mapController = null;
	private MKLocationManager locationManager = null;
	private MyLocationOverlay myLocationOverlay = null;
	private LocationListener locationListener = null;
	/**
	 * The last fix read by locationPoint and the point converted from it; each call overwrites
	 * both.
	 */
	private GeoPoint geo = null;
	private Location location = null;
	
	private Handler locationHandler = null;
	private LoaclTask loaclTask = null;
	private Timer scheduler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 切换横竖屏 */
		ActivityUtils.getInstance().setScreenOrientation(this);
		
		setContentView(R.layout.map_activity);
		/** 保证Activity能被完全销毁 */
		ActivityUtils.activityList.add(this);
		/** 显示主菜单栏 */
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
		menu_layout.setVisibility(View.VISIBLE);
		footerSetting();
		
		/** 创建BMapManager */
		bMapManager = new BMapManager(getApplication());
		/** 如果使用MapView组件，初始化BMapManager */
		bMapManager.init("YOUR_BAIDU_MAP_KEY", new MyGeneralListener());
		bMapManager.start();
		/** MapView之前创建调用Activity.initMapActivity */
		super.initMapActivity(bMapManager);
		bmapView = (MapView) findViewById(R.id.bmapView);
		mapController = bmapView.getController();
		/** 设置放大级别 */
		mapController.setZoom(14);
		locationManager = bMapManager.getLocationManager();
		/** 启用定位提供者 */
		locationManager.enableProvider(1);
		myLocationOverlay = new MyLocationOverlay(getApplicationContext(), bmapView);
		myLocationOverlay.enableMyLocation();
		/** 设置指南针 */
		myLocationOverlay.enableCompass();
		
		// The handler is bound to the looper of the thread running onCreate, the main thread, so
		// messages sent from another thread, such as the Timer's, are handled where the map view
		// may be changed.
		locationHandler = new Handler(Looper.myLooper()){
			@Override
			public void handleMessage(Message msg) {
				locationPoint();
			}
		};
		
		locationListener = new LocationListener() {
			
			@Override
			public void onLocationChanged(Location location) {
				locationPoint();
			}
		};
		loaclTask = new LoaclTask(locationHandler);
		scheduler = new Timer();
		// The first run comes after 1000 ms and then one every 5000 ms, on the Timer's own
		// background thread, until onDestroy cancels it.
		scheduler.schedule(loaclTask, Long.valueOf("1000"), Long.valueOf("5000")); 
	}
	
	/**
	 * Does nothing when there is no location manager or no fix yet.
	 */
	private void locationPoint() {
		if(null != locationManager){
			location = locationManager.getLocationInfo();
			if (null != location) {
				/** 经纬度换算为微度后移动地图中心 */
				geo = new GeoPoint((int)(location.getLatitude()*1E6),(int)(location.getLongitude()*1E6));
				// The point handed to animateTo is in microdegrees: a latitude of 39.915 becomes
				// 39915000, and the cast drops any further digits.
				mapController.animateTo(geo);
			}
		}
	}

	/**
	 * 注册地图事件
	 */
	private void registerMapListener() {
		// Clearing first keeps repeated resumes from stacking copies of the overlay.
		bmapView.getOverlays().clear();
		bmapView.getOverlays().add(myLocationOverlay);
		// Removing before requesting keeps the same listener from being registered twice when
		// onResume runs again after onPause.
		locationManager.removeUpdates(locationListener);
		locationManager.requestLocationUpdates(locationListener);
	}
	/**
	 * onResume / onPause 若需要使用百度MapView地图需要在进入该activity时开启对应生命周期
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		initMapHeight();
		registerMapListener();
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Location updates and the overlay's positioning and compass stop while paused; onResume
		// turns them back on.
		locationManager.removeUpdates(locationListener);
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer ends further LoaclTask runs, and only then is the map manager
		// destroyed.
		scheduler.cancel();
		bMapManager.destroy();
	}
	/**
	 * BMapManager 初始化回调
	 */
	class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
		}
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Sets the map view's layout height to the second value from getWidthHeight minus 60; for
	 * example, 800 becomes 740.
	 */
	private void initMapHeight(){
		int[] size = ActivityUtils.getInstance().getWidthHeight(this);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bmapView.getLayoutParams();
		params.height = (size[1]-30-30);
	}
	
	/**
	 * 菜单栏初始化
	 */
	private void footerSetting() {
		mainMenu = MainMenu.getInstance(this, this, menu_layout, null, "1458", null);
		
		ImageButton menu_up_button = (ImageButton) menu_layout.findViewById(R.id.menu_up_button);
		menu_up_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				/**功能还未实现*/
			}
		});
		ImageButton menu_home_button = (ImageButton) menu_layout.findViewById(R.id.menu_home_button);
		menu_home_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				/** 回到首页 */
				ActivityUtils.getInstance().to_home_Transition(MyMapActivity.this,MyMapActivity.this.getApplicationContext(),MainActivity.class);
			}
		});
		ImageButton menu_back_button = (ImageButton) menu_layout.findViewById(R.id.menu_back_button);
		menu_back_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ActivityUtils.getInstance().back_leftOUT_rightIN_Transition(MyMapActivity.this,MyMapActivity.this.getApplicationContext());
			}
		});
		// Declared final so the listener can reach this same button; after one click it stays
		// disabled for the life of the view.
		final ImageButton menu_go_button = (ImageButton) menu_layout.findViewById(R.id.menu_go_button);
		menu_go_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				menu_go_button.setEnabled(false);
			}
		});
	}
	/**
	 * 按返回键时执行返回切换动画
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the slide-back transition on back, then still hands the event to super, so the
		// default back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.getInstance().back_leftOUT_rightIN_Transition(this,getApplicationContext());
		}
		return super.onKeyDown(keyCode, event);
	}
}
