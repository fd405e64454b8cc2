/*
 * Builds and controls a bottom popup menu for the browser screens: a PopupWindow holding a
 * ViewPager whose single page is a four-column grid of eight tiles (add bookmark,
 * bookmarks/history, refresh, share, brightness, full screen, settings, exit). The constructor
 * measures the screen, then initPopupWindow builds the popup and setListener wires it, and
 * responseOnKeyDown toggles it open or closed. Tile actions read the static webView when clicked,
 * so resetWebview changes which page they act on. The brightness tile opens a dialog whose seek
 * bar, button and flag share state with setScreenLight and seekBarChange, and the "bright_change"
 * preference keeps the manual level between openings.
 */
package com.elraro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.activity.NavigationActivity;
import com.elraro.activity.SearchBarControl;
import com.elraro.activity.SettingsActivity;
import com.elraro.db.DatabaseHelper;
import com.elraro.util.share.ShareEntity;
import com.elraro.view.BookMarkActivity;
import com.elraro.util.shares.onekeyshare.share.ShareDialog;
import com.elraro.util.shares.onekeyshare.share.ShareDialog.OnShareListener;
import com.elraro.view.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * One menu is bound to one activity, anchor view and handler, but webView and saveScrPath are
 * static and so are shared by every instance.
 */
public class MainMenu {
	private PopupWindow mainPopupWindow = null;
	private View tokenView = null;
	private Activity mActivity = null;
	/**
	 * Read by the add-bookmark, share and screenshot code at click time, not when tiles are built,
	 * so a later resetWebview also affects tiles already built.
	 */
	private static WebView webView = null;
	/**
	 * Set to the PNG file path by takeScreenShot; the share callback sets it to empty when the
	 * activity is not a WebViewActivity.
	 */
	private static String saveScrPath = "";
	private Handler handler = null;
	private static MainMenu mainMenu = null;
	/**
	 * Pages of the ViewPager, indexed by pager position; SubViewPagerAdapter adds and removes
	 * these same view objects, so a view may belong to only one page.
	 */
	private ArrayList<View> mViewList = new ArrayList<View>();
	private ViewPager mViewPager;
	private View mView;
	private ImageView mCommon;
	private ImageView mTools;
	/**
	 * Last page reported by onPageSelected, starting at 0; used to restore the indicator icons
	 * each time the menu opens.
	 */
	private int mCurrentPosition;
	private DisplayMetrics mMetrics;
	private int mPaddingLR;
	private int mPaddingTB;
	/**
	 * Pixel gap between the popup and the bottom of the anchor window; it is also subtracted from
	 * the popup height.
	 */
	private int mMarginBottom;
	private int mEnableColor;
	private int mDisableColor;

	/**
	 * Holds "yes" or "no", written by the full-screen tile.
	 */
	public static final String PREF_FULL_SCREEN = "full_screen";
	public static final String PREF_NIGHT_MODE = "night_mode";
	public static final String PREF_MAIN_PAGE = "main_page";

	private SeekBar lightSeek;
	private ImageButton button;

	/**
	 * True while brightness follows the system and the seek bar is disabled; false while the user
	 * level stored under "bright_change" applies. The dialog button toggles it.
	 */
	private boolean flag = false;

	/**
	 * Last brightness level applied by setScreenLight, always in 1..255 after clamping.
	 */
	private int defalutValue;

	/**
	 * Brightness dialog, created anew on every tap of the brightness tile.
	 */
	Dialog dialog;

	/**
	 * Converts dp values to pixels with the screen density: at density 2.0 the padding is 16 by 20
	 * px and the bottom margin is 80 px. initPopupWindow must run last because it reads the
	 * metrics and margin set above.
	 */
	private MainMenu(Activity activity, View tokenView, WebView webView,
			Handler handler) {
		this.tokenView = tokenView;
		MainMenu.webView = webView;
		this.mActivity = activity;
		this.handler = handler;
		mMetrics = activity.getResources().getDisplayMetrics();

		mPaddingLR = (int) (mMetrics.density * 8);
		mPaddingTB = (int) (mMetrics.density * 10);
		mMarginBottom = (int) (mMetrics.density * 40);
		mEnableColor = Color.parseColor("#848282");
		mDisableColor = Color.parseColor("#DCDCDC");
		initPopupWindow();
	}

	/**
	 * Returns the cached mainMenu when it is set; otherwise builds a menu from the arguments and
	 * returns it.
	 */
	public static MainMenu getInstance(Activity activity, View tokenView,
			WebView webView, Handler handler) {
		return mainMenu == null ? new MainMenu(activity, tokenView, webView,
				handler) : mainMenu;
	}

	/**
	 * Hides the soft keyboard from the web view first, then dismisses the menu if it is showing.
	 * Otherwise it refreshes the page indicators for mCurrentPosition without a duration and shows
	 * the popup at the bottom of tokenView's window, raised by mMarginBottom.
	 */
	public void responseOnKeyDown() {
		InputMethodManager inputManager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (webView != null) {
			inputManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
		}
		if (mainPopupWindow.isShowing()) {
			hideMenu();
		} else {
			if (!mainPopupWindow.isShowing()) {
				handlePageSelected(mCurrentPosition, false);
				mainPopupWindow.showAtLocation(tokenView, Gravity.BOTTOM, 0,
						mMarginBottom);
			}
		}
	}

	/**
	 * Dismisses only when the popup is showing, so calling this on a closed menu does nothing.
	 */
	public void hideMenu() {
		if (mainPopupWindow.isShowing()) {
			mainPopupWindow.dismiss();
		}
	}

	/**
	 * Returns false rather than touching a null popup.
	 */
	public boolean menuIsShowing() {
		boolean flag = false;
		if (mainPopupWindow != null) {
			flag = mainPopupWindow.isShowing();
		}
		return flag;
	}

	/**
	 * Inflates main_menu, finds the tap area view_view, the two page indicator images and the
	 * pager, and adds one grid whose adapter gets page index 1, giving eight tiles in two rows of
	 * four.
	 */
	private void initPopupWindow() {
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.main_menu, null);
		mView = view.findViewById(R.id.view_view);
		mCommon = (ImageView) view.findViewById(R.id.index1);
		mTools = (ImageView) view.findViewById(R.id.index2);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_viewpager);
		GridView mainGridView = new GridView(mActivity);

		mainGridView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainGridView.setNumColumns(4);

		mainGridView.setAdapter(new MainImageAdapter(mActivity, 1));

		mViewList.add(mainGridView);

		mViewPager.setAdapter(new SubViewPagerAdapter());
		// The popup height is the screen height minus the bottom margin minus 20 dp, truncated to
		// int: at 1280 px tall and density 2.0 that is 1280 - 80 - 40 = 1160 px.
		int pxHeight = (int) (mMetrics.heightPixels - mMarginBottom - 20
				* mMetrics.density);
		mainPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				pxHeight);

		mainPopupWindow.setOutsideTouchable(false);
		// A background drawable is set because PopupWindow on older platforms reacts to the back
		// key and outside touches only when it has one.
		mainPopupWindow.setBackgroundDrawable(new ColorDrawable());
		// Focusable lets the popup take key events, so back presses reach it while it is open.
		mainPopupWindow.setFocusable(true);
		setListener();
	}

	private void setListener() {
		OnClickListenerImpl clickListener = new OnClickListenerImpl();
		mViewPager.setOnPageChangeListener(new OnPageChangeListenerImpl());
		// Tapping the view_view area calls responseOnKeyDown, which closes the menu because it is
		// showing at that point.
		mView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				responseOnKeyDown();
			}
		});
	}

	/**
	 * Page 0 highlights the first indicator and builds a translation from half the screen width to
	 * 0; any other page highlights the second and builds the reverse. A 300 ms duration is set
	 * only for swipe selections, not when the menu opens.
	 */
	private void handlePageSelected(int position, boolean withDurationTime) {
		TranslateAnimation animation;
		if (position == 0) {
			animation = new TranslateAnimation(mMetrics.widthPixels / 2, 0, 0,
					0);
			mCommon.setImageResource(R.drawable.selected_pageicon);
			mTools.setImageResource(R.drawable.unselected_pageicon);
		} else {
			animation = new TranslateAnimation(0, mMetrics.widthPixels / 2, 0,
					0);
			mCommon.setImageResource(R.drawable.unselected_pageicon);
			mTools.setImageResource(R.drawable.selected_pageicon);
		}
		animation.setFillAfter(true);
		if (withDurationTime) {
			animation.setDuration(300);
		}
	}

	/**
	 * Replaces the static web view, so later bookmark, share and screenshot actions use the new
	 * page.
	 */
	public void resetWebview(WebView webView) {
		MainMenu.webView = webView;
	}

	/**
	 * The views in mViewList are the pages themselves: instantiateItem returns the view as its
	 * key, so isViewFromObject compares by identity.
	 */
	private class SubViewPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}

		/**
		 * The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged keeps pages that
		 * already exist.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
	}

	/**
	 * Builds each grid cell fresh as a vertical LinearLayout with an icon above a label, ignoring
	 * convertView, so no cell is recycled. With pageIndex 1 positions 0 to 7 map to the features
	 * below; any other index yields four cells that stay empty, since the switches run only for
	 * page 1.
	 */
	public class MainImageAdapter extends BaseAdapter {
		private Context context;
		private int pageIndex;

		public MainImageAdapter(Context context, int pageindex) {
			this.context = context;
			this.pageIndex = pageindex;
		}

		@Override
		public int getCount() {
			return pageIndex == 1 ? 8 : 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout linear = new LinearLayout(context);
			// Padding comes from the density-scaled fields computed in the MainMenu constructor.
			linear.setPadding(mPaddingLR, mPaddingTB, mPaddingLR, mPaddingTB);
			linear.setBackgroundResource(R.drawable.listview_selectbg);
			linear.setOrientation(LinearLayout.VERTICAL);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			LayoutParams params_image;
			// Only when both thresholds are exceeded (720x1280, for example) do icons get a fixed
			// 100x100 px size with a 15 px bottom margin. Otherwise params_image is null and each
			// helper falls back to wrap_content params.
			if (SearchApplication.widthPixels > 480
					&& SearchApplication.heightPixels > 720) {
				params_image = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params_image.width = 100;
				params_image.height = 100;
				params_image.gravity = Gravity.CENTER;
				params_image.bottomMargin = 15;
				if (pageIndex == 1) {
					switch (position) {
					case 0:
						AddBook(linear, params, params_image);
						break;
					case 1:
						book(linear, params, params_image);
						break;
					case 2:
						refreshPage(linear, params, params_image);
						break;
					case 3:
						share(linear, params, params_image);
						break;
					case 4:
						lightAdjust(linear, params, params_image);
						break;
					case 5:
						fullScreen(linear, params, params_image);
						break;
					case 6:
						systemSetting(linear, params, params_image);
						break;
					case 7:
						exits(linear, params, params_image);
						break;
					default:
						break;
					}
				}
			} else {
				if(pageIndex ==1){
					switch (position) {
					case 0:
						AddBook(linear, params, null);
						break;
					case 1:
						book(linear, params, null);
						break;
					case 2:
						refreshPage(linear, params, null);
						break;
					case 3:
						share(linear, params, null);
						break;
					case 4:
						lightAdjust(linear, params, null);
								break;
					case 5:
						fullScreen(linear, params, null);
						break;
					case 6:
						systemSetting(linear, params, null);
						break;
					case 7:
						exits(linear, params, null);
						break;
					default:
						break;
					}
				}
			}
			return linear;
		}

		/** 书签/历史 功能 */
		private void book(LinearLayout linear, LayoutParams params,
				LayoutParams params_image) {
			ImageView iv = new ImageView(context);
			TextView tv = new TextView(context);
			tv.setTextColor(mEnableColor);
			iv.setImageResource(R.drawable.history_bookmark_selector);
			if (params_image != null) {
				linear.addView(iv, params_image);
			} else {
				linear.addView(iv, params);
			}
			tv.setText("书签/历史");
			linear.addView(tv, params);
			linear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.getInstance().leftIN_rightOUT_Transition(
							mActivity, BookMarkActivity.class);
					mainPopupWindow.dismiss();
				}
			});
		}

		/** 加入书签 功能 */
		private void AddBook(LinearLayout linear, LayoutParams params,
				LayoutParams params_image) {
			ImageView iv = new ImageView(context);
			TextView tv = new TextView(context);
			tv.setTextColor(mEnableColor);
			if (mActivity != null && mActivity instanceof WebViewActivity) {
				iv.setImageResource(R.drawable.add_bookmark_selector);
				if (params_image != null) {
					linear.addView(iv, params_image);
				} else {
					linear.addView(iv, params);
				}
				tv.setText("添加书签");
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = webView.getUrl();
						String title = webView.getTitle();
						bookMarkInSqlite(url, title, true);
						mainPopupWindow.dismiss();
					}
				});
			} else {
				// In the disabled tile the icon always uses params, so it never gets the fixed
				// large-screen size, and the tile has no click listener.
				iv.setImageResource(R.drawable.tools_bookmark_add_unable);
				linear.addView(iv, params);
				tv.setText("加入书签");
				tv.setTextColor(mDisableColor);
				linear.addView(tv, params);
				linear.setEnabled(false);
			}
		}

		// 刷新
		private void refreshPage(LinearLayout linear, LayoutParams params,
				LayoutParams params_image) {
			ImageView iv = new ImageView(context);
			TextView tv = new TextView(context);
			if (mActivity != null && mActivity instanceof WebViewActivity) {
				tv.setTextColor(mEnableColor);
				iv.setImageResource(R.drawable.refresh_page_selector);
				if (params_image != null) {
					linear.addView(iv, params_image);
				} else {
					linear.addView(iv, params);
				}
				tv.setText("刷新");
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mActivity != null
								&& mActivity instanceof WebViewActivity) {
							SearchBarControl.icon_refreshButton.performClick();
							mainPopupWindow.dismiss();
						}
					}
				});
			} else {
				iv.setImageResource(R.drawable.refresh_page_unselector);
				if (params_image != null) {
					linear.addView(iv, params_image);
				} else {
					linear.addView(iv, params);
				}
				tv.setText("刷新");
				tv.setTextColor(mDisableColor);
				linear.addView(tv, params);
				linear.setEnabled(false);
			}
		}

		/**
		 * Each tap builds a new dialog from bright_adjust with no dimming behind it and 80% window
		 * opacity, shows it, closes the menu, and then wires the button and seek bar inside it.
		 */
		private void lightAdjust(LinearLayout linear, LayoutParams params,
				LayoutParams params_image) {
			ImageView iv = new ImageView(context);
			TextView tv = new TextView(context);
			tv.setTextColor(mEnableColor);
			iv.setImageResource(R.drawable.light_adjust_selector);
			if (params_image != null) {
				linear.addView(iv, params_image);
			} else {
				linear.addView(iv, params);
			}
			tv.setText("亮度调节");
			linear.addView(tv, params);
			linear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog = new Dialog(context, R.style.selectorDialog);
					dialog.setContentView(R.layout.bright_adjust);
					Window window = dialog.getWindow();
					WindowManager.LayoutParams params = window
							.getAttributes();
					params.dimAmount = 0.0f;
					params.alpha = 0.8f;
					window.setAttributes(params);
					dialog.show();
					mainPopupWindow.dismiss();
					button = (ImageButton) dialog
							.findViewById(R.id.button);
					// From system mode (flag true) this switches to manual mode and enables the
					// seek bar. From manual mode it returns to the system: on auto brightness it
					// passes -1 to SystemBrightManager; otherwise it re-reads the system level,
					// applies it to the system and the window, and moves the seek bar to it.
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (flag) {
								flag = false;
								lightSeek.setEnabled(true);
								button.setImageResource(R.drawable.list_szxz);
							} else {
								flag = true;
								button.setImageResource(R.drawable.list_szxz_pre);
								boolean isAutoBrightness = SystemBrightManager
										.isAutoBrightness(mActivity);
								if (isAutoBrightness
										==true) {
									SystemBrightManager
											.setBrightness(mActivity,
													-1);
								} else {
									int brightValue = SystemBrightManager
											.getBrightness(mActivity);
									SystemBrightManager
											.setBrightness(
													mActivity,
													brightValue);
									ActivityUtils.setBrightness(
											mActivity,
											brightValue);
									// setProgress fires seekBarChange, which writes
									// "bright_change"; the removal below runs after it, so the
									// next opening still starts in system mode.
									lightSeek
											.setProgress(brightValue);
								}
								lightSeek.setEnabled(false);
								SharedPreferencesUtils
										.removeSharedPref(
												mActivity,
												"bright_change");
							}
						}
					});
					// The listener is attached before the setProgress calls below, so those calls
					// also reach setScreenLight.
					lightSeek = (SeekBar) dialog
							.findViewById(R.id.light_seekBar);
					lightSeek
							.setOnSeekBarChangeListener(seekBarChange);
					// An empty value or "sample_user" under "bright_change" means system mode: the
					// system level is applied to the window and shown on a disabled seek bar. Any
					// other value is parsed as the manual level, and a non-numeric value would
					// throw NumberFormatException.
					if (TextUtils
							.isEmpty(SharedPreferencesUtils
									.getSharedPref(
											mActivity,
											"bright_change"))
							|| SharedPreferencesUtils
									.getSharedPref(
											mActivity,
											"bright_change")
									.equals("sample_user")) {
						defalutValue = SystemBrightManager
								.getBrightness(mActivity);
						setScreenLight(defalutValue);
						lightSeek.setProgress(defalutValue);
						button.setImageResource(R.drawable.list_szxz_pre);
						lightSeek.setEnabled(false);
						flag = true;
					} else {
						setScreenLight(Integer
								.valueOf(SharedPreferencesUtils
										.getSharedPref(
												mActivity,
												"bright_change")));
						lightSeek
								.setProgress(Integer
										.valueOf(SharedPreferencesUtils
												.getSharedPref(
														mActivity,
														"bright_change")));
						button.setImageResource(R.drawable.list_szxz);
						lightSeek.setEnabled(true);
						flag = false;
					}
				}
			});
		}

		/** 全屏功能 */
		private void fullScreen(LinearLayout linear, LayoutParams params,
				LayoutParams params_image) {
			final ImageView iv = new ImageView(context);
			final TextView tv = new TextView(context);
			tv.setTextColor(mEnableColor);
			if (params_image != null) {
				linear.addView(iv, params_image);
			} else {
				linear.addView(iv, params);
			}
			linear.addView(tv, params);
			if (mActivity != null && mActivity instanceof WebViewActivity) {
				if (!SharedPreferencesUtils.compare(mActivity,
						PREF_FULL_SCREEN, "yes")) {
					iv.setImageResource(R.drawable.exit_fullscreen_selector);
					tv.setText("全屏");
				} else {
					iv.setImageResource(R.drawable.exit_fullscreen_selector);
					tv.setText("退出全屏");
				}
				// A click flips PREF_FULL_SCREEN between "yes" and "no" and logs an analytics
				// event for the direction. It then sends empty message 4 to the handler given at
				// construction and closes the menu.
				linear.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!SharedPreferencesUtils.compare(mActivity,
								PREF_FULL_SCREEN, "yes")) {
							MobclickAgent.onEvent(context,
									"MENU_nScreen2fScreen_onClick");
							iv.setImageResource(R.drawable.exit_fullscreen_selector);
							tv.setText("全屏");
							SharedPreferencesUtils.setSharedPref(context,
									PREF_FULL_SCREEN, "yes");
						} else {
							MobclickAgent.onEvent(context,
									"MENU_fScreen2nScreen_onClick");
							iv.setImageResource(R.drawable.exit_fullscreen_selector);
							tv.setText("退出全屏");
							SharedPreferencesUtils.setSharedPref(context,
									PREF_FULL_SCREEN, "no");
						}
						handler.sendEmptyMessage(4);
						mainPopupWindow.dismiss();
					}
				});
			} else {
				// Outside a WebViewActivity the tile is greyed out and gets no listener.
				iv.setImageResource(R.drawable.unable_fullscreen_selector);
				tv.setText("全屏");
				tv.setTextColor(mDisableColor);
				linear.setEnabled(false);
			}
		}

		private void systemSetting(LinearLayout linear, LayoutParams params,
				LayoutParams params_image) {
			ImageView iv = new ImageView(context);
			TextView tv = new TextView(context);
			tv.setTextColor(mEnableColor);
			iv.setImageResource(R.drawable.btn_selector_setting);
			tv.setText("设置");
			if (params_image != null) {
				linear.addView(iv, params_image);
			} else {
				linear.addView(iv, params);
			}
			linear.addView(tv, params);
			linear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.getInstance().leftIN_rightOUT_Transition(
							mActivity, SettingsActivity.class);
					mainPopupWindow.dismiss();
				}
			});
		}

		/** 分享 */
		private void share(LinearLayout linear, LayoutParams params,
				LayoutParams params_image) {
			ImageView iv = new ImageView(context);
			TextView tv = new TextView(context);
			tv.setTextColor(mEnableColor);
			iv.setImageResource(R.drawable.list_fx);
			tv.setText("分享");
			if (params_image != null) {
				linear.addView(iv, params_image);
			} else {
				linear.addView(iv, params);
			}
			linear.addView(tv, params);
			linear.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new ShareDialog(mActivity, new OnShareListener() {

						@Override
						public ShareEntity share() {
							String url = "http://t.cn/RwlDqoG";
							String conString = "推荐" + context.getString(R.string.app_name)
									+ "给你用用吧";
							// Inside a WebViewActivity the text is the page title, or
							// getDefaultTitle when the title is null, and the URL is the page URL
							// when one exists. Otherwise the app recommendation text and the fixed
							// short link are used.
							if (mActivity != null
									&& mActivity instanceof WebViewActivity) {
								if (webView != null && webView.getTitle() != null) {
									conString = webView.getTitle();
								} else {
									conString = ((WebViewActivity) mActivity)
											.getDefaultTitle();
								}
								url = webView != null && webView.getUrl() != null ? webView
										.getUrl() : url;
							} else {
								saveScrPath = "";
							}
							ShareEntity shareEntity = new ShareEntity();
							shareEntity.setShareTitle(mActivity.getString(R.string.app_name));
							shareEntity.setShareText(conString);
							shareEntity.setShareUrl(url);
							shareEntity.setShareImageUrl("");
							shareEntity.setFromType("from_home_page");
							shareEntity.setPicView(webView);
							return shareEntity;
						}
					}).show();
				}
			});
		}

		/** 退出 */
		private void exits(LinearLayout linear, LayoutParams params,
				LayoutParams params_image) {
			ImageView iv = new ImageView(context);
			TextView tv = new TextView(context);
			tv.setTextColor(mEnableColor);
			iv.setImageResource(R.drawable.btn_selector_exit);
			tv.setText("退出");
			if (params_image != null) {
				linear.addView(iv, params_image);
			} else {
				linear.addView(iv, params);
			}
			linear.addView(tv, params);
			linear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActivity instanceof NavigationActivity) {
						MobclickAgent.onEvent(context, "INDEX_onQuitApp");
					} else {
						MobclickAgent.onEvent(context, "WEB_onQuitApp");
					}
					mainPopupWindow.dismiss();
					ActivityUtils.getInstance().ConfirmExit(mActivity, context);
				}
			});
		}

		/**
		 * Counts rows with this URI and inserts (title, url) only when the count is 0, so
		 * duplicates are refused. With flag true the user sees a success dialog or a duplicate
		 * toast. Any exception is printed and swallowed, leaving no bookmark and no message.
		 */
		private void bookMarkInSqlite(final String url, final String title,
				final boolean flag) {
			try {
				DatabaseHelper databaseHelper = new DatabaseHelper(context,
						"book_DB");
				SQLiteDatabase sqLiteDatabase = databaseHelper
						.getReadableDatabase();
				String sql = "select count(id) as ids from book where uri = ?";
				Integer sign = 0;
				Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { url });// 获得Cursor对象
				if (cursor != null) {
					// A count query returns one row, so the loop leaves sign at that row's count.
					while (cursor.moveToNext()) {// cursor.moveToNext():将光标移动下一行.并判断是否为最后一行，如果是，返回false,如果不是返回true
						sign = cursor.getInt(cursor.getColumnIndex("ids"));// 获得数据
					}
				}
				// The read connection is closed before a separate writable one is opened below.
				cursor.close();
				sqLiteDatabase.close();
				if (sign <= 0) {
					sqLiteDatabase = new DatabaseHelper(context, "book_DB")
							.getWritableDatabase();
					try {
						sqLiteDatabase.beginTransaction();

						sql = "insert into book (uriDescription,uri) values (?, ?)";

						sqLiteDatabase.execSQL(sql, new Object[] { title, url });

						sqLiteDatabase.setTransactionSuccessful();
						if (flag) {
							// The context is cast to Activity, so this adapter must have been
							// built with an Activity, as initPopupWindow does with mActivity.
							final MyDialog myDialog = new MyDialog(
									(Activity) context, "添加书签成功");
							myDialog.showDialog();
							// The Handler is bound to the calling thread's looper and closes the
							// dialog after 2000 ms; errors from an already-gone window are
							// ignored.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										myDialog.dismissDialg();
									} catch (Exception e) {
									}
								}
							}, 2000);
						}
					} catch (SQLException e) {
						e.printStackTrace();
					} finally {
						// endTransaction commits only if setTransactionSuccessful was reached, so
						// an SQLException from execSQL rolls the insert back.
						sqLiteDatabase.endTransaction();
						sqLiteDatabase.close();
					}
				} else {
					if (flag) {
						Toast.makeText(context, "该书签已经添加过了",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class OnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			default:
				break;
			}
		}
	}

	public class OnPageChangeListenerImpl implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The position is stored so the next responseOnKeyDown restores the matching
			// indicator.
			mCurrentPosition = position;
			handlePageSelected(position, true);
		}
	}

	/**
	 * Uses the web view's drawing cache as the bitmap and saves it as a PNG named by the current
	 * epoch milliseconds under ElraroSearch/ScreenImage on external storage. Existing files in
	 * that folder are deleted first, so only the newest capture stays there. The bitmap is
	 * returned even when saving fails, and the quality value 90 has no effect for PNG.
	 */
	private static Bitmap takeScreenShot(Activity mActivity, WebView webView) {
		Bitmap Bmp = null;
		@SuppressWarnings("unused")
		int Width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		@SuppressWarnings("unused")
		int Height = mActivity.getWindowManager().getDefaultDisplay()
				.getHeight();
		webView.setDrawingCacheEnabled(true);
		Bmp = webView.getDrawingCache();
		String SavePath = getSDCardPath() + "/ElraroSearch/ScreenImage";
		FileOutputStream fos = null;
		try {
			File dirFile = new File(SavePath);
			String time = String.valueOf((new Date()).getTime());
			String filepath = SavePath + "/" + time + ".png";
			saveScrPath = filepath;
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			} else {
				File[] files = dirFile.listFiles();
				for (File file : files) {
					file.delete();
				}
			}
			File file = new File(filepath);
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			if (null != fos) {
				Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Bmp;
	}

	/**
	 * Returns the external storage directory path when the storage state is MEDIA_MOUNTED.
	 */
	private static String getSDCardPath() {
		File sdcardDir = null;
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		return sdcardDir.toString();
	}

	/**
	 * Clamps the level to 1..255 and maps it to a window brightness fraction: 128 gives 128/255,
	 * about 0.502, and 0 becomes 1, about 0.0039. This changes only this activity's window, never
	 * the system setting, and records the level in defalutValue.
	 */
	public void setScreenLight(int progress) {
		if (progress < 1) {
			progress = 1;
		} else if (progress > 255) {
			progress = 255;
		}
		WindowManager.LayoutParams attributes = mActivity.getWindow()
				.getAttributes();
		attributes.screenBrightness = progress / 255f;
		mActivity.getWindow().setAttributes(attributes);
		defalutValue = progress;
	}

	/**
	 * Fires for every change, from the user or from setProgress. It applies the level to the
	 * window and stores it as a string under "bright_change", which the dialog reads next time to
	 * choose manual mode.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			setScreenLight(progress);
			SharedPreferencesUtils.setSharedPref(mActivity,
					"bright_change", progress + "");
		}
	};
}
