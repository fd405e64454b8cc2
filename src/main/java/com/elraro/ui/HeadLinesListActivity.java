/*
 * Profile page for one head-line account: a header with title, summary, image and subscribe button
 * above a scroll-to-load list of its news. The intent either carries a full entity, shown at once,
 * or flag=true with only an id, in which case loadData fetches the account details before the news
 * page. loadData appends each page to newsData and shares page and entity with the click handlers,
 * while subReceiver keeps the button in step with subscription broadcasts from other screens.
 * Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.elraro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.MixAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.RecommendSubEntity;
import com.elraro.interfaces.impl.ItemIntentImpl;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.HeadLineUtils;
import com.elraro.util.ScreenUtil;
import com.elraro.view.CustomProgressDialog;
import com.elraro.view.ptr.PullToRefreshBase;
import com.elraro.view.ptr.PullToRefreshListView;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条号主页：头条号信息、关注按钮和它发布的新闻列表。
 * 传入 id 和 flag=true 时按 id 查询头条号，否则传入 entity(RecommendSubEntity)。
 */
public class HeadLinesListActivity extends BaseActivity implements View.OnClickListener {
	/** 从头条号列表打开分享框时用的标记 id，分享框据此隐藏字体调节栏 */
	public static final String HEAD_LINES_FLAG_ID = "head_lines_list";
	/**
	 * Page size sent to the server on every loadData call.
	 */
	private static final int PAGE_SIZE = 15;

	private RecommendSubEntity entity;
	private String headLineId;
	/**
	 * 1-based page of the latest request; incremented before each scroll load and stepped back
	 * when that load returns nothing.
	 */
	private int page = 1;
	private List<ListItemInfo> newsData = new ArrayList<ListItemInfo>();
	private MixAdapter adapter;
	private PullToRefreshListView pullView;
	private TextView titleView, headTitle, headSummary;
	private ImageView headImg;
	private Button subBtn;
	private CustomProgressDialog pd;
	private LocalBroadcastManager localBM;

	/** 关注状态变化后刷新按钮 */
	private BroadcastReceiver subReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RecommendSubEntity en = (RecommendSubEntity) intent.getSerializableExtra(HeadLineUtils.KEY_HRAD_LINE_ENTITY);
			// Only broadcasts for this page's account, matched by equals, change the button.
			if (en != null && en.equals(entity)) {
				entity.setIsSub(en.getIsSub());
				HeadLineUtils.updateSubcStatusImg(entity.getIsSub(), subBtn);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_lines_list);
		initStatusBar();
		titleView = (TextView) findViewById(R.id.title_navi);
		headImg = (ImageView) findViewById(R.id.head_img);
		headTitle = (TextView) findViewById(R.id.head_title);
		headSummary = (TextView) findViewById(R.id.head_summary);
		subBtn = (Button) findViewById(R.id.sub_btn);
		findViewById(R.id.back_btn).setOnClickListener(this);
		subBtn.setOnClickListener(this);

		// With flag=true only the id is known, so the header stays unfilled until loadData fetches
		// the account.
		if (getIntent().getBooleanExtra("flag", false)) {
			headLineId = getIntent().getStringExtra("id");
		} else {
			entity = (RecommendSubEntity) getIntent().getSerializableExtra("entity");
			// On this path the entity extra must be present; its id drives every news request.
			headLineId = entity.getId();
			showHeadLine();
		}

		localBM = LocalBroadcastManager.getInstance(this);
		localBM.registerReceiver(subReceiver, new IntentFilter(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE));
		initList();
		pd = new CustomProgressDialog(this, true);
		pd.show();
		loadData();
	}

	private void initList() {
		pullView = (PullToRefreshListView) findViewById(R.id.ptr_list);
		// Pull gestures are off; only scrolling to the bottom loads more, through
		// onPullUpToRefresh.
		pullView.setPullRefreshEnabled(false);
		pullView.setPullLoadEnabled(false);
		pullView.setScrollLoadEnabled(true);
		pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page moves ahead before the request and onPostExecute moves it back if
				// nothing arrives, so the next scroll retries it; for example, an empty page 3
				// returns page to 2 and the next scroll asks for 3 again.
				page++;
				loadData();
			}
		});
		ListView mListView = pullView.getRefreshableView();
		adapter = new MixAdapter(this, newsData);
		mListView.setAdapter(adapter);
		final ItemIntentImpl itemIntentImpl = new ItemIntentImpl(this, new Intent());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// 底部加载更多不是新闻
				if (position >= newsData.size()) {
					return;
				}
				// 视频交给视频栏自己的点击处理
				View videoLy = view.findViewById(R.id.xvideo_video_bottom_layout);
				if (videoLy != null) {
					videoLy.performClick();
				} else {
					// The account entity travels with the item; on the id path it is null until
					// the details arrive.
					itemIntentImpl.HeadLinearIntentNext(newsData.get(position), entity, view);
				}
			}
		});
	}

	/**
	 * 加载一页新闻，还没有头条号信息时先按 id 查询
	 */
	private void loadData() {
		new AsyncTask<String, Integer, List<ListItemInfo>>() {
			// Set only when this run fetched the details, so onPostExecute knows to fill the
			// header on the UI thread.
			private boolean headLineLoaded;

			@Override
			protected List<ListItemInfo> doInBackground(String... params) {
				if (entity == null) {
					RecommendSubEntity headLine = TopNewsProcess.getHeadLineDeatail(headLineId);
					if (headLine != null) {
						// Subscription state comes from the collected list held in HeadLineUtils;
						// when that list is null the account shows as not followed.
						headLine.setIsSub(HeadLineUtils.collecedDataAll != null && HeadLineUtils.collecedDataAll.contains(headLine));
						entity = headLine;
						headLineLoaded = true;
					}
				}
				// Runs whether or not the details lookup succeeded; entity stays null after a
				// failed lookup, so the next page load tries the details again.
				List<NewsInfo> newsList = TopNewsProcess.getHeadLineDeatailList(HeadLinesListActivity.this, headLineId, page, PAGE_SIZE);
				if (newsList == null) {
					return null;
				}
				List<ListItemInfo> list = new ArrayList<ListItemInfo>();
				for (NewsInfo newsInfo : newsList) {
					list.add(ListItemInfo.generate(newsInfo));
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<ListItemInfo> list) {
				// The progress dialog and the loading footer are closed on every outcome,
				// including a null list.
				pd.close();
				pullView.onClosePullRefresh();
				if (headLineLoaded) {
					showHeadLine();
				}
				if (list != null && list.size() > 0) {
					newsData.addAll(list);
					adapter.notifyDataSetChanged();
				} else if (page > 1) {
					// 没有更多，页码退回
					page--;
				}
			}
		}.execute();
	}

	private void showHeadLine() {
		titleView.setText(entity.getTitle());
		headTitle.setText(entity.getTitle());
		headSummary.setText(entity.getSummary());
		AsynImageLoader.showImageAsyn(headImg, entity.getImageUrl(), R.drawable.nav_menu_comm);
		HeadLineUtils.updateSubcStatusImg(entity.getIsSub(), subBtn);
		subBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.sub_btn:
				HeadLineUtils.execSubsOrCancel(this, entity);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localBM.unregisterReceiver(subReceiver);
	}

	private void initStatusBar() {
		Eyes.translucentStatusBar(this, true);
		View placeView = findViewById(R.id.placeholder_view);
		// Below API 19 the placeholder keeps its layout height; from 19 up it is sized to the
		// status bar so content starts below the translucent bar.
		if (Build.VERSION.SDK_INT >= 19) {
			ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
			layoutParams.height = ScreenUtil.getStatusHeight(this);
			placeView.setLayoutParams(layoutParams);
		}
	}
}
