/*
 * Shows a saved weather forecast. The JSON cached under "weather_data" in shared preferences is
 * parsed into WeatherItem objects; the first fills the large today section and the next four fill
 * four forecast rows. After 17:00 each entry shows its night icon and its night weather and wind
 * instead of the day ones. Nothing is fetched here: with no cached data, or a null parse result,
 * the layout keeps its initial contents. The back button returns to MainActivity and closes this
 * screen.
 */
package com.elraro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.bean.WeatherItem;

import common.utils.activity.ActivityUtils;
import common.utils.properties.JsonUtil;
import common.utils.properties.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class WeatherActivity extends BaseActivity
{
	  // 返回按钮
	  private Button mBtnBack;
	  // 城市
	  private TextView mTvCity = null;
	  // 气温
	  private TextView tvTempreture = null;
	  // 风向
	  private TextView tvWind = null;
	  // 日期
	  private TextView tvDay = null;
	  // 天气图标
	  private ImageView mIvWeather = null;
	  // 以下是下面的
	  private TextView tvBottom01 = null;
	  /**
	   * Each forecast row has week, date, icon, temperature and weather-and-wind views numbered 1
	   * to 5. The rows are prefixed 0, 1, 3 and 4 and take list items 1 to 4 in that order.
	   */
	  private TextView tvBottom11 = null;
	  private TextView tvBottom31 = null;
	  private TextView tvBottom41 = null;
	  private TextView tvBottom02 = null;
	  private TextView tvBottom12 = null;
	  private TextView tvBottom32 = null;
	  private TextView tvBottom42 = null;
	  private ImageView ivBottom03 = null;
	  private ImageView ivBottom13 = null;
	  private ImageView ivBottom33 = null;
	  private ImageView ivBottom43 = null;
	  private TextView tvBottom04 = null;
	  private TextView tvBottom14 = null;
	  private TextView tvBottom34 = null;
	  private TextView tvBottom44 = null;
	  private TextView tvBottom05 = null;
	  private TextView tvBottom15 = null;
	  private TextView tvBottom35 = null;
	  private TextView tvBottom45 = null;

	  /** Called when the activity is first created. */
	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    ActivityUtils.getInstance().setFullScreenOrientation(this);
	    setContentView(R.layout.detail_whether_activity);
	    // initView must run first, because setListener and showWeather use the fields it fills,
	    // which are null until then.
	    initView();
	    setListener();
	    showWeather();
	  }

	  private void setListener()
	  {
	    mBtnBack.setOnClickListener(new OnClickListenerImpl());
	  }

	  private void initView()
	  {
	    mBtnBack = (Button) findViewById(R.id.btn_back);
	    mTvCity = (TextView) findViewById(R.id.tv_city);
	    tvTempreture = (TextView) findViewById(R.id.tv_tempreture);
	    tvWind = (TextView) findViewById(R.id.tv_wind);
	    tvDay = (TextView) findViewById(R.id.tv_day);
	    mIvWeather = (ImageView) findViewById(R.id.iv_up_weather);
	    tvBottom01 = (TextView) findViewById(R.id.tv_bottom_01);
	    tvBottom02 = (TextView) findViewById(R.id.tv_bottom_02);
	    ivBottom03 = (ImageView) findViewById(R.id.iv_bottom_03);
	    tvBottom04 = (TextView) findViewById(R.id.tv_bottom_04);
	    tvBottom05 = (TextView) findViewById(R.id.tv_bottom_05);

	    tvBottom11 = (TextView) findViewById(R.id.tv_bottom_11);
	    tvBottom12 = (TextView) findViewById(R.id.tv_bottom_12);
	    ivBottom13 = (ImageView) findViewById(R.id.iv_bottom_13);
	    tvBottom14 = (TextView) findViewById(R.id.tv_bottom_14);
	    tvBottom15 = (TextView) findViewById(R.id.tv_bottom_15);

	    tvBottom31 = (TextView) findViewById(R.id.tv_bottom_31);
	    tvBottom32 = (TextView) findViewById(R.id.tv_bottom_32);
	    ivBottom33 = (ImageView) findViewById(R.id.iv_bottom_33);
	    tvBottom34 = (TextView) findViewById(R.id.tv_bottom_34);
	    tvBottom35 = (TextView) findViewById(R.id.tv_bottom_35);

	    tvBottom41 = (TextView) findViewById(R.id.tv_bottom_41);
	    tvBottom42 = (TextView) findViewById(R.id.tv_bottom_42);
	    ivBottom43 = (ImageView) findViewById(R.id.iv_bottom_43);
	    tvBottom44 = (TextView) findViewById(R.id.tv_bottom_44);
	    tvBottom45 = (TextView) findViewById(R.id.tv_bottom_45);
	  }

	  private void showWeather(){
	    String weatherData = SharedPreferencesUtils.getSharedPref(
	        WeatherActivity.this, "weather_data", null);
	    
	    if (weatherData != null){
	      LinkedList<WeatherItem> items = JsonUtil.getWeatherItems(weatherData);
	      
	      if (items != null){
	    	  for (int i=0;i<items.size();i++){
	    	  	WeatherItem item = items.get(i);
	    	  	// HH is the 24-hour clock: at 17:59 the hour is 17 and the day values stay, while
	    	  	// at 18:00 it is 18 and the night values are used.
	    	  	String hour = new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis()));
	    	  	String weatherWind = item.dayWeather + " " + item.dayWind;
	    	  	String resImgName = item.dayImgName;
	    	  	// The range is always shown as low ~ high, whether day or night values are used.
	    	  	String temp = item.lowTemp+" ~ "+item.highTemp;
		        if (Integer.parseInt(hour)> 17){
		        	resImgName = item.nightImgName;
		        	weatherWind = item.nightWeather + " " + item.nightWind;
		        }
		        
		        // The image name is looked up as a drawable in this package at run time;
		        // getIdentifier returns 0 when no drawable has that name.
		        int resId = getResources().getIdentifier(resImgName, "drawable",getPackageName());
		        if (i==0){
		        	// The city comes from the "city_name" preference, with a fixed default name
		        	// when it is unset.
		        	mTvCity.setText(SharedPreferencesUtils.getSharedPref(WeatherActivity.this, "city_name", "北京"));
			        tvTempreture.setText(temp);
			        tvDay.setText(item.date+"  "+item.week);
			        tvWind.setText(weatherWind);
			        mIvWeather.setImageResource(resId);
		        }else if (i==1){
		        	tvBottom01.setText(item.week);
		        	tvBottom02.setText(item.date);
		        	ivBottom03.setImageResource(resId);
		        	tvBottom04.setText(temp);
		        	tvBottom05.setText(weatherWind);
		        }else if (i==2){
		        	tvBottom11.setText(item.week);
		        	tvBottom12.setText(item.date);
		        	ivBottom13.setImageResource(resId);
		        	tvBottom14.setText(temp);
		        	tvBottom15.setText(weatherWind);
		        }else if (i==3){
		        	tvBottom31.setText(item.week);
		        	tvBottom32.setText(item.date);
		        	ivBottom33.setImageResource(resId);
		        	tvBottom34.setText(temp);
		        	tvBottom35.setText(weatherWind);
		        }else if (i==4){
		        	tvBottom41.setText(item.week);
		        	tvBottom42.setText(item.date);
		        	ivBottom43.setImageResource(resId);
		        	tvBottom44.setText(temp);
		        	tvBottom45.setText(weatherWind);
		        }
	    	  }
	      }
	    }
	  }

	  private class OnClickListenerImpl implements View.OnClickListener
	  {
			@Override
			public void onClick(View v)
			{
			    // Only the back button is handled: it starts MainActivity and finishes this
			    // activity so it leaves the back stack.
			    switch (v.getId()) {
			    case R.id.btn_back:
			      startActivity(new Intent(WeatherActivity.this, MainActivity.class));
			      WeatherActivity.this.finish();
			      break;
			    }
			}
	    }
}
