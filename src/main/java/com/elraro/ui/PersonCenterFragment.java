/*
 * Drives the user centre screen: it inflates one layout, finds its views, and sends every click to
 * a single onClick switch. A short list starts with three fixed entries, and hot scroll news is
 * appended after them, either from the shared application list or from a background fetch. An ad
 * banner is loaded in the background and shown or hidden depending on the result. On each resume
 * the login state sets the nickname, coins, avatar, sex icon and the login or sign-in button.
 * onAttach must set mPreferences before onCreateView runs, because initView calls initListData,
 * which reads it; initView must also run before initListen, which uses the views it found.
 */
package com.elraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.HotScrollowNews;
import com.elraro.entity.LocalCityAD;
import com.elraro.entity.ValueResult;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.CheckUpdateUitls;
import com.elraro.util.CircleImageView;
import com.elraro.util.DateUtils;
import com.elraro.util.FrontUtil;
import com.elraro.util.LoginUtils;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import common.utils.tools.RSAUtils;
import com.elraro.util.ScreenUtil;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.util.UserUtils;
import com.elraro.view.CustomProgressDialog;
import com.ryane.banner_lib.AdPageInfo;
import com.ryane.banner_lib.AdPlayBanner;
import com.ryane.banner_lib.AdPlayBanner.ImageLoaderType;
import com.ryane.banner_lib.AdPlayBanner.OnPageClickListener;
import com.ryane.banner_lib.transformer.FadeInFadeOutTransformer;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterFragment extends BaseFragment implements OnClickListener {
	public Button LoginBtn;
	public Button btn_about;
	public ImageView ibtn_user_sex;
	/**
	 * The value is 12 * 3,600,000 = 43,200,000 ms; initListData runs the automatic update check
	 * only when more than this has passed since the time stored under PREF_CHECK_UPDATE_TIME.
	 */
	private static final long ONE_DAY_IN_MILLI_SECOND = 12 * 3_600_000;
	/**
	 * Static, so it is shared by every instance; refreshUpdataInfo overwrites it with the
	 * installed versionName, and the default stays only if the package lookup throws before that
	 * assignment.
	 */
	private static String mMnaifestVersionName = "1.0.0";
	private TextView login_gold_num;

	public CircleImageView iv_user_img;
	public LinearLayout my_collect, my_mall, my_setting, my_subscription;
	public Button user_msg, btn136, btn2headline, btn3info, btn4url, btn5company, btn6feedback;
	public TextView tv_user_nickname,update_hint_text;
	private PopupWindow mPopWindow;
	private View view;
	private SharedPreferences mPreferences;
	/**
	 * Key in the package-named preferences holding the last automatic update check time; a missing
	 * value reads as 0, so the check runs on first launch.
	 */
	private String PREF_CHECK_UPDATE_TIME = "check_update_time";
	/**
	 * Holds the hot news fetch started by initListData; onDestroy cancels it if it has not
	 * finished.
	 */
	private AsyncTask task;
	private LinkAdapter adapter;
	/**
	 * Backing list of LinkAdapter; indices 0 to 2 are the fixed menu entries and LinkAdapter's
	 * click handling depends on these positions, while entries from index 3 on are fetched news
	 * items.
	 */
	private List<HotScrollowNews> links;
	private RelativeLayout btn_about_rel;
	/**
	 * Set to null in onPostExecute, so onDestroyView cancels it only while a fetch is still
	 * pending.
	 */
	private AsyncTask<String, Void, List<LocalCityAD>> mGetDataTask;
	/**
	 * showLoginStatus takes and removes element 0 once per image span in the nickname, so it must
	 * hold at least as many entries as there are spans.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<>();


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The file is named after the package; it is read in initListData during onCreateView,
		// which is why it is set here and not later.
		mPreferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because every findViewById in the class and the popup anchor use this
		// root view.
		view = inflater.inflate(R.layout.fragment_user, container, false);
		initView();
		initListen();
		return view;
	}

	private void initListData() {
		// Trims the list back to the three fixed entries before appending, so a recreated view
		// does not duplicate news; for example 3 fixed plus 5 fetched is 8, and subList(3,
		// 8).clear() leaves 3.
		if (links.size() > 3) {
			links.subList(3, links.size()).clear();
		}
		// The application-wide cached list is used when it is not empty; a network fetch happens
		// only otherwise.
		if (NewsApplication.hotScrollowList != null && NewsApplication.hotScrollowList.size() > 0) {
			links.addAll(NewsApplication.hotScrollowList);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			task = new AsyncTask<String, Integer, ArrayList>() {
				@Override
				protected ArrayList doInBackground(String[] params) {
					ArrayList<HotScrollowNews> hotScrollowNewses = null;
					// Without network the result is null, and onPostExecute then adds nothing.
					if (NetworkUtil.isNetworkEnable(getActivity())) {
						hotScrollowNewses = TopNewsProcess.hotScrollowNews(4198);
					}
					return hotScrollowNewses;
				}

				@Override
				protected void onPostExecute(ArrayList arrayList) {
					if (arrayList != null && arrayList.size() > 0) {
						links.addAll(arrayList);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}.execute();
		}

		// Throttled automatic update check; the new timestamp is written with commit, so it is
		// saved before the method returns.
		if (System.currentTimeMillis() - mPreferences.getLong(PREF_CHECK_UPDATE_TIME, 0)
				> ONE_DAY_IN_MILLI_SECOND) {
			CheckUpdateUitls.checkUpdate(getActivity(), false);
			mPreferences.edit().putLong(PREF_CHECK_UPDATE_TIME, System.currentTimeMillis()).commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the background work, and a cancelled AsyncTask calls
		// onCancelled instead of onPostExecute, so links is not touched afterwards.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	private void initView() {
		// Starts the banner fetch first; its result arrives later in initHotActive.
		loadCityNewsAD();
		//获取ListView对象
		ListView mListView = (ListView) view.findViewById(R.id.listView);
		// Seeded only when null, because the field outlives view recreation while the fragment
		// instance is kept.
		if (links == null) {
			links = new ArrayList<>();
			links.add(new HotScrollowNews("意见反馈"));
			links.add(new HotScrollowNews("版本更新"));
			links.add(new HotScrollowNews("写文章"));
		}
		adapter = new LinkAdapter();
		mListView.setAdapter(adapter);
		// Keeps row children from taking focus, so taps reach the row listener set in getView.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		initListData();
		btn_about = (Button) view.findViewById(R.id.btn_about);
		iv_user_img = (CircleImageView) view.findViewById(R.id.iv_user_img);

		LoginBtn = (Button) view.findViewById(R.id.login_now);
		tv_user_nickname = (TextView) view.findViewById(R.id.tv_user_nickname);
		ibtn_user_sex = (ImageView) view.findViewById(R.id.ibtn_user_sex);
		user_msg = (Button) view.findViewById(R.id.btn_user_message);
		my_subscription = (LinearLayout) view.findViewById(R.id.my_user_message);
		my_setting = (LinearLayout) view.findViewById(R.id.my_user_setting);
		btn136 = (Button) view.findViewById(R.id.btn_1_36);
		btn2headline = (Button) view.findViewById(R.id.btn_2_headline);
		btn3info = (Button) view.findViewById(R.id.btn_3_info);
		btn4url = (Button) view.findViewById(R.id.btn_4_url);
		btn5company = (Button) view.findViewById(R.id.btn_5_company);
		btn6feedback = (Button) view.findViewById(R.id.btn_6_feedback);
		my_collect = (LinearLayout) view.findViewById(R.id.my_collect);
		my_mall = (LinearLayout) view.findViewById(R.id.mall);
		update_hint_text=(TextView)view.findViewById(R.id.update_hint_text);
		btn_about_rel=(RelativeLayout)view.findViewById(R.id.btn_7_update);
		btn_about_rel.setOnClickListener(this);

		// Avatar URL comes from the stored "mi_photo" value, with nav_menu shown until it loads or
		// if it is absent.
		AsynImageLoader.showImageAsyn(iv_user_img, SharedPreferencesUtils.getString(getActivity().getApplicationContext(), "mi_photo"),
				R.drawable.nav_menu);
		login_gold_num = (TextView) view.findViewById(R.id.login_gold_num);
	}

	/**
	 * 获取首页活动
	 */
	private synchronized void loadCityNewsAD() {
		// With no network no task is created, and the banner area keeps its layout default.
		if (NetworkUtil.isNetworkEnable(getActivity())) {
			mGetDataTask = new AsyncTask<String, Void, List<LocalCityAD>>() {

				@Override
				protected List<LocalCityAD> doInBackground(String... params) {
					List<LocalCityAD> localCityAD = TopNewsProcess.getCityAD(4220);
					return localCityAD;
				}

				@Override
				protected void onPostExecute(List<LocalCityAD> result) {
					// Cleared before the UI update, so onDestroyView no longer tries to cancel a
					// finished task.
					mGetDataTask = null;
					initHotActive(result);
				}
			}.execute();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mGetDataTask != null && !mGetDataTask.isCancelled()) {
			mGetDataTask.cancel(true);
		}
	}

	/**
	 * 显示活动区域
	 */
	private void initHotActive(List<LocalCityAD> result) {
		ViewGroup hotLy = (ViewGroup) view.findViewById(R.id.hot_ly);
		// A null or empty result hides the whole activity area.
		if (result != null && result.size() > 0) {
			hotLy.setVisibility(View.VISIBLE);
			List<AdPageInfo> mDatas = new ArrayList<>();
			for (int i = 0; i < result.size(); i++) {
				LocalCityAD ad = result.get(i);
				// The fourth argument is i + 1, so page numbers start at 1.
				mDatas.add(new AdPageInfo(ad.getTitle(), ad.getImageUrl(), ad.getLinkUrl(), i + 1));
			}

			TextView bannerIndicator = (TextView) view.findViewById(R.id.hot_current_num);
			// Starts at "1/n"; onPageSelected rewrites it as position + 1, so with 4 ads the third
			// page shows "3/4".
			bannerIndicator.setText("1/" + mDatas.size());
			AdPlayBanner mAdPlayBanner = (AdPlayBanner) view.findViewById(R.id.banner);
			mAdPlayBanner.setImageLoadType(ImageLoaderType.GLIDE).setOnPageClickListener(new OnPageClickListener() {
				@Override
				public void onPageClick(AdPageInfo info, int postion) {
					String linkUrl = info.getClickUlr();
					if (!TextUtils.isEmpty(linkUrl)) {
						if (!linkUrl.startsWith("http")) {
							linkUrl = new StringBuilder("http://").append(linkUrl).toString();
						}
						Intent intent = new Intent();
						intent.putExtra("title", info.getTitle());
						intent.putExtra("adlink", linkUrl);
						intent.putExtra("fromType", "tradeUnion");
						intent.setClass(getActivity(), HotScrollowDetailActivity.class);
						getActivity().startActivity(intent);
					}
				}
			}).setOnPageChageListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					bannerIndicator.setText((position + 1) + "/" + mDatas.size());
				}
			}).setAutoPlay(true).setInterval(3000).setBannerBackground(Color.BLACK).setPageTransfromer(new FadeInFadeOutTransformer()).setInfoList((ArrayList) mDatas).setUp();
		} else {
			hotLy.setVisibility(View.GONE);
		}
	}

	/**
	 * Every field used here is assigned in initView, so calling this first would throw a
	 * NullPointerException.
	 */
	private void initListen() {
		LoginBtn.setOnClickListener(this);
		user_msg.setOnClickListener(this);
		btn136.setOnClickListener(this);
		btn2headline.setOnClickListener(this);
		btn3info.setOnClickListener(this);
		btn4url.setOnClickListener(this);
		btn5company.setOnClickListener(this);
		btn6feedback.setOnClickListener(this);
		my_subscription.setOnClickListener(this);
		my_collect.setOnClickListener(this);
		my_mall.setOnClickListener(this);
		my_setting.setOnClickListener(this);

		btn_about.setOnClickListener(this);
		login_gold_num.setOnClickListener(this);

	}

	public void onClick(View v) {

		// Dispatch by view id; ids not listed reach default and do nothing.
		switch (v.getId()) {
			case R.id.mall:
				BaseActivity.start(getActivity(), MallActivity.class);
				break;

			case R.id.my_collect:
				// Favourites and user info need login; otherwise the login screen opens.
				if (LoginUtils.isLogin(getActivity())) {
					Intent my_collect_intent = new Intent(getActivity(), MyFavNewsActivity.class);
					startActivity(my_collect_intent);
				} else {
					jumpToNextActivity(getActivity(), LoginActivity.class);
				}
				break;

			case R.id.my_user_message:
				if (LoginUtils.isLogin(getActivity())) {
					Intent intent = new Intent(getActivity(), UserInfoActivity.class);
					startActivity(intent);
				} else {
					jumpToNextActivity(getActivity(), LoginActivity.class);
				}
				break;

			case R.id.my_user_setting:
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intent);
				break;



			// 意见反馈
			case R.id.btn_6_feedback:
				Intent feedbackIntent = new Intent(this.getActivity(), FeedbackListActivity.class);
				startActivity(feedbackIntent);
				break;

			// 版本更新
			case R.id.btn_7_update:
				// Moves the "versionupdate" preference from "0" to "1" before a check with a true
				// flag, unlike the throttled call in initListData, which passes false.
				if (SharedPreferencesUtils.getSharedPref(getActivity(), "versionupdate").equals("0")) {
					SharedPreferencesUtils.setSharedPref(getActivity(), "versionupdate", "1");
				}
				CheckUpdateUitls.checkUpdate(getActivity(), true);
				break;

			case R.id.btn_3_info:
				openWebsite(getResources().getString(R.string.center_3), "http://hangye.news.example/");
				break;
			case R.id.btn_4_url:
				openWebsite(getResources().getString(R.string.center_4), "http://hao.news.example/touch_index.htm");
				break;
			case R.id.btn_5_company:
				openWebsite(getResources().getString(R.string.center_5), "http://qiye.news.example/");
				break;

			case R.id.login_gold_num:
				// The coin screen opens only for a logged-in user; otherwise the tap is ignored.
				if (LoginUtils.isLogin(getActivity())) {
					BaseActivity.start(getActivity(), MyCoinActivity.class);
				}
				break;
			case R.id.login_now:
				// The same button logs in when logged out and signs in for the day when logged in.
				if (!LoginUtils.isLogin(getActivity())) {
					ScreenUtil.gotoJumpActivity(getActivity(), LoginActivity.class);
				} else {
					signIn();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 签到操作
	 */
	private void signIn() {
		// The local record is checked first; if it shows today, the button is disabled and a toast
		// is shown without any request.
		boolean isSignIn = checkLocalSignInfo();
		if (isSignIn) {
			setSignInStatus(isSignIn);
			LoginUtils.showToast(getActivity(), "您今天已经签过啦，明天再来吧~");
		} else {
			// The user id is encrypted and appended as the userId query parameter; the finished
			// URL becomes params[0] of SignInTask.
			String url = new StringBuilder("http://ugc.news.example/u/signInJson.do").append("?userId=")
					.append(RSAUtils.encrypt(UserUtils.getUserId(getActivity()))).toString();
			new SignInTask().execute(url);
		}
	}

	/**
	 * 首先判断本地保存的用户签到信息，如果没有签过到，就需要到服务器同步数据
	 */
	private boolean checkLocalSignInfo() {
		// Result is true only when the stored userId equals the current one and a positive
		// sign_date is today according to DateUtils.isToday; a different user or no date gives
		// false.
		boolean isSignIn = false;
		String userId = UserUtils.getUserId(getActivity());
		SharedPreferences preferences = getActivity().getSharedPreferences("sign_in",
				Context.MODE_PRIVATE);
		String id = preferences.getString("userId", null);
		if (!TextUtils.isEmpty(id) && id.equals(userId)) {
			long signDate = preferences.getLong("sign_date", 0);
			if (signDate > 0) {
				isSignIn = DateUtils.isToday(signDate);
			}
		}
		return isSignIn;
	}

	// 打开网页
	private void openWebsite(String title, String url) {
		// Uses the same extras as the banner click, so HotScrollowDetailActivity receives title,
		// adlink and fromType the same way from both paths.
		Intent intent = new Intent();
		intent.putExtra("title", title);
		intent.putExtra("adlink", url);
		intent.putExtra("fromType", "tradeUnion");
		intent.setClass(getActivity(), HotScrollowDetailActivity.class);
		startActivity(intent);
	}

	private void showPopupWindow() {
		// Dims the activity window to half opacity while the popup is open; poponDismissListener
		// restores full opacity on dismiss.
		backgroundAlpha(0.5f);// 设置透明度
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.cleancache_popup, null);
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setFocusable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setOutsideTouchable(true); // 设置允许在外点击消失
		// A background drawable is set so that touches outside the popup can dismiss it.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setContentView(contentView);
		mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		mPopWindow.setAnimationStyle(R.style.AnimBottom);
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopWindow.dismiss();
			}
		});
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopWindow.dismiss();
			}
		});
		// 设置popupwindow消失监听
		mPopWindow.setOnDismissListener(new poponDismissListener());
	}



	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole host activity window, not just this fragment's views.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-run on every resume because login, coins or sign-in may have changed in another
		// activity.
		updatePersonInfo();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * 表情转换
	 */
	public Drawable getExpressionFromResource(String url) {
		int frontSize = FrontUtil.getFrontSize(getActivity());
		// Takes the text between the last slash and the last dot, so "a/b/smile.png" gives
		// "smile"; the URL must contain a dot or substring throws.
		String pic_name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
		Resources resource = getActivity().getResources();
		int id = resource.getIdentifier(pic_name, "drawable", getActivity().getPackageName());
		Drawable drawable;
		try {
			// An unknown name gives identifier 0, and getDrawable then throws NotFoundException,
			// which falls back to list_dxt at the same font-derived size.
			drawable = resource.getDrawable(id);
			drawable.setBounds(0, 0, frontSize, frontSize);
		} catch (NotFoundException e) {
			drawable = resource.getDrawable(R.drawable.list_dxt);
			drawable.setBounds(0, 0, frontSize, frontSize);
		}
		return drawable;
	}

	Html.ImageGetter myImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String s) {
			// Html.fromHtml passes each img src here as a local file path; an undecodable path
			// returns null.
			Drawable drawable = Drawable.createFromPath(s);
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			return drawable;
		}
	};

	/*
	 * 更新个人信息
	 */
	private void updatePersonInfo() {
		// The title of the third list entry depends on login state, and the adapter is refreshed
		// so the row shows it.
		if (LoginUtils.isLogin(getActivity())) {// 登陆成功的话
			if (links != null && links.size() >= 2) {
				links.get(2).setTitle("写文章");
			}
			showLoginStatus(true);
			updateCoinNum();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (links != null && links.size() >= 2) {
				HotScrollowNews link = links.get(2);
				link.setTitle(getString(R.string.center_21));
			}
			showLoginStatus(false);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 根据登陆状态展示相应UI
	 *
	 * @param isLogin
	 */
	private void showLoginStatus(boolean isLogin) {
		// Re-enabled first, because setSignInStatus may disable it again for a user who already
		// signed in today.
		LoginBtn.setEnabled(true);
		if (isLogin) {
			// The nickname is parsed as HTML, so img tags become ImageSpans; each one is then
			// replaced by a drawable from getExpressionFromResource over the same start and end.
			tv_user_nickname.setText(Html.fromHtml(SharedPreferencesUtils.getString(getActivity(), "mi_nickname"), myImageGetter, null));
			CharSequence text = tv_user_nickname.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tv_user_nickname.getText();
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				// Removes the spans copied from text, so only the new image spans remain on the
				// builder.
				style.clearSpans();
				ImageSpan[] imageUrls = sp.getSpans(0, end, ImageSpan.class);
				for (ImageSpan url : imageUrls) {
					style.setSpan(new ImageSpan(getExpressionFromResource(mImageUrls.get(0))),
							sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mImageUrls.remove(0);
				}
				tv_user_nickname.setText(style);
			}

			String goldNum = UserUtils.getInstance().getUserCoin(getActivity());
			// Seeds the cached coin number from the stored value only when it is empty, so a value
			// set after sign-in is not overwritten.
			if (TextUtils.isEmpty(UserUtils.getInstance().getCoinNum())) {
				UserUtils.getInstance().setCoinNum(goldNum);
			}
			updateCoinNum();
			String sex = SharedPreferencesUtils.getString(getActivity(), "mi_sex");
			ibtn_user_sex.setImageResource(
					!TextUtils.isEmpty(sex) && sex.equals("男") ? R.drawable.list_xbn : R.drawable.list_xbnv);
			ibtn_user_sex.setVisibility(View.VISIBLE);
			AsynImageLoader.showImageAsyn(iv_user_img, SharedPreferencesUtils.getString(getActivity().getApplicationContext(), "mi_photo"),
					R.drawable.nav_menu);
			boolean isSignIn = checkLocalSignInfo();
			setSignInStatus(isSignIn);
		} else {
			// Logged out: text, coins, icon and avatar are reset to their placeholders.
			LoginBtn.setText(R.string.tv_login);
			tv_user_nickname.setText(getString(R.string.getstate));
			login_gold_num.setText(getString(R.string.unlogin_getstate));
			login_gold_num.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			ibtn_user_sex.setVisibility(View.GONE);
			iv_user_img.setImageResource(R.drawable.nav_menu);
		}
	}

	/**
	   * 更改登录按钮的状态
	   *
	   * @param isSignIn
	   */
	private void setSignInStatus(boolean isSignIn) {
		if (isSignIn) {
			LoginBtn.setText(R.string.tv_sign_in_ok);
			// Disabled after signing in, so the button cannot be tapped again that day.
			LoginBtn.setEnabled(false);
		} else {
			LoginBtn.setText( R.string.tv_sign_in);
			LoginBtn.setEnabled(true);
		}
	}


	/**
	 * 刷新版本更新信息
	 *
	 * @param convertView
	 */
	private void refreshUpdataInfo(View convertView) {

		try {
			// Looks the views up in the row passed in, not in the fragment layout, and this local
			// shadows the field of the same name.
			TextView update_hint_text = (TextView) convertView.findViewById(R.id.update_hint_text);
			View tip_view = convertView.findViewById(R.id.tip_view);
			// 版本更新标示显示与隐藏
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			mMnaifestVersionName = info.versionName;
			if (!TextUtils.isEmpty(NewsApplication.serverVersionCode)) {
				// When compareVersions returns 0 or more, the stored "versioin_code" value and the
				// static server code are cleared and the tip is hidden; otherwise the hint shows
				// the server version and the tip becomes visible.
				if (CheckUpdateUitls.compareVersions(mMnaifestVersionName.trim(), NewsApplication.serverVersionCode) >= 0) {
					SharedPreferencesUtils.setSharedPref(getActivity(), "versioin_code", "");
					NewsApplication.serverVersionCode = "";
					update_hint_text.setText("");
					tip_view.setVisibility(View.GONE);
				} else {
					update_hint_text.setText(
							new StringBuilder("可更新到版本V").append(NewsApplication.serverVersionCode)
									.toString());
					tip_view.setVisibility(View.VISIBLE);
				}
			} else {
				update_hint_text.setText("");
				tip_view.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void updateCoinNum() {
		// The label string is joined with the cached coin number, and a left icon with 20 px
		// padding is added.
		login_gold_num.setText(String.format(getString(R.string.login_gold_num) + UserUtils.getInstance().getCoinNum()));
		Drawable drawableLeft = this.getResources().getDrawable(R.drawable.list_jbtb);
		login_gold_num.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
		login_gold_num.setCompoundDrawablePadding(20);
	}

	//内部类ListView适配器
	private class LinkAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return links.size();
		}

		@Override
		public Object getItem(int position) {
			return links.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// Only position 1 uses the layout with the update tip; each row is inflated fresh
			// instead of reusing convertView.
			if (position == 1) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_link1, parent, false);
				refreshUpdataInfo(view);
			} else {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_link0, parent, false);
			}
			HotScrollowNews link = links.get(position);
			TextView titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText(link.getTitle());
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 opens feedback, 1 runs the update check, 2 opens the personal
					// page with an encrypted uid that is empty when there is no user id, and later
					// positions open the item's own link.
					switch (position) {
						case 0:
							Intent feedbackIntent = new Intent(getActivity(), FeedbackListActivity.class);
							startActivity(feedbackIntent);
							break;
						case 1:
							if (SharedPreferencesUtils.getSharedPref(getActivity(), "versionupdate").equals("0")) {
								SharedPreferencesUtils.setSharedPref(getActivity(), "versionupdate", "1");
							}
							CheckUpdateUitls.checkUpdate(getActivity(), true);
							break;
						case 2:
							int titleId = R.string.center_21;
							// 登录状态下网页标题使用 center_22
							if (SharedPreferencesUtils.getBoolean(getActivity(), "is_login")) {
								titleId = R.string.center_22;
							}
							openWebsite(getString(titleId),
									new StringBuilder("http://toutiao.news.example/personal.htm").append("?uid=")
											.append(TextUtils.isEmpty(UserUtils.getUserId(getActivity())) ?
													"" : RSAUtils.encryptWithPrivateKey(UserUtils.getUserId(getActivity()))).toString());
							break;
						default:
							openWebsite(links.get(position).getTitle(),
									links.get(position).getLinkUrl());
							break;
					}
				}
			});
			return view;
		}
	}

	/**
	 * 签到任务
	 */
	private class SignInTask extends AsyncTask<String, Integer, ValueResult> {
		private CustomProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			// Created at most once per task instance and shown before the background request
			// starts.
			if (pDialog == null) {
				pDialog = new CustomProgressDialog(getActivity(), true);
			}
			pDialog.show();
		}

		@Override
		protected ValueResult doInBackground(String... params) {
			// params[0] is the sign-in URL built in signIn.
			ValueResult valueResult = TopNewsProcess.getVr(params[0]);
			return valueResult;
		}

		@Override
		protected void onPostExecute(ValueResult result) {
			if (pDialog != null) {
				pDialog.close();
			}
			// On null the dialog closes and nothing else happens; an empty result code shows a
			// failure message, and non-empty codes other than "0" and "1" show nothing.
			if (result != null) {
				if (result.getResult() != null && !TextUtils.isEmpty(result.getResult())) {
					// Code "0" shows the server's message; both "0" and "1" store the userId and
					// the current time, so checkLocalSignInfo returns true for the rest of the
					// day.
					if (result.getResult().equals("0")) {//已签到
						BaseActivity.showMsgBox(result.getErrMsg());
						setSignInStatus(true);
						SharedPreferences preferences = getActivity().getSharedPreferences("sign_in",
								Context.MODE_PRIVATE);
						preferences.edit().putString("userId", UserUtils.getUserId(getActivity())).commit();
						preferences.edit().putLong("sign_date", System.currentTimeMillis()).commit();
					} else if (result.getResult().equals("1")) {//签到
						BaseActivity.showMsgBox("签到成功");
						// Code "1" takes the new coin count from the result value and redraws it
						// before disabling the button.
						UserUtils.getInstance().setCoinNum(result.getValue());
						updateCoinNum();
						setSignInStatus(true);
						SharedPreferences preferences = getActivity().getSharedPreferences("sign_in",
								Context.MODE_PRIVATE);
						preferences.edit().putString("userId", UserUtils.getUserId(getActivity())).commit();
						preferences.edit().putLong("sign_date", System.currentTimeMillis()).commit();
					}
				} else {
					BaseActivity.showMsgBox("签到失败,重新操作");
				}
			}
		}
	}
}
