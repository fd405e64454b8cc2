/*
 * Shows a stack of detail pages in a ViewPager, one fragment for each item the user opens.
 * onCreate reads a news or joke item from the launching Intent's extras and picks the kind of
 * page: seminar when the state is 10, video when a decoded video URL is present, big-picture or
 * ordinary article otherwise, or joke. Each page is appended to a shared fragment list, pushed to
 * the pager adapter and scrolled to. Each fragment's DetailFramentCall sends further "more" clicks
 * to moreNews, which appends another page or hands non-news resources to ItemIntentImpl. Back
 * handling steps down the pager first, then navigates up to the parent activity.
 */
package com.elraro.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.NewsDetailPagerAdapter;
import com.elraro.dao.UserAgentDao;
import com.elraro.entity.AdvertUnion;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.ListItemInfo;
import com.elraro.interfaces.impl.ItemIntentImpl;
import com.elraro.util.NewsApplication;
import com.elraro.util.ScreenUtil;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Ordered pages. Pager indexes are indexes into this list, so every change is made here first
	 * and then pushed to the adapter with resetData and notifyDataSetChanged.
	 */
	private ArrayList<Fragment> newsDetailFagmentList = new ArrayList<Fragment>();
	private ViewPager viewPager;
	private NewsDetailPagerAdapter newsDetailPagerAdapter;
	private ListItemInfo newsInfo_byIntent;
	private JokeInfo jokeInfo_byIntent;
	private TextView title;
	/**
	 * Index of the last selected page, set by onPageSelected; onPageScrolled uses pos == 0 to
	 * detect a drag past the first page.
	 */
	private int pos = 0;
	/**
	 * Last scroll state reported by the pager; 1 is ViewPager.SCROLL_STATE_DRAGGING.
	 */
	private int currentPageScrollStatus;
	private ItemIntentImpl itemIntentImpl;
	/**
	 * Page-kind tags passed to each fragment's newInstance and to refreshTitle.
	 */
	private static final int NEWS_FG = 0;
	private final int SEMINAR_FG = 1;
	private final int JOKE_FG = 2;
	private final int VIDEO_FG = 3;
	private final int BIGIMG_FG = 4;
	public static View videoFootview;
	private View placeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData sets the adapter on the viewPager
		// that initView looks up.
		setContentView(R.layout.news_details);
		initStatusBar();
		initView();
		initData();
		// Branch order matters: state 10 opens a seminar even if the item also has a video URL.
		// Every branch except video stops the app-wide video player.
		if (newsInfo_byIntent != null) {
			// 根据详细类型进入详情新闻
			if (newsInfo_byIntent.getState() == 10) {

				if (NewsApplication.aliVideoPlayView != null) {
					NewsApplication.aliVideoPlayView.stop();
				}
				seminarPage(newsInfo_byIntent);
			} else if (!TextUtils.isEmpty(newsInfo_byIntent.getVideoDecodUrl())) {// 新闻是否是视频新闻
				videoDetailPage(newsInfo_byIntent);
			} else {
				if (NewsApplication.aliVideoPlayView != null) {
					NewsApplication.aliVideoPlayView.stop();
				}
				commonNewsDetailPage(newsInfo_byIntent);
			}
		} else if (jokeInfo_byIntent != null) {
			if (NewsApplication.aliVideoPlayView != null) {
				NewsApplication.aliVideoPlayView.stop();
			}
			jokeDetailPage(jokeInfo_byIntent);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		viewPager = (ViewPager) findViewById(R.id.myViewPager);

	}

	/**
	 * When both extras are present, both fields are set and onCreate prefers the news item.
	 */
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if ((ListItemInfo) bundle.getSerializable("newsInfo") != null) {
			newsInfo_byIntent = (ListItemInfo) bundle.getSerializable("newsInfo");
		}
		if ((JokeInfo) bundle.getSerializable("jokeInfo") != null) {
			jokeInfo_byIntent = (JokeInfo) bundle.getSerializable("jokeInfo");
		}
		Intent intent = new Intent();
		itemIntentImpl = new ItemIntentImpl(this, intent);
		newsDetailPagerAdapter = new NewsDetailPagerAdapter(getSupportFragmentManager(), newsDetailFagmentList);
		viewPager.setAdapter(newsDetailPagerAdapter);
		// 创建改变器
		viewPager.setOnPageChangeListener(new OnPagerChangeListener());
		// Keeps up to three pages on each side of the current one alive, so earlier detail pages
		// keep their state when the user pages back.
		viewPager.setOffscreenPageLimit(3);
	}

	public Fragment getCurrentFragment() {
		if (viewPager != null && newsDetailPagerAdapter != null) {
			return newsDetailPagerAdapter.getItem(viewPager.getCurrentItem());
		} else {
			return null;
		}

	}

	private void seminarPage(ListItemInfo newsInfo) {
		refreshTitle(SEMINAR_FG, title);
		NewsSeminarFagment newsSeminarFagment = NewsSeminarFagment.newInstance(newsInfo, SEMINAR_FG);
		newsDetailFagmentList.add(newsSeminarFagment);
		newsDetailPagerAdapter.resetData(newsDetailFagmentList);
		newsDetailPagerAdapter.notifyDataSetChanged();
		// The index is one past the last page, and ViewPager clamps it to the last page, which is
		// the new one. With two pages, 2 becomes 1.
		viewPager.setCurrentItem(newsDetailFagmentList.size());
		newsSeminarFagment.setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {

			@Override
			public void onMoreDetailPCall(ListItemInfo newsItemInfo) {
				moreNews(newsItemInfo);
			}
		});

	}

	private void videoDetailPage(ListItemInfo newsInfo) {
		refreshTitle(VIDEO_FG, title);
		IVideoNewsDetailFragment iVideoNewsDetailFragment = null;
		iVideoNewsDetailFragment = IVideoNewsDetailFragment.newInstance(newsInfo.getId(), newsInfo.getIndex(), newsInfo.getIs2bupload(), newsInfo.getNewsRelation(), VIDEO_FG);
		// 给fg添加监听器
		iVideoNewsDetailFragment.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {

				if (newsDetailFagmentList.size() > 1) {
					newsDetailFagmentList.remove(viewPager.getCurrentItem());
					newsDetailPagerAdapter.notifyDataSetChanged();
					viewPager.setCurrentItem(newsDetailFagmentList.size() - 1);
				} else {
					back();
				}
			}
		});
		newsDetailFagmentList.add(iVideoNewsDetailFragment);
		newsDetailPagerAdapter.resetData(newsDetailFagmentList);
		newsDetailPagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(newsDetailFagmentList.size());
		iVideoNewsDetailFragment.setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {

			@Override
			public void onMoreDetailPCall(ListItemInfo newsItemInfo) {
				moreNews(newsItemInfo);
			}
		});

	}

	/**
	 * A null index adds no page. An index of "simage" opens a big-picture page, and any other
	 * index opens an ordinary article.
	 */
	private void commonNewsDetailPage(ListItemInfo newsInfo) {
		NewsDetailFagment newsDetailFagment = null;
		String index = newsInfo.getIndex();
		if (index != null) {
			if (index.equals("simage")) {
				refreshTitle(BIGIMG_FG, title);
				BigPicDetailFragment bigDetailFrg = BigPicDetailFragment.newInstance(newsInfo, BIGIMG_FG);
				newsDetailFagmentList.add(bigDetailFrg);
				bigDetailFrg.setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {

					@Override
					public void onMoreDetailPCall(ListItemInfo newsItemInfo) {
						moreNews(newsItemInfo);
					}
				});
			} else {
				refreshTitle(NEWS_FG, title);
				newsDetailFagment = NewsDetailFagment.newInstance(newsInfo.getId(), newsInfo.getIndex(), newsInfo.getIs2bupload(), newsInfo.getNewsRelation(), NEWS_FG);
				newsDetailFagmentList.add(newsDetailFagment);
				newsDetailFagment.setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {
					@Override
					public void onMoreDetailPCall(ListItemInfo newsItemInfo) {
						moreNews(newsItemInfo);
					}
				});
			}
			newsDetailPagerAdapter.resetData(newsDetailFagmentList);
			newsDetailPagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(newsDetailFagmentList.size());
		}

	}

	private void jokeDetailPage(JokeInfo jokeInfo) {
		NewsJokeFagment newsJokeFagment = NewsJokeFagment.newInstance(jokeInfo, JOKE_FG);
		refreshTitle(JOKE_FG, title);
		newsDetailFagmentList.add(newsJokeFagment);
		newsDetailPagerAdapter.resetData(newsDetailFagmentList);
		newsDetailPagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(newsDetailFagmentList.size());
		newsJokeFagment.setmDetailFramentCall(new BaseDetailFragment.DetailFramentCall() {

			@Override
			public void onMoreDetailPCall(ListItemInfo newsItemInfo) {
				// Tags the item as "joke" so that moreNews, once it reaches the index check, opens
				// a joke page.
				newsItemInfo.setIndex("joke");
				moreNews(newsItemInfo);
			}
		});

	}

	/**
	 * Moves one page left, or leaves the activity when already on the first page.
	 */
	public void childBack() {

		if (viewPager.getCurrentItem() == 0) {
			back();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		}
	}

	/**
	 * Up navigation: if this activity is not in the app's own task, a new task is built with the
	 * parent chain as its back stack.
	 */
	public void back() {
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
			// This activity is NOT part of this app's task, so create a new
			// task
			// when navigating up, with a synthesized back stack.
			TaskStackBuilder.create(this)
			// Add all of this activity's parents to the back stack
					.addNextIntentWithParentStack(upIntent)
					// Navigate up to the closest parent
					.startActivities();
		} else {
			// Starts the parent before finishing when it is not the base of the current task, so
			// the user lands on it rather than leaving the app.
			if (!isExistMainActivity(upIntent)) {
				startActivity(upIntent);
				finish();

			} else {
				finish();
			}
		}

	}

	/**
	 * Looks only at the top running task (getRunningTasks(1)) and compares its base activity with
	 * the resolved parent component. It returns false when the parent Intent resolves to nothing.
	 */
	private boolean isExistMainActivity(Intent upIntent) {
		boolean isExist = false;
		ComponentName upComponent = upIntent.resolveActivity(getPackageManager());
		if (upComponent != null) {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
			for (ActivityManager.RunningTaskInfo runningInfo : list) {
				if (runningInfo.baseActivity.equals(upComponent)) {
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 更多新闻视频
	public void moreNews(ListItemInfo newsInfo) {
		// Routing order: seminar state 10 first, then any resource type other than "News"
		// (case-insensitive) goes to ItemIntentImpl, then video URL, then joke index, then a
		// normal article.
		if (newsInfo.getState() == 10) {

			if (NewsApplication.aliVideoPlayView != null) {
				NewsApplication.aliVideoPlayView.stop();
			}
			seminarPage(newsInfo);
		} else if (!AdvertUnion.getInstance().getResourceType(newsInfo).equalsIgnoreCase("News")) {
			if (NewsApplication.aliVideoPlayView != null) {
				NewsApplication.aliVideoPlayView.stop();
			}
			itemIntentImpl.itemIntentNextPage(newsInfo, title); // 分发处理
		} else if (!TextUtils.isEmpty(newsInfo.getVideoDecodUrl())) {
			videoDetailPage(newsInfo);
		} else if (newsInfo.getIndex() != null && newsInfo.getIndex().equals("joke")) {
			if (NewsApplication.aliVideoPlayView != null) {
				NewsApplication.aliVideoPlayView.stop();
			}
			jokeDetailPage(newsInfo.getJokeInfo());
		} else {
			if (NewsApplication.aliVideoPlayView != null) {
				NewsApplication.aliVideoPlayView.stop();
			}
			commonNewsDetailPage(newsInfo);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An Intent delivered to this running instance adds its news item as another page. Joke
		// extras are not read here.
		final ListItemInfo newsInfo_new = (ListItemInfo) intent.getSerializableExtra("newsInfo");
		if (newsInfo_new != null) {
			moreNews(newsInfo_new);
		}

	}

	/**
	 * 设置当前的下标
	 */
	private void setCurrentPos(int postion) {
		this.pos = postion;
	}

	private void refreshTitle(int fgTag, TextView title) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches page views and empties the list so the fragments are no longer referenced from
		// this activity.
		viewPager.removeAllViews();
		viewPager.removeAllViewsInLayout();
		newsDetailFagmentList.clear();
		UserAgentDao userAgentDao = new UserAgentDao(getApplicationContext());
		if (userAgentDao != null) {
			// Deletes all UserAgentDao rows when the activity is destroyed.
			userAgentDao.deleteAll(false);
		}
		// The static footer view is cleared so it does not outlive this activity.
		videoFootview = null;
	}

	class OnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			currentPageScrollStatus = state;

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				// On the first page, a zero pixel offset while the user is still dragging means a
				// pull past the left edge, which is treated as back. The state is reset to idle
				// first, so later scroll callbacks of the same drag do not call back() again.
				if (pos == 0 && positionOffsetPixels == 0) {
					if (currentPageScrollStatus == 1) {
						currentPageScrollStatus = ViewPager.SCROLL_STATE_IDLE;
						back();
					}

				}
				// Reads the "arguType" argument of the page under the scroll to refresh the title.
				// Any exception, such as an out-of-range index after a page was removed, is
				// printed and ignored.
				Bundle b = newsDetailFagmentList.get(position).getArguments();
				if (b != null) {
					Object arguType = b.get("arguType");
					if (arguType != null) {
						int type = (Integer) arguType;
						refreshTitle(type, title);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageSelected(int position) {
			setCurrentPos(position);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// In full screen, an article page consumes the back key to leave full screen. Otherwise
		// back() runs and the key still falls through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (newsDetailFagmentList != null && newsDetailFagmentList.size() > 0) {
				Fragment fragment = null;
				if (viewPager != null) {
					fragment = newsDetailFagmentList.get(viewPager.getCurrentItem());
					if (fragment instanceof NewsDetailFagment) {
						if (isFullScreen(this)) {
							((NewsDetailFagment) fragment).hideFullScreen();
							return true;
						}
					}
				}
			}
			back();
		}

		return super.onKeyDown(keyCode, event);
	}

	public static boolean isFullScreen(Activity activity) {
		// Masks the window flags so that only the FLAG_FULLSCREEN bit decides the result.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_top_back:
			back();
			break;
		case R.id.share_btn: {
			if (newsDetailFagmentList.size() == 0 && viewPager.getCurrentItem() >= newsDetailFagmentList.size()) {
				break;
			}
			// Sharing goes to the current page's own dialog. Page types not listed here, such as
			// the video page, do nothing.
			Fragment detailFragment = newsDetailFagmentList.get(viewPager.getCurrentItem());
			if (detailFragment != null) {
				if (detailFragment instanceof NewsDetailFagment) {
					((NewsDetailFagment) detailFragment).showShareDialog();
				} else if (detailFragment instanceof NewsSeminarFagment) {
					((NewsSeminarFagment) detailFragment).showShareDialog();
				} else if (detailFragment instanceof NewsJokeFagment) {
					((NewsJokeFagment) detailFragment).showShareDialog();
				} else if (detailFragment instanceof BigPicDetailFragment) {
					((BigPicDetailFragment) detailFragment).showShareDialog();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	private void initStatusBar() {
		Eyes.translucentStatusBar(this, true);
		placeView = findViewById(R.id.placeholder_view);
		// From API 19 the status bar is translucent, so the placeholder is sized to the status bar
		// height to push content below it.
		if (Build.VERSION.SDK_INT >= 19) {
			ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
			layoutParams.height = ScreenUtil.getStatusHeight(this);
			placeView.setLayoutParams(layoutParams);
		}
	}
}
