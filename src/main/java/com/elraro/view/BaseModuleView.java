/*
 * Base class for the home-page module cards. The constructor inflates a shared frame and lets the
 * subclass add its own body. It then sets the title, icon, refresh button and more row according
 * to the concrete subclass type, and starts a load. A load calls getDataUrl and the download on a
 * new thread, falls back to cached preferences when the result is empty, and passes the string to
 * updateUI through a Handler bound to the constructing thread's looper. The refresh button repeats
 * the same load, and the more row calls onMoreViewClick.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elraro.R;
import com.elraro.util.DownLoadHelper;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;

abstract public class BaseModuleView extends LinearLayout {
	protected ProgressBar mProgressBar;
	protected Button mTvRefresh;
	public ImageView mImageView;
	protected TextView mTvMore;
	/**
	 * Message code used when posting loaded data to mHandler; handleMessage does not check it.
	 */
	public static final int FAKE_TIME = 0;
	/**
	 * One shared ImageLoader for all modules; the constructor gives it the default configuration
	 * only if nothing has initialised it yet.
	 */
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	private FrameLayout mFrameContainer;
	private View mMoreView;
	private RelativeLayout tv_more_relativeLayout;

	public BaseModuleView(Context context) {
		this(context, null);
	}

	public BaseModuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; clearing this flag lets subclasses draw.
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setAddStatesFromChildren(false);
		// Inflates the common frame into this view; initView looks up its children, so this call
		// must come first.
		inflate(getContext(), R.layout.layout_base_module, this);
		// initView calls the abstract addChildViewFromXML while this constructor is still running,
		// before any subclass field initialiser or constructor body, so implementations cannot
		// rely on subclass fields.
		initView();
		if (!mImageLoader.isInited())
			mImageLoader.init(ImageLoaderConfiguration
					.createDefault(getContext()));

		// The first load starts here; getDataUrl then runs on the worker thread, possibly before
		// the subclass constructor has finished.
		doGetData();
	}

	/**
	 * 显示加载状态并在后台线程中获取数据
	 */
	protected void doGetData() {
		try{
		// For these five module types the refresh button is hidden and the spinner shown while
		// loading; other types keep their current state.
		if (this instanceof JokeView || this instanceof GameView
				|| this instanceof HotView || this instanceof WishView
				|| this instanceof HotVideoView) {
			mTvRefresh.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// Each call starts a new thread, so repeated refresh taps run separate loads, and each
		// result reaches updateUI when its own load finishes.
		new Thread(mRunnable).start();
		}catch(Exception e){
			
		}
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			String data = null;
			data = DownLoadHelper.downLoadServiceObject(getDataUrl());
			// A null or empty download falls back to defaultData, which returns at least an empty
			// string, so the message object is never null when handleMessage calls toString.
			if (TextUtils.isEmpty(data))
				data = defaultData();
			Message msg = mHandler.obtainMessage(FAKE_TIME, data);
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the view, and updateUI runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateUI(msg.obj.toString());
		}
	};

	private void initView() {
		try {
			mFrameContainer = (FrameLayout) findViewById(R.id.frame_container);
			mFrameContainer.addView(addChildViewFromXML());
			mImageView = (ImageView) findViewById(R.id.iv_image);
			mTvTitle = (TextView) findViewById(R.id.tv_title);
			mTvRefresh = (Button) findViewById(R.id.tv_refresh);
			// 给tv_refresh添加compoundDrawable
			Drawable refresh_btn = getResources().getDrawable(
					R.drawable.subscription_refresh_selector);
			// The refresh icon is drawn at two thirds of its intrinsic size; for example, a 36x36
			// drawable gets 24x24 bounds. setCompoundDrawables needs these bounds set explicitly.
			refresh_btn.setBounds(0, 0, refresh_btn.getIntrinsicWidth() * 2 / 3,
					refresh_btn.getIntrinsicHeight() * 2 / 3);
			mTvRefresh.setCompoundDrawables(null, null, refresh_btn, null);

			mMoreView = findViewById(R.id.frame_more);
			mProgressBar = (ProgressBar) findViewById(R.id.pb_loading);
			mTvMore = (TextView) mMoreView.findViewById(R.id.tv_text);
			tv_more_relativeLayout = (RelativeLayout) findViewById(R.id.tv_more_relativeLayout);
			// A no-op listener makes the whole card clickable, so taps outside its controls are
			// consumed by the card.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			mMoreView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onMoreViewClick();
				}
			});
			mTvRefresh.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					doGetData();
				}
			});
			findViewById(R.id.linear_base_module_container).setBackgroundResource(
					R.drawable.ic_module_background);
			// Setup is chosen by runtime class. A type not listed keeps the layout defaults, and a
			// subclass of a listed type takes the first branch that matches it.
			if (this instanceof NovelView) {
				mTvTitle.setText("热门小说");
				mTvMore.setText("更多热门小说");
				mImageView.setImageResource(R.drawable.list_rmxs2);
			} else if (this instanceof TravelView) {
				mTvTitle.setText("出行指南");
				// Travel hides refresh, the spinner and the more row, and strips the refresh icon,
				// so none of these stays visible or clickable.
				mTvRefresh.setText("");
				mTvRefresh.setVisibility(View.GONE);
				mTvRefresh.setCompoundDrawables(null, null, null, null);
				mImageView.setImageResource(R.drawable.list_cxzn2);
				mProgressBar.setVisibility(View.GONE);
				mTvMore.setVisibility(View.GONE);
				tv_more_relativeLayout.setVisibility(View.GONE);
				mTvRefresh.setClickable(false);
			} else if (this instanceof JokeView) {
				mTvTitle.setText("开心一刻");
				mTvRefresh.setText("再来一条 ");
				mTvMore.setVisibility(View.GONE);
				tv_more_relativeLayout.setVisibility(View.GONE);
				mTvRefresh.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.drawable.list_kxyk2);
			} else if (this instanceof WishView) {
				mTvTitle.setText("春节祝福短信");
				mTvRefresh.setVisibility(View.VISIBLE);
				mTvRefresh.setText("再来一条 ");
				mProgressBar.setVisibility(View.VISIBLE);
				tv_more_relativeLayout.setVisibility(View.GONE);
				mImageView.setImageResource(R.drawable.list_zfdx2);
			} else if (this instanceof HotView) {
				mTvTitle.setText("实时热点");
				mTvRefresh.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.drawable.list_ssrd2);
				mTvMore.setText("搜索风云榜");
			} else if (this instanceof LifeView) {
				mTvTitle.setText("生活服务");
				mTvRefresh.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mImageView.setImageResource(R.drawable.list_shzs2);
				mMoreView.setVisibility(View.GONE);
			} else if (this instanceof GameView) {
				mTvTitle.setText("热门游戏");
				mTvRefresh.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mTvMore.setText("更多游戏");
				mImageView.setImageResource(R.drawable.list_rmyx2);
			} else if (this instanceof NewsView) {
				mTvTitle.setText("资讯头条");
				mTvRefresh.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mMoreView.setVisibility(View.GONE);
				tv_more_relativeLayout.setVisibility(View.GONE);
				mImageView.setImageResource(R.drawable.list_tbtt2);
			} else if (this instanceof AdSeaerchView) {
				// The whole header is hidden so that only the subclass body shows.
				mTvTitle.setVisibility(View.GONE);
				mTvRefresh.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mTvMore.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				tv_more_relativeLayout.setVisibility(View.GONE);
			} else if (this instanceof HotVideoView) {
				mTvTitle.setText("今日热播");
				mTvRefresh.setVisibility(View.VISIBLE);
				mTvRefresh.setText("再来一批 ");
				mTvMore.setText("更多热点视频");
				mProgressBar.setVisibility(View.VISIBLE);
				mImageView.setImageResource(R.drawable.list_jrrb2);
			} else if (this instanceof ShopView) {
				mTvTitle.setText("购物街");
				mTvRefresh.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mTvMore.setVisibility(View.GONE);
				mImageView.setImageResource(R.drawable.list_gwj2);
				tv_more_relativeLayout.setVisibility(View.GONE);
			} else if (this instanceof BottomAdView) {
				mTvTitle.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				mTvMore.setVisibility(View.GONE);
				mImageView.setVisibility(View.GONE);
				tv_more_relativeLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Lets a subclass add more views to the same body container after construction, for example
	 * from updateUI.
	 */
	public void addChildViewFromUpdateUI(View view) {
		mFrameContainer.addView(view);
	}

	/**
	 * Called from initView during the base constructor; the view it returns becomes the card body.
	 */
	public abstract View addChildViewFromXML();

	/**
	 * Fallback used when the download is empty. Only HotView and NovelView read a cached
	 * preference; every other type, or a missing cache, yields an empty string.
	 */
	private String defaultData() {
		String data = "";
		if (this instanceof HotView)
			data = SharedPreferencesUtils.getSharedPref(getContext(),
					"hot_data");
		else if (this instanceof NovelView)
			data = SharedPreferencesUtils.getSharedPref(getContext(),
					"novel_data");
		if (TextUtils.isEmpty(data))
			data = "";
		return data;
	}

	/**
	 * Called on the worker thread each time a load starts.
	 */
	public abstract String getDataUrl();

	/**
	 * Receives the downloaded text, the cached fallback or an empty string, on mHandler's thread.
	 */
	public abstract void updateUI(String result);

	public abstract void onMoreViewClick();

	private TextView mTvTitle;

	/**
	 * Opens its fixed url in WebViewActivity with the current SearchApplication.mIndex; the cast
	 * requires the view's Context to be an Activity.
	 */
	public class OnClickListenerImpl implements OnClickListener {
		public String url;

		public OnClickListenerImpl(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			WebViewActivity.actionWebView((Activity)getContext(), SearchApplication.mIndex,url,true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return super.onInterceptTouchEvent(ev);
	}

}
