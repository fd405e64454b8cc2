/*
 * Settings screen that reads and writes two preference files: "jpush" holds the push-notification
 * and writer-button switches, both defaulting to on, and "pic" holds the image display mode 0, 1
 * or 2. A switch change is saved at once and then passed on, to the push SDK for notifications or
 * as a local broadcast for the writer button. Font size, image mode and cache clearing each open a
 * bottom popup. All three share the mPopWindow field and dim the window until dismissed. The image
 * popup's rows and cancel button route back through the activity's single onClick.
 */
package com.elraro.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elraro.R;
import com.elraro.util.CacheCleanManager;
import com.elraro.util.FrontUtil;
import com.elraro.util.MobclickUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.NewsCacheUtils;
import com.elraro.view.SlipButton;
import com.elraro.util.UtilTools;
import com.elraro.view.FrontSizeView;

import flyn.Eyes;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds whichever popup was opened last; each show method replaces it, and onClick's popup
	 * cases and the popup callbacks dismiss this current one.
	 */
	private PopupWindow mPopWindow;
	private RelativeLayout btn_about_rel;
	private TextView tv_cachesize;
	private String textsize;
	private TextView picTv,fontSizeTv;
	/**
	 * edit1 and sp1 belong to the "pic" file, edit2 and sp2 to the "jpush" file; onCreate creates
	 * them before initView because initView reads sp2 at once.
	 */
	private SharedPreferences.Editor edit1,edit2;
	private SharedPreferences sp1,sp2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_settings);

		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.white_bg));
		sp1 = getSharedPreferences("pic", MODE_PRIVATE);
		sp2 = getSharedPreferences("jpush", MODE_PRIVATE);
		edit1 = sp1.edit();
		edit2 = sp2.edit();
		initView();

	}

	private void initView() {

		tv_cachesize = (TextView) findViewById(R.id.tv_cachesize);
		ImageButton ibtn_top_back = (ImageButton) findViewById(R.id.ibtn_top_back);
		Button btn_about = (Button) findViewById(R.id.btn_about);
		SlipButton splitbutton_newspush = (SlipButton) findViewById(R.id.splitbutton_newspush);
		Button btn_user_recommend = (Button) findViewById(R.id.btn_user_recommend);
		View fontsize_ly = findViewById(R.id.fontsize_ly);
		fontSizeTv = (TextView) findViewById(R.id.fontsize_tv);
		View pic_ly =findViewById(R.id.pic_ly);
		picTv = (TextView) findViewById(R.id.pic_tv);
		Button clear_cache = (Button) findViewById(R.id.clear_cache);
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		btn_about_rel = (RelativeLayout) findViewById(R.id.btn_about_rel);
		btn_about_rel.setOnClickListener(this);

		tv_top_title.setText("设置");
		
		ibtn_top_back.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_user_recommend.setOnClickListener(this);

		fontsize_ly.setOnClickListener(this);
		pic_ly.setOnClickListener(this);
		clear_cache.setOnClickListener(this);



		splitbutton_newspush.setCheck(sp2.getBoolean("jpush", true));

		// Reapplies the stored push state to the SDK each time the screen is created, so the SDK
		// is set to match the switch just restored.
		pushNews(sp2.getBoolean("jpush", true));
		
		splitbutton_newspush.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				// Both branches change the SDK first and then persist the new state; commit writes
				// synchronously, so the value is stored before the listener returns.
				if (CheckState == false) {
					pushNews(false);
					edit2.putBoolean("jpush", false).commit();
				} else {
					pushNews(true);
					edit2.putBoolean("jpush", true).commit();
				}
			}
		});
		
		initWriterArticle();
		
		// Cache size is computed here and again in onResume; a failure is only printed and leaves
		// the label as laid out.
		try {
			tv_cachesize.setText(CacheCleanManager
					.getTotalCacheSize(SettingsActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initFontSizeTv();
		initPicShowWay();
	}
	
	private void initWriterArticle() {
		
		SlipButton writerArticleBtn = (SlipButton) findViewById(R.id.write_article);
        final LocalBroadcastManager localBM = LocalBroadcastManager.getInstance(this);
		writerArticleBtn.setCheck(sp2.getBoolean("writerArticle", true));
		writerArticleBtn.SetOnChangedListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean checkState) {
                // Every toggle is logged as an analytics event before the state is saved.
                MobclickUtil.onEvent(SettingsActivity.this, "toutiaohao_004");
                Intent intent = new Intent("com.elraro.refresh.FLOAT_BTUUON");
				// The broadcast carries the new state in "isShow", so a receiver can apply it
				// without reading the preference.
				if(!checkState) {
					edit2.putBoolean("writerArticle", false).commit();
                    intent.putExtra("isShow", false);
                    localBM.sendBroadcast(intent);
				}else{
					edit2.putBoolean("writerArticle", true).commit();
                    intent.putExtra("isShow", true);
                    localBM.sendBroadcast(intent);
				}
				
			}
		});
	}
	
	/**
	 * Public because the font popup's dismiss callback also calls it to refresh the label after a
	 * size is picked.
	 */
	public void initFontSizeTv() {
		fontSizeTv.setText(FrontUtil.getFrontSizeStr(this)+"号字体");
	}


	private void initPicShowWay() {

		// Reads the "pic" file directly rather than through sp1. 0 shows images, 1 shows them only
		// on Wi-Fi and 2 hides them; any other value falls back to the label for 0.
		int showImgFlag = getSharedPreferences("pic", MODE_PRIVATE).getInt("pic", 0);

			switch (showImgFlag) {
			case 0:
				picTv.setText("显示图片");
				break;
			case 1:
				picTv.setText("仅Wifi环境下显示图片");
				break;
			case 2:
				picTv.setText("不显示图片");
				break;

			default:
				picTv.setText("显示图片");
				break;
			}
	}

	/**
	 * On enable the SDK is initialised before resuming; disabling only stops it.
	 */
	protected void pushNews(boolean push_selected) {
		if(push_selected == true){
			JPushInterface.init(SettingsActivity.this);
			JPushInterface.resumePush(SettingsActivity.this);
		}else{
			JPushInterface.stopPush(SettingsActivity.this);
		}

	}

	@Override
	public void onClick(View v) {

		// The image-mode broadcast intent is built on every click but sent only by the three image
		// cases below.
		Intent picIntent = null;
		picIntent = new Intent();
		picIntent.setAction("com.elraro.imageshow");
		switch (v.getId()) {
		case R.id.ibtn_top_back:
			finish();
			break;
			
		// tv_cancel and the tv_show, tv_hide and tv_onlywifi rows live in the image popup, which
		// registers this activity as their listener.
		case R.id.tv_cancel:
			mPopWindow.dismiss();
			break;
			
		case R.id.fontsize_ly:
			showsizePop();
			break;
			
		case R.id.pic_ly:
			showPicPop();
			break;
			
		case R.id.btn_user_recommend:
			
			Intent intent1 = new Intent(SettingsActivity.this,FeedbackActivity.class);
			startActivity(intent1);

			break;
			
		case R.id.clear_cache:
			showClearCachePop();
			break;
			
		case R.id.btn_about_rel:
			Intent intent3 = new Intent(SettingsActivity.this,AboutActivity.class);
			startActivity(intent3);
			
			break;
			
		// Each image case saves the mode, dismisses the popup, updates the global show flag and
		// the label, then broadcasts com.elraro.imageshow app-wide through sendBroadcast.
		case R.id.tv_show:
			edit1.putInt("pic", 0);
			edit1.commit();
			mPopWindow.dismiss();
			NewsApplication.isShowNewsImg = true;
			initPicShowWay();
			sendBroadcast(picIntent);
			break;
			
		case R.id.tv_hide:
			edit1.putInt("pic", 2);
			edit1.commit();
			mPopWindow.dismiss();
			initPicShowWay();
			 NewsApplication.isShowNewsImg = false;
			sendBroadcast(picIntent);
			break;
			
		// In Wi-Fi-only mode the global flag follows whatever UtilTools.getIsShowImg returns at
		// the moment of choosing.
		case R.id.tv_onlywifi:
			edit1.putInt("pic", 1);
			edit1.commit();
			mPopWindow.dismiss();
			initPicShowWay();
			if (UtilTools.getIsShowImg(SettingsActivity.this)) {
				   NewsApplication.isShowNewsImg = true;
			} else {
				 NewsApplication.isShowNewsImg = false;
			}
			sendBroadcast(picIntent);
			break;
			
		default:
			break;
		}
	}


	private void showClearCachePop() {
		// Dimmed to half opacity here; poponDismissListener restores full opacity however the
		// popup closes, including by an outside touch.
		backgroundAlpha(0.5f);
		View view = LayoutInflater.from(this).inflate(R.layout.cleancache_popup, null);
		mPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setOutsideTouchable(true);
		
		// An empty background drawable is set alongside setOutsideTouchable so that touches
		// outside the popup dismiss it.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setContentView(view);

		mPopWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
		mPopWindow.setAnimationStyle(R.style.AnimBottom);

		View confirm = view.findViewById(R.id.tv_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears first and then dismisses; the dismiss listener undoes the dimming.
				clearcache();
				mPopWindow.dismiss();
			}
		});
		View cancel = view.findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopWindow.dismiss();
			}
		});

		mPopWindow.setOnDismissListener(new poponDismissListener());
	}

	protected void clearcache() {
		// The news cache is deleted before the general cache clear, then the label is recomputed;
		// a size error leaves the old size shown.
		NewsCacheUtils.deleteNewsCache(SettingsActivity.this);
		CacheCleanManager.clearAllCache(SettingsActivity.this);
		
		try {
			tv_cachesize.setText(CacheCleanManager
					.getTotalCacheSize(SettingsActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPicPop() {
		backgroundAlpha(0.5f);
		
		View view = LayoutInflater.from(this).inflate(R.layout.pic_popup, null);
		mPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setOutsideTouchable(true);
		
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setContentView(view);
		
		mPopWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
		mPopWindow.setAnimationStyle(R.style.AnimBottom);
		
		// The order matches the stored mode, so index i is the row for value i; for example, a
		// stored 2 marks tv_hide as selected.
		int[] ids = new int[]{R.id.tv_show,R.id.tv_onlywifi,R.id.tv_hide};
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		
		
		if(sp1 != null) {
			int showImgFlag = sp1.getInt("pic", 0);
			for (int i = 0; i < ids.length; i++) {
				LinearLayout itemView = (LinearLayout)view.findViewById(ids[i]);
				itemView.setOnClickListener(this);
				// The second child of each row is the selection mark. Exactly one row is marked
				// when the stored mode is 0 to 2, and none otherwise.
				TextView chb = (TextView) itemView.getChildAt(1);
				if(showImgFlag == i){
					chb.setSelected(true);
				}else {
					chb.setSelected(false);
				}
				
			}

		}
		
		mPopWindow.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Values below 1 dim the whole activity window: 0.5 while a popup is open and 1 after
		// dismissal.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Attached to all three popups to undo the dimming from backgroundAlpha.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	};
	
	
	/**
	 * Callback handed to FrontSizeView so it can close the popup and have the font label
	 * refreshed.
	 */
	public interface DismissPopWin {
		void dismiss();
	}

	private void showsizePop() {
		
		backgroundAlpha(0.5f);
		
		// The callback reads mPopWindow only when invoked, by which time the field has been
		// assigned below.
		FrontSizeView frontSizeView =new FrontSizeView(this,new DismissPopWin() {
            @Override
            public void dismiss() {
                mPopWindow.dismiss();
                initFontSizeTv();
            }
        });
		
		mPopWindow = new PopupWindow(frontSizeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setOutsideTouchable(true);
		
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setContentView(frontSizeView);
		
		mPopWindow.showAtLocation(frontSizeView, Gravity.BOTTOM,0,0);
		mPopWindow.setAnimationStyle(R.style.AnimBottom);
		
		mPopWindow.setOnDismissListener(new poponDismissListener());
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on each return to the screen, so the size is recomputed when
		// coming back from other screens.
		try {
			tv_cachesize.setText(CacheCleanManager
					.getTotalCacheSize(SettingsActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
