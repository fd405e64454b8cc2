/*
 * Settings screen with a push-notification switch and three clear actions (search history, WebView
 * cookies, app cache) confirmed through one shared dialog. Each clear item sets the dialog text
 * and stores an integer tag 1 to 3 on tipView. The OK button reads that tag to pick the action, so
 * the tag must be set before dialog.show(). The switch state persists in the "jpush" preferences
 * file and is applied to JPush both at startup and on each toggle.
 */
package com.elraro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.elraro.R;
import com.elraro.util.CacheCleanManager;
import com.elraro.util.ScreenUtil;

import flyn.Eyes;

/**
 * 更多设置界面
 * 
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.btn_back)
	TextView btnBack;
	@BindView(R.id.tv_fav)
	TextView tvFav;
	@BindView(R.id.tv_hository)
	TextView tvHository;
	@BindView(R.id.tv_cookies)
	TextView tvCookies;
	@BindView(R.id.tv_cache)
	TextView tvCache;
	@BindView(R.id.btn_jpush)
	SwitchCompat btnJpush;

	private Dialog dialog;
	private TextView tipView;
	private SharedPreferences historyPfs;

	private SharedPreferences sp;
	private View placeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initStatusBar();
		// Must follow setContentView because the binder finds views in the inflated layout; every
		// bound field is null until this call.
		ButterKnife.bind(this);

		sp = getSharedPreferences("jpush", Context.MODE_PRIVATE);
		historyPfs = getSharedPreferences("search_history",Context.MODE_PRIVATE);
		btnBack.setText("更多");
		btnBack.setOnClickListener(this);
		tvFav.setOnClickListener(this);
		tvHository.setOnClickListener(this);
		tvCookies.setOnClickListener(this);
		tvCache.setOnClickListener(this);
		initDialog();

		// Defaults to on when nothing is saved; pushNews runs here so the push state matches the
		// saved choice on every launch, not only after a toggle.
		final boolean isTurnOn = sp.getBoolean("jpush", true);
		btnJpush.setChecked(isTurnOn);
		pushNews(isTurnOn);
		btnJpush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isVisible) {
				// Persists the new state so the next onCreate restores both the switch and the
				// push setting.
				sp.edit().putBoolean("jpush", isVisible).commit();
				pushNews(isVisible);
			}
		});
	}

	protected void pushNews(boolean isVisible) {
		if (isVisible) {
			// Enabling initializes JPush and resumes push; disabling only stops push without any
			// init call.
			JPushInterface.init(this);
			JPushInterface.resumePush(this);
		} else {
			JPushInterface.stopPush(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fav:
			Intent intent = new Intent(this, MyFavNewsActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so leaving favourites does not
			// return here.
			finish();
			break;

		case R.id.tv_hository:
			tipView.setText("清除历史记录?");
			// Tags 1, 2 and 3 select the history, cookie and cache branches in the OK handler.
			tipView.setTag(1);
			dialog.show();
			break;

		case R.id.tv_cookies:
			tipView.setText("清除cookie?");
			tipView.setTag(2);
			dialog.show();
			break;

		case R.id.tv_cache:
			tipView.setText("清除缓存?");
			tipView.setTag(3);
			dialog.show();
			break;

		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	public void initDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_cache_dialog, null);
		dialog = new Dialog(this, R.style.shareDialogBg1);
		tipView = (TextView) view.findViewById(R.id.tip);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view, lp);

		// Stretches the dialog window to the full screen width in pixels.
		int displaywidth = getResources().getDisplayMetrics().widthPixels;
		dialog.getWindow().setLayout(displaywidth, ViewGroup.LayoutParams.MATCH_PARENT);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is shown only from the three clear items, each of which sets a tag
				// first, so the unboxing in the switch has a value; a tag outside 1 to 3 matches
				// no case.
				Integer t = (Integer) tipView.getTag();
				
				switch (t) {
				case 1:
					// Removes every key in the "search_history" preferences file, not just
					// selected entries.
					historyPfs.edit().clear().commit();
					Toast.makeText(MoreActivity.this, "清除历史记录成功!",Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// CookieSyncManager is created before CookieManager is used, as older platform
					// versions require.
					CookieSyncManager.createInstance(MoreActivity.this);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeAllCookie();
					Toast.makeText(MoreActivity.this, "清除cookie成功!",Toast.LENGTH_SHORT).show();
					break;
				case 3:
					CacheCleanManager.clearAllCache(MoreActivity.this);
					Toast.makeText(MoreActivity.this, "清除成功!",Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}
	
	private void initStatusBar() {
		Eyes.translucentStatusBar(this, true);
        placeView = (View) findViewById(R.id.placeholder_view);
        // On KitKat and later, the placeholder is sized to the status bar height so content sits
        // below the translucent status bar; older versions keep the layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
            layoutParams.height = ScreenUtil.getStatusHeight(this);
            placeView.setLayoutParams(layoutParams);
        }
    }
}
