/*
 * Hosts an in-app browser screen built on an HTML5-capable web view. It works inside a parent
 * activity group whose menu, search bar, progress bar and search box it borrows. Page loads flow
 * through a web view client, which intercepts dial links, navigation links and search pages, and a
 * chrome client, which reports progress, titles, file-upload requests and location prompts.
 * Progress and error states reach the UI through a main-thread handler. That handler swaps the
 * page for an error view when the group has flagged a load error. Visited pages are logged to a
 * local SQLite history table and sent to a remote service, and voice recognition can fill the
 * search box.
 */
package com.elraro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.elraro.views.HTML5WebView;

import common.utils.activity.ActivityUtils;
import common.utils.database.DatabaseHelper;
import common.utils.net.DataRetrieve;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class WebviewActivity extends BaseActivity implements RecognizerDialogListener{


	public static final String EXTRA_URL = "url";
	/**
	 * Request code matched in onActivityResult to tell the upload chooser's result apart from any
	 * other activity result.
	 */
	private static final int REQUEST_UPLOAD_FILE_CODE = 12343;
	
	public static String LogTag = WebviewActivity.class.getSimpleName() + "-->"; 
	/**
	 * Static fields are shared by every instance of this activity. onReceivedTitle sets
	 * curWebviewTitle and curWebviewUrl, and onCreate sets lastUri to the URL it opens.
	 */
	public static String lastUri = null;
	public static String ad_lastUri = null;
	public static String curWebviewTitle = null;
	public static String curWebviewUrl = null;

	/**
	 * URLs containing this marker are not loaded; shouldOverrideUrlLoading routes them back to
	 * MainActivity instead.
	 */
	private final String main_intent = "main_top";

	private HTML5WebView mWebView = null; 
	/**
	 * Holds the URL this screen was opened with, then the most recent URL passed to
	 * shouldOverrideUrlLoading.
	 */
	private String search_uri = null;

	private LinearLayout menuLayout = null;
	private ImageButton myButton = null;
	private ImageButton myButtonL = null;
	private RelativeLayout mySearchView = null;
	private Handler handler =null;
	private Message message = null;
	private Animation animationOut,animationOut_s,animationIn,animationIn_s;
	private ProgressBar mSearchHorizontalProgressBar = null;
	private ProgressBar mTopHorizontalProgressBar = null;
	
	public ProgressBar mCenterProgressBar = null;

	/**
	 * Parent activity group, or null when this activity runs on its own; most calls into it are
	 * guarded by a null check.
	 */
	private MainActivity myGroup = null;
	private EditText search_edit_text;

	private LinearLayout error_container;
	private Button btn_refresh;
	private Button btn_main;
	private SQLiteDatabase sqLiteDatabase = null;

	/**
	 * Pending web page file-upload callback, kept from openFileChooser until onActivityResult
	 * answers it and clears it.
	 */
	private ValueCallback<Uri> mUploadFile;

	/**
	 * Finger positions from the previous two-pointer event, compared with the New fields in
	 * zoomControls to detect a pinch.
	 */
	private float OldX1 = 0;
	private float OldY1 = 0;
	private float OldX2 = 0;
	private float OldY2 = 0;
	private float NewX1 = 0;
	private float NewY1 = 0;
	private float NewX2 = 0;
	private float NewY2 = 0;

	private SharedPreferences mSharedPreferences;
	private RecognizerDialog iatDialog;
	
	/**
	 * Starts this activity with the URL placed in the "uri" extra, which onCreate and onNewIntent
	 * read.
	 */
	public static void actionWebView(Activity activity, String url) {
		Intent in = new Intent(activity, WebviewActivity.class);
		in.putExtra("uri", url);
		activity.startActivity(in);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("webview....................", "onCreate");
		
		super.onCreate(savedInstanceState);
		ActivityUtils.activityType = 2;
		
		// The layout must be set before any findViewById call, and initView must run before the
		// button listeners below are attached.
		setContentView(R.layout.activity_02);
		this.error_container = (LinearLayout) findViewById(R.id.error_container);
		this.myGroup = (MainActivity) this.getParent();

		initView();
		iatDialog = new RecognizerDialog(this, "appid=" + getString(R.string.app_id));
		iatDialog.setListener(this);
		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		
		// When hosted in the group, the shared menu, search bar, progress bar and search box come
		// from it; otherwise those fields stay null.
		if( this.myGroup != null ){
			this.menuLayout = myGroup.menu_layout;
			this.mySearchView = myGroup.search_layout;
			
			this.mSearchHorizontalProgressBar = myGroup.mProgressBar;
			this.mSearchHorizontalProgressBar.setVisibility(View.VISIBLE);
					
			this.search_edit_text = myGroup.search_edit_text;

		}

		this.myButton.setOnClickListener(new OnClickListenerImpl());
		this.myButtonL.setOnClickListener(new OnClickListenerImpl());
		
		// The handler is created before initWebView because the web view callbacks post to it.
		initHandler();
		initWebView();
		this.search_uri = getIntent().getStringExtra("uri");
		Log.e("search_uri....................", "search_uri：" + this.search_uri);
		
		// Both branches load the same URL and record it in lastUri; the first branch also clears
		// the stored title and URL.
		if( this.search_uri != null){
			if( curWebviewUrl == null){
				this.mWebView.loadUrl(this.search_uri);
				curWebviewTitle = null;
				curWebviewUrl = null;
				lastUri = this.search_uri;
			}
			else {
				lastUri = this.search_uri;
				this.mWebView.loadUrl(this.search_uri);
			}
		}
	}

	private void initView() {
		this.myButton = (ImageButton) findViewById(R.id.myButton);
		this.myButtonL = (ImageButton) findViewById(R.id.myButtonL);
		// The centre spinner is created in code and overlaid on the window content by
		// addProgressBar, so it floats over the page.
		this.mCenterProgressBar = new ProgressBar(this);
		this.addProgressBar();
		this.mTopHorizontalProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		this.mWebView = new HTML5WebView(this);
		this.mWebView.setId(R.id.wv_webview); 
		FrameLayout fl_container = (FrameLayout) findViewById(R.id.frame_container);
		// The HTML5WebView supplies its own wrapping layout, and that layout, not the bare web
		// view, is what gets added to the frame.
		fl_container.addView(this.mWebView.getLayout());
	}    

	/**
	 * Adds the spinner to the window's root content frame, centred, so it sits above every other
	 * view of the layout.
	 */
	private void addProgressBar() {
		FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		content.addView(this.mCenterProgressBar, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityUtils.activityType = 2;
		
		Log.e("webview....................", "onResume：" + this.search_uri);
		
			// Each time the screen returns, the group's footer is refreshed and the shared main
			// menu is pointed at this web view.
			if( this.myGroup != null ) {
				this.myGroup.footerSetting();
				MainActivity.mainMenu.setWebView(this.mWebView);
			}
	

		// A visible floating button means the screen is in the hidden-bars mode, so the group's
		// menu and search bars are kept hidden.
		if( this.myGroup != null && this.myButton.getVisibility() == View.VISIBLE ){
			this.menuLayout.setVisibility(View.GONE);
			this.mySearchView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return the new intent rather than the one that
		// first created the activity.
		setIntent(intent);
		if( intent.getStringExtra("uri") != null){
			this.mWebView.loadUrl(intent.getStringExtra("uri"));
		}
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled in priority order: close the group popup, close the main-menu popup,
		// step back in page history, or go to the home screen. If none applies, the default
		// behaviour runs; every handled case consumes the key by returning true.
		if( keyCode == KeyEvent.KEYCODE_BACK){
			if( myGroup != null && myGroup.popWin.isShowing()) {
				myGroup.popWin.dismiss();
			}
			else if( MainActivity.mainMenu.popupWindow02 != null && MainActivity.mainMenu.popupWindow02.isShowing()){
				MainActivity.mainMenu.popupWindow02.dismiss();
			}
			else if( this.mWebView.canGoBack() ) {
				this.mWebView.goBack();
				this.mWebView.freeMemory();
				// Clearing the search box stops the previous page's title from staying in it after
				// stepping back.
				if( this.search_edit_text != null ) {
					this.search_edit_text.setText("");
				}
			}
			else if( myGroup != null ){
				myGroup.startMyActivity(HomeActivity.class);
			}
			else{
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaves full-screen mode, shows the group's menu and search bars, and hides both floating
	 * buttons, undoing hideSearchAndMenu.
	 */
	public void menuShow(){
		
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
		// With RELATIVE_TO_SELF, a Y start of 1 and end of 0 means the view slides up from one
		// own-height below its place into position.
		animationOut = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animationOut.setInterpolator(new AccelerateDecelerateInterpolator());
		animationOut.setFillAfter(true);
		animationOut.setFillBefore(false);
		animationOut.setDuration(1000);
		
		animationOut_s = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animationOut_s.setInterpolator(new AccelerateDecelerateInterpolator());
		animationOut_s.setFillAfter(true);
		animationOut_s.setFillBefore(false);
		animationOut_s.setDuration(1000);
		
		animationIn = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
		animationIn.setInterpolator(new AccelerateDecelerateInterpolator());
		animationIn.setDuration(600);

		if( !this.menuLayout.isShown() ) {
			this.menuLayout.setVisibility(View.VISIBLE);
		}

		if( !this.mySearchView.isShown() ) {
			this.mySearchView.setVisibility(View.VISIBLE);
		}

		this.myButton.setVisibility(View.GONE);
		this.myButtonL.setVisibility(View.GONE);
	}

	/**
	 * While either popup is open, a touch only closes it and is consumed, so the views under it
	 * never see that touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		boolean ret = true;
		if( myGroup!=null && myGroup.popWin.isShowing() ) {
			myGroup.popWin.dismiss();
		}
		else if( MainActivity.mainMenu.popupWindow02 != null && MainActivity.mainMenu.popupWindow02.isShowing()){
			MainActivity.mainMenu.popupWindow02.dismiss();
		}
		else{
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}

	private void initHandler() {
		// Bound to the looper of the thread calling initHandler, which is the main thread from
		// onCreate, so messages and posted runnables can touch views.
		handler = new Handler(Looper.myLooper()) {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					// What 0 shows the load indicators; what 1, sent when progress reaches 100,
					// hides them and chooses between the page and the error view; 404 is sent by
					// onReceivedError and only logs.
					case 0:
						mSearchHorizontalProgressBar.setVisibility(View.VISIBLE);
						mCenterProgressBar.setVisibility(View.VISIBLE);
						break;
					case 1:
						mTopHorizontalProgressBar.setVisibility(View.INVISIBLE);
						if( mSearchHorizontalProgressBar != null ) {
							mSearchHorizontalProgressBar.setVisibility(View.GONE);
						}
						mCenterProgressBar.setVisibility(View.GONE);
						// The error view appears only when the group exists and its isPageError
						// flag was set by onReceivedError during this load.
						showOrHideWebview(myGroup != null && myGroup.isPageError);
						break;
					case 404:
						System.out.println("访问页面错误");						
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		this.mWebView.setClickable(true);

		this.mWebView.getSettings().setSupportZoom(true);
		this.mWebView.getSettings().setBuiltInZoomControls(false);
		this.mWebView.getSettings().setAppCacheEnabled(true);
		this.mWebView.getSettings().setDatabaseEnabled(true);
		this.mWebView.getSettings().setPluginsEnabled(true);
		this.mWebView.getSettings().setDomStorageEnabled(true);
		this.mWebView.getSettings().setGeolocationEnabled(true);
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		this.mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		this.mWebView.getSettings().setGeolocationEnabled(true);
		this.mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		this.mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// pinfo stays empty when no telephony service exists, and the user agent below then omits
		// the device software part.
		String pinfo = "";
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)  {
			pinfo = tm.getDeviceSoftwareVersion();
		}

		String mtype = android.os.Build.MODEL;
		String release = android.os.Build.VERSION.RELEASE;

		Log.e("user agent", "" + this.mWebView.getSettings().getUserAgentString());
		
		// Custom user agent carrying OS version, device model and device info
		String userAgent = " ExampleSearch (Linux; U;" +
				(release == null ? "" : "Android " + release) + "," +
				(mtype == null ? "" : mtype) +
				" Build/IML74K)" +
				" AppleWebKit/534.30 "+
				(pinfo == null || "".equals(pinfo) ? "" : "(" + pinfo + ")") + " Version/4.0";
		this.mWebView.getSettings().setUserAgentString(userAgent); 
		
		this.mWebView.setWebViewClient(getWebViewClient());
		this.mWebView.setWebChromeClient(getWebChromeClient());
		this.mWebView.setDownloadListener(new DownloadListenerImpl());
		// The touch listener returns false, so the web view still handles scrolling and taps after
		// the pinch check and focus request.
		this.mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				zoomControls(mWebView, event); 
				mWebView.requestFocus();
				return false;
			}
		});
	}

	private WebChromeClient getWebChromeClient() {
		return new WebChromeClient() {
			
			// All three overloads funnel into the one-argument version, so web view callers with
			// different method signatures end in the same upload path.
			public void openFileChooser(ValueCallback<Uri> uploadFile,String acceptType, String capture) {
				this.openFileChooser(uploadFile);
			}
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) { 
				this.openFileChooser(uploadFile);
			}
			
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				// The callback is kept so onActivityResult can hand the chosen file back to the
				// page.
				mUploadFile = uploadFile;
				// The chooser wraps only the camera intent; createImageIntent is never passed to
				// it.
				startActivityForResult(Intent.createChooser(createCameraIntent(), "Image Browser"), 
						REQUEST_UPLOAD_FILE_CODE);
			}
			
			// Prompts the user for each page origin asking for location. The final false argument
			// tells the web view not to remember the choice, so the origin is asked again next
			// time.
			public void onGeolocationPermissionsShowPrompt(final String origin,final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(WebviewActivity.this)
						.setTitle(origin)
						.setMessage("是否允许该网页获取您的位置？")
						.setCancelable(false)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.show();
			}

			public void onProgressChanged(WebView view, int progress) {
				Log.e("onProgressChanged.....", "--:" + progress);
				
				// At 100 the handler message hides everything and may show the error view; below
				// 100 the spinner and bars reflect progress.
				if (progress >= 100) {
					handler.sendEmptyMessage(1);
					mCenterProgressBar.setVisibility(View.GONE);
					if( mSearchHorizontalProgressBar != null ) {
						mSearchHorizontalProgressBar.setVisibility(View.GONE);
					}
				} else {
					mCenterProgressBar.setVisibility(View.VISIBLE);
					// With no search bar, the top bar takes every value. Otherwise both bars move
					// only forward, so a lower late report such as 40 after 60 is ignored until
					// shouldOverrideUrlLoading resets them to 0.
					if( mSearchHorizontalProgressBar == null ) {
						mTopHorizontalProgressBar.setProgress(progress);
					}
					else {
						mSearchHorizontalProgressBar.setVisibility(View.VISIBLE);
						if( progress > mSearchHorizontalProgressBar.getProgress() ){
							mTopHorizontalProgressBar.setProgress(progress);
							mSearchHorizontalProgressBar.setProgress(progress);
						}
					}
				}
				super.onProgressChanged(view, progress);
			}

			// Fires once a page title is known, so each titled page is both sent to the remote
			// service and saved to local history.
			public void onReceivedTitle(WebView view, String title) {
				
				WebviewActivity.curWebviewTitle = title;
				WebviewActivity.curWebviewUrl = view.getUrl();
				try {
					// Title and URL are URL-encoded as UTF-8 because they become query parameters
					// in recordToService. String.valueOf turns a null URL into the text "null".
					String titleEncoder = java.net.URLEncoder.encode(mWebView.getTitle(), "utf-8");
					recordToService(titleEncoder, java.net.URLEncoder.encode(String.valueOf(view.getUrl()), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				recordHistory(mWebView.getTitle(), view.getUrl());
				Log.e("record info", "标题是：" + title + "::" + view.getUrl());
				
				if( myGroup != null){
					// The title replaces the search box text only when the user is not typing in
					// it; focus is then cleared either way.
					if( !search_edit_text.isFocused() ) {
						search_edit_text.setText(title);
					}
					search_edit_text.clearFocus();
				}
				super.onReceivedTitle(view, title);
			}

			// Full-screen custom views and video posters are delegated to the HTML5WebView, which
			// manages showing and hiding them.
			public void onShowCustomView(View view,CustomViewCallback callback) {
				if (mWebView instanceof HTML5WebView) {
					mWebView.onShowCusView(view, callback);
				}
			}

			public void onHideCustomView() {
				if (mWebView instanceof HTML5WebView) {
					mWebView.onHideCusView();
				}
			}

			public Bitmap getDefaultVideoPoster() {
				if (mWebView instanceof HTML5WebView) {
					return mWebView.getDefVideoPoster();
				}
				return null;
			}
		};
	}

	private WebViewClient getWebViewClient() {
		return new WebViewClient() {
			// Runs for link navigations. It records the URL, resets progress and sets top-bar
			// visibility, then decides whether the web view loads the URL itself (false) or this
			// code took over (true).
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				search_uri = url;
				if (mSearchHorizontalProgressBar != null) {
					mSearchHorizontalProgressBar.setProgress(0);
				}
				mTopHorizontalProgressBar.setProgress(0);
				// A visible floating button means full-screen mode, so the top thin progress bar
				// is shown in place of the hidden group bars.
				if (myButton.getVisibility() == View.VISIBLE) {
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
					if (mySearchView != null) {
						mySearchView.setVisibility(View.GONE);
					}
					if(mTopHorizontalProgressBar != null){
						mTopHorizontalProgressBar.setVisibility(View.VISIBLE);
					}
				} else {
					if(mTopHorizontalProgressBar!=null){
						mTopHorizontalProgressBar.setVisibility(View.INVISIBLE);
					}
				}

				// Dial links are turned into a phone dialer intent, with the number taken as the
				// URL minus the prefix, and the page never loads them.
				if (url.indexOf("wtai://wp/mc;") != -1) {
					String phone = url.replace("wtai://wp/mc;", "");
					call(phone);
					return true;
				}

				if (url.indexOf(main_intent) != -1) {
					// The navigation target is the text after the first '#'. With no '#', indexOf
					// gives -1, the substring starts at 0 and the whole URL is passed.
					String cur_nav = url.substring(url.indexOf("#") + 1, url.length());

					ActivityUtils.getInstance().leftIN_rightOUT_Transition(WebviewActivity.this,
							WebviewActivity.this,
							MainActivity.class,
							"nav", cur_nav);

					return true;
				}
				
				String regex = "(http://|https://)?(sz|t9).search.example/proxy/(common/search|wml/search)(.)*.jsp\\?(.)*(&)?q=(.)*";
				
				// Search pages get the last known position appended
				if( url.matches(regex) ) {
					
					// Only the last known position is used. With none available, the URL falls
					// through to a normal load without coordinates.
					Location location = getLocation();
					if( location != null ){
						double longitude = location.getLongitude();
						double latitude = location.getLatitude();
					    
					    // The web view is told to load the extended URL itself, and true stops it
					    // from also loading the original one.
					    url += "&posx=" + longitude + "&posy=" + latitude;
					    view.loadUrl(url);
					    return true;
					}
				}
					
				return super.shouldOverrideUrlLoading(view, url);
			}

			// After each page finishes, the group updates its back and forward controls.
			public void onPageFinished(WebView view, String url) {
				if( myGroup != null ) {
					myGroup.backGoSetting();
				}
				super.onPageFinished(view, url);
			}

			// The group flag set here is read by the handler's what-1 case once progress hits 100,
			// which swaps the page for the error view.
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				if( myGroup != null ) {
					myGroup.isPageError = true;
				}
				System.out.println("错误码： " + errorCode + "错误描述： " + description + "错误的URL： " + failingUrl);
				Message msg = handler.obtainMessage();
				msg.what = 404;
				handler.sendMessage(msg);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
	}

	// Two-finger pinch: zoom the page when the finger distance changes by at least 25px
	private void zoomControls(WebView webView, MotionEvent event) {
		// A pinch is measured between consecutive events, not from the gesture's start: the old
		// points are refreshed on every two-finger move. For example, an old distance of 100 and a
		// new one of 130 differ by 30, at least 25, so the page zooms in once.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2) {
				for (int i = 0; i < event.getPointerCount(); i++) {
					if (i == 0) {
						NewX1 = event.getX(i);
						NewY1 = event.getY(i);
					} else if (i == 1) {
						NewX2 = event.getX(i);
						NewY2 = event.getY(i);
					}
				}

				// Straight-line distance between the two fingers, by Pythagoras on the X and Y
				// differences.
				float D_old = (float) Math.sqrt(Math.pow(OldX2 - OldX1, 2) + Math.pow(OldY2 - OldY1, 2));
				float D_new = (float) Math.sqrt(Math.pow(NewX2 - NewX1, 2) + Math.pow(NewY2 - NewY1, 2));
				if ((D_old - D_new) >= 25) {
					webView.zoomOut();
				} else if ((D_new - D_old) >= 25) {
					webView.zoomIn();

				}
				OldX1 = NewX1;
				OldX2 = NewX2;
				OldY1 = NewY1;
				OldY2 = NewY2;

			}
			break;
		// When a second finger lands, both positions are stored as the baseline for the first move
		// comparison.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			if (event.getPointerCount() == 2) {
				for (int i = 0; i < event.getPointerCount(); i++) {
					if (i == 0) {
						OldX1 = event.getX(i);
						OldY1 = event.getY(i);
					} else if (i == 1) {
						OldX2 = event.getX(i);
						OldY2 = event.getY(i);
					}
				}
			}
			break;
		}

	}

	/**
	 * Enters full-screen mode. The floating buttons slide up into view, the menu bar slides down
	 * out of view and the search bar slides up out of view.
	 */
	public void hideSearchAndMenu(){
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The buttons are shown only when the menu was on screen. The second check still sees the
		// menu as shown because it is hidden only inside that later block.
		if( menuLayout.isShown() ) {
			animationOut = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
			animationOut.setInterpolator(new AccelerateDecelerateInterpolator());
			animationOut.setDuration(1000);
			myButton.setAnimation(animationOut);
			myButton.setVisibility(View.VISIBLE);
			myButtonL.setAnimation(animationOut);
			myButtonL.setVisibility(View.VISIBLE);
		}
		if( menuLayout.isShown() ) {
			animationIn = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
					TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
			animationIn.setInterpolator(new AccelerateDecelerateInterpolator());
			animationIn.setDuration(600);
			menuLayout.setAnimation(animationIn);
			menuLayout.setVisibility(View.GONE);
		}
		if( mySearchView.isShown() ) {
			animationIn_s = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0,TranslateAnimation.RELATIVE_TO_SELF, 0, 
					TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
			animationIn_s.setInterpolator(new AccelerateDecelerateInterpolator());
			animationIn_s.setDuration(600);
			mySearchView.setAnimation(animationIn_s);
			mySearchView.setVisibility(View.GONE);
		}

	}

	/**
	 * Posted to the main-thread handler so the dialer starts from the UI thread; ACTION_DIAL opens
	 * the dialer with the number without placing the call.
	 */
	private void call(final String phone) {
		handler.post(new Runnable() {
			public void run() {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
	}

	/**
	 * The network request runs on a pool thread because network calls may not run on the main
	 * thread. The title and url arrive already URL-encoded.
	 */
	private void recordToService(final String title , final String url){

		ExecutorService executor = Executors.newCachedThreadPool();
		executor.execute(new Runnable() {
			@Override public void run() {
				String httpPath = "http://hao.search.example/addSite.rob?url=" + url + "&title=" + title;
				DataRetrieve.getServiceObjectString(httpPath);
			}
		});
	}

	public void recordHistory(String description,String uri) {
		Log.e("test", "####recordHistory uri=" + uri);

		// Empty or null titles or URLs are never recorded.
		if ((description == null) || (description.equals("")) || (uri == null) || (uri.equals(""))){
			return;
		}

		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getReadableDatabase();
		// A URL already in the table stops the insert, so each URL is stored at most once.
		Cursor cursor = sqLiteDatabase.rawQuery("select count(id) as ids from book_history where uri=?", new String[]{uri});
		Integer sign = 0;
		while(cursor.moveToNext()){
			sign = cursor.getInt(cursor.getColumnIndex("ids"));
		}
		cursor.close();
		sqLiteDatabase.close();
		if(sign > 0){
			Log.e("test", "####recordHistory sign > 0");
			return;
		}

		// A second query counts all rows so the table can be capped before inserting.
		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getReadableDatabase();
		cursor = sqLiteDatabase.rawQuery("select count(id) as ids from book_history", new String[]{});
		while(cursor.moveToNext()){
			sign = cursor.getInt(cursor.getColumnIndex("ids"));
		}
		cursor.close();
		sqLiteDatabase.close();

		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		// At 30 rows or more, two rows picked by the subquery are removed, keeping the table near
		// 30 entries. The delete shares the transaction, so it is rolled back if the insert fails.
		if(sign >= 30){
			String sql = "delete from book_history where id in (select id from book_history limit 2)";
			sqLiteDatabase.execSQL(sql);
		}

		try{
			sqLiteDatabase.execSQL("insert into book_history (uriDescription,uri) values (?, ?)",
					new Object[]{description, uri});
			sqLiteDatabase.setTransactionSuccessful();
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			sqLiteDatabase.endTransaction();
			sqLiteDatabase.close();
		}
	}

	/**
	 * Asks for the best enabled provider matching fine accuracy, low power and no cost, then falls
	 * back to the network provider. Only cached fixes are read, so the result can be null.
	 */
	private Location getLocation() {
		LocationManager locMan = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		String provider = locMan.getBestProvider(criteria, true);
		Location currentLocation = null;

		if (provider != null) {
			currentLocation = locMan.getLastKnownLocation(provider);
		}

		if (currentLocation == null) {
			currentLocation = locMan.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		return currentLocation;
	}


	/**
	 * Applies the engine and sample rate saved in preferences before showing the dialog. A rate
	 * string matching none of the four keeps the dialog's current rate.
	 */
	public void showIatDialog() {
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		iatDialog.setEngine(engine, "asr_ptt=0", null);
		String rate = mSharedPreferences.getString(getString(R.string.preference_key_iat_rate), 
				getString(R.string.preference_default_iat_rate));
		if (rate.equals("rate8k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate22k);
		}

		iatDialog.show();
	}


	@Override
	public void onEnd(SpeechError error) {
	}

	/**
	 * Each call joins only the pieces it receives, and the search box is written only on the final
	 * batch.
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		StringBuilder b = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			b.append(recognizerResult.text);
		}

		if( isLast ) {
			search_edit_text.setText(b.toString());
		}
	}

	public WebView getWebView(){
		return this.mWebView;
	}

	/**
	 * The error container is emptied first so repeated calls never stack error pages. flag true
	 * hides the page and shows the error view, and false shows the page.
	 */
	private void showOrHideWebview(boolean flag) {
		Log.e("showOrHideWebview", "flag:" + flag);

		this.error_container.removeAllViews();
		if (!flag) {
			this.mWebView.setVisibility(View.VISIBLE);
		} else {
			this.mWebView.setVisibility(View.GONE);

			View view = LayoutInflater.from(this).inflate(R.layout.error_page, null);

			this.error_container.addView(view);
			this.error_container.requestFocus();

			this.btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
			this.btn_main = (Button) view.findViewById(R.id.btn_main);

			this.btn_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the group's error flag before reloading lets the next completed
					// load show the page again.
					myGroup.isPageError = false;
					mWebView.reload();
				}
			});

			this.btn_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myGroup.startMyActivity(HomeActivity.class);
					search_edit_text.setText("");
				}
			});
		}
	}

	private Intent createImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Camera capture intent used by openFileChooser; onActivityResult expects its result data to
	 * carry a content URI.
	 */
	private Intent createCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		return intent;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if( requestCode == REQUEST_UPLOAD_FILE_CODE ){
			
			// The page's callback must be answered once: with the processed file when a picture
			// came back, or with null on cancel or failure so the page can start a new upload.
			if( mUploadFile == null ) return;
			
			Uri uri = data == null || resultCode != RESULT_OK ? null : data.getData();
			if( uri != null ){
				
				ContentResolver cr = getContentResolver();
				String[] projection = { MediaStore.Images.Media.DATA };
				// Looks up the picture's file path through the MediaStore DATA column so the file
				// can be reread and shrunk by handleFile.
				Cursor cursor = cr.query(uri, projection, null, null, null);
				cursor.moveToFirst();
				int column_index = cursor.getColumnIndex(projection[0]);
				String imgPath = cursor.getString(column_index);
				cursor.close();
				
				System.out.println("imgPath = " + imgPath);
				
				File file = new File(imgPath);
				Uri finalUri = Uri.fromFile(handleFile(file));
				mUploadFile.onReceiveValue(finalUri);
				mUploadFile = null;
				
				System.out.println("已经选择上传文件了 :: " + finalUri);
			}
			else {
				mUploadFile.onReceiveValue(null);
				mUploadFile = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	} 
	
	// Downscales the picked image and saves it as upload.png next to the original
	private File handleFile(File file){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
		System.out.println("  imageWidth = " + outWidth + " imageHeight = " + 
				outHeight);
		
		int widthSample = (int) (outWidth / (90 * dm.density));
		int heightSample = (int) (outHeight / (90 * dm.density));
		
		System.out.println("widthSample = " + widthSample + " heightSample = " + 
				heightSample);
		
		int sample = widthSample < heightSample ? heightSample : widthSample;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		System.out.println("newBitmap.size = " + newBitmap.getRowBytes() * newBitmap.getHeight());
		
		// The output name is fixed, so each upload replaces the previous upload.png in that
		// folder.
		File newFile = new File(file.getParentFile(), "upload.png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(newFile);
			// For PNG the quality argument of 50 is ignored because the format is lossless.
			if (newBitmap.compress(Bitmap.CompressFormat.PNG, 50, out)) {
				System.out.println("保存图片成功");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return newFile;
	}
	
	/**
	 * Downloads need mounted external storage; otherwise a toast is shown and nothing starts. The
	 * URL goes to DownloadActivity, started as a new task and kept out of recent apps.
	 */
	private class DownloadListenerImpl implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(WebviewActivity.this, "请插入SD卡", Toast.LENGTH_LONG)
						.show();
				return;
			}

			Intent in = new Intent(getApplicationContext(),
					DownloadActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			in.putExtra("down_path", url);
			startActivity(in);
		}

	}

	/**
	 * One listener serves both floating buttons. The left button steps back in page history or,
	 * with none left, returns home through the group; the other restores the menu bars.
	 */
	private class OnClickListenerImpl implements android.view.View.OnClickListener {

		@Override public void onClick(View v) {
			switch (v.getId()) {
				case R.id.myButtonL: {
					if( WebviewActivity.this.mWebView.canGoBack() ){
						WebviewActivity.this.mWebView.goBack();
						WebviewActivity.this.mWebView.freeMemory();
					}else{
						if( myGroup != null ) {
							myGroup.startMyActivity(HomeActivity.class);
						}
					}
					break;
				}
				case R.id.myButton: {
					WebviewActivity.this.menuShow();
					break;
				}
			}
		}
	}
}
