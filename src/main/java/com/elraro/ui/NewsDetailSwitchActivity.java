/*
 * Shows a news item's photo set as swipeable pages. It reads a ListItemInfo from the launching
 * intent and fetches the news detail off the main thread, filling parallel image-URL and caption
 * lists. It then fetches recommendations and only then installs the ViewPager adapter. When
 * recommendations arrive, a single " " entry is appended to both lists so the last page shows a
 * grid of recommended items instead of a photo. The adapter, the page listener and setPrimaryItem
 * share the activity's fields to keep the counter, caption and title in step, while favorite
 * toggles run on a pooled executor and report back through mCollectHandler.
 */
package com.elraro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsCommentsInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.FavCacheUtils;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import common.utils.tools.RSAUtils;
import com.elraro.util.ResourcePool;
import com.elraro.util.ScreenUtil;
import com.elraro.util.UserUtils;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.view.CustomProgressDialog;

import flyn.Eyes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 新闻详情组图切换
 */
public class NewsDetailSwitchActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Last state from onPageScrollStateChanged; onPageScrolled reads it to detect a drag on the
	 * first page.
	 */
	private int currentPageScrollStatus;// 当前Page滚动状态

	private TextView titlel;
	/**
	 * One entry per page; after recommendations load, the last entry is the " " sentinel that
	 * marks the grid page.
	 */
	private List<String> imgList = new ArrayList<String>();// 图片集合
	/**
	 * Parallel to imgList by index; setPrimaryItem shows captions only while both lists have the
	 * same size.
	 */
	private List<String> desList = new ArrayList<String>();// 描述集合
	/**
	 * Written only by onPageSelected and starts at 0, so a drag on the first page closes the
	 * activity even before any selection event.
	 */
	private int pos = 0;// 当前Page
	private ViewPager viewpager;// 图片ViewPager
	private TextView desc;// 图片描述
	private ScrollView myscrollview;
	private GridView gridView;// 推荐接口
	private LinearLayout ll_desc;
	private MyAdapter myAdapter;
	private View placeView;// 状态栏占位
	private ArrayList<ListItemInfo> listItemInfosList;
	private ImageButton ibtn_top_back;
	private RelativeLayout comment_Layout;// 评论
	private RelativeLayout share_Layout;// 分享
	private RelativeLayout collect_Layout;// 收藏
	private TextView collect_text;// 收藏按钮
	/**
	 * Reassigned on every instantiateItem call, so it refers to the most recently inflated photo
	 * page, which may not be the visible one.
	 */
	private PhotoView iphotoView;// 组图
	private TextView currentIndexTv;// 当前图片索引
	private TextView totalTv;// 图片总数
	private ImageView comment_text;// 评论按钮
	private TextView comment_number;// 评论数目
	private ImageView loadNewsDetailGif;
	private TextView publish_comments;// 发表评论
	/**
	 * Set when initData starts and passed with the destroy time to getRecordeUaPost in onDestroy.
	 */
	private long startReadTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdetail_switch);
		initStatusBar();// 初始化状态栏
		// initView must run first, because initData writes collect_text and the async callbacks it
		// starts use viewpager and the other views.
		initView();
		initData();
	}

	private void initData() {
		startReadTime = System.currentTimeMillis();
		loadNewsDetailGif = (ImageView) findViewById(R.id.gif_movie);
		loadNewsDetailGif.setVisibility(View.VISIBLE);
		// The animated loading indicator stays visible until the recommendation callback or the
		// no-network handler branch hides it.
		Glide.with(this).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);
		Bundle bundle=this.getIntent().getExtras();
		// If the extra is absent, listItemInfo stays null and neither the detail nor the favorite
		// state is loaded.
		if(bundle.getSerializable("newsInfo")!=null){
			listItemInfo = (ListItemInfo) bundle.getSerializable("newsInfo");
		}
		if (listItemInfo != null) {
			loadNewsViewAsync(listItemInfo.getIndex());
			// Favorite state comes from the local cache and is stored on the item, so the collect
			// click can toggle it later.
			boolean isFav = FavCacheUtils.queryFavNews(this, listItemInfo.getId());
			listItemInfo.setFav(isFav);
			if (listItemInfo.isFav()) {
				collect_text.setText("取消收藏");
				collect_text.setSelected(true);
			} else {
				collect_text.setText("收藏");
				collect_text.setSelected(false);
			}
		}
		// The comment count loads independently of the detail; the count reaches the badge through
		// refreshCommends rather than through this task's result.
		loadNewCommentsData(false);
	}

	private ListItemInfo listItemInfo;
	private MyGrideViewAdapter myGrideViewAdapter;

	/**
	 * 初始化控件
	 */
	private void initView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// The listener records the selected page and scroll state, which together drive the
		// swipe-to-close check.
		viewpager.setOnPageChangeListener(new OnPagerChangeListener());
		titlel = (TextView) findViewById(R.id.title);
		ibtn_top_back = (ImageButton) findViewById(R.id.ibtn_top_back);
		ibtn_top_back.setOnClickListener(this);
		ll_desc = (LinearLayout) findViewById(R.id.ll_desc);
		desc = (TextView) findViewById(R.id.tv_desc);
		// Lets long captions scroll inside the TextView; setPrimaryItem resets the scroll to the
		// top on every page change.
		desc.setMovementMethod(ScrollingMovementMethod.getInstance());
		comment_Layout = (RelativeLayout) findViewById(R.id.comment_Layout);
		share_Layout = (RelativeLayout) findViewById(R.id.share_Layout);
		collect_Layout = (RelativeLayout) findViewById(R.id.collect_Layout);
		comment_Layout.setOnClickListener(this);
		collect_Layout.setOnClickListener(this);
		share_Layout.setOnClickListener(this);
		collect_text = (TextView) findViewById(R.id.collect_text);
		currentIndexTv = (TextView) findViewById(R.id.current_index_tv);
		totalTv = (TextView) findViewById(R.id.total_tv);
		comment_text = (ImageView) findViewById(R.id.comment_text);
		comment_text.setOnClickListener(this);
		comment_number = (TextView) findViewById(R.id.comment_number);
		publish_comments = (TextView) findViewById(R.id.publish_comments);
		publish_comments.setOnClickListener(this);
	}

	/**
	 * 异步加载新闻
	 * @param index
	 */
	public void loadNewsViewAsync(final String index) {
		// The background step returns null when the network is unavailable or the fetch yields
		// nothing, and that null becomes message 2 on mHandler.
		mGetDataTask = new AsyncTask<String, Void, NewsInfo>() {
			@Override
			protected NewsInfo doInBackground(String... params) {
				NewsInfo newsInfo = null;
				String UserId = UserUtils
						.getUserId(NewsDetailSwitchActivity.this
								.getApplicationContext());
				if (NetworkUtil.isNetworkEnable(NewsDetailSwitchActivity.this)) {
					// The item's is2bupload value is passed through to newsDetail unchanged,
					// together with the RSAUtils-processed user id.
					int is2bupload =  listItemInfo.getIs2bupload();
					newsInfo = TopNewsProcess.newsDetail(listItemInfo.getId(), index, NewsApplication.deviceId, RSAUtils.encrypt(UserId), NewsDetailSwitchActivity.this.getApplicationContext(), "", is2bupload, true);
					
				}
				return newsInfo;
			}

			protected void onPostExecute(NewsInfo newsInfo) {
				if (newsInfo != null) {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = newsInfo;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}

		}.execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode, so any child screen finishing with result
		// 1000 reloads the comment count.
		switch (resultCode) {
		case 1000:// 刷新当前评论数
			loadNewCommentsData(false);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_top_back:
			finish();
			break;
		case R.id.publish_comments://跳转评论界面
			// When listItemInfo is null the comment screen still starts, but without rid or index
			// extras.
			Intent mIntent = new Intent(NewsDetailSwitchActivity.this, AffirmComments.class);
			if (listItemInfo != null) {
				mIntent.putExtra("rid", listItemInfo.getId());
				mIntent.putExtra("index", listItemInfo.getIndex());
			}
			startActivityForResult(mIntent, 1000);
			break;
		case R.id.comment_text:// 跳转评论详情
			Intent intent2 = new Intent(this, NewsCommentsActivity.class);
			if (listItemInfo != null) {
				intent2.putExtra("rid", listItemInfo.getId());
				intent2.putExtra("index", listItemInfo.getIndex());
			}
			startActivityForResult(intent2, 1000);
			break;
		case R.id.collect_Layout:// 进行收藏和取消
			if (listItemInfo != null) {
				// Disabling the layout blocks a second toggle while the background write is
				// running; mCollectHandler re-enables it.
				collect_Layout.setEnabled(false);
				if (pd == null) {
					pd = new CustomProgressDialog(NewsDetailSwitchActivity.this, true);
				}
				pd.show();
				// The flag is flipped on the worker thread before the cache write, then message 0
				// (removed) or 1 (added) is posted to mCollectHandler.
				ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
					@Override
					public void run() {
						if (listItemInfo.isFav()) { // 取消收藏
							listItemInfo.setFav(false);
							FavCacheUtils.deleteFavNews(NewsDetailSwitchActivity.this, listItemInfo.getId());
							mCollectHandler.sendEmptyMessage(0);
						} else { // 收藏
							listItemInfo.setFav(true);
							FavCacheUtils.insertFavNews(NewsDetailSwitchActivity.this, listItemInfo);
							mCollectHandler.sendEmptyMessage(1);
						}
					}
				});
			}
			break;
		case R.id.share_Layout:// 分享
			if (listItemInfo != null) {
				// ShareDialog calls share() to build the entity. The text falls back to the title
				// when the summary is empty, and the image is the first imgSids entry or an empty
				// string.
				new ShareDialog(NewsDetailSwitchActivity.this, false,new ShareDialog.OnShareListener() {
							@Override
							public ShareEntity share() {
								ShareEntity shareEntity = new ShareEntity();
								shareEntity.setShareTitle(listItemInfo.getTitle());
								shareEntity.setShareText(!TextUtils.isEmpty(listItemInfo.getSummaryText()) ? listItemInfo.getSummaryText() : listItemInfo.getTitle());
								shareEntity.setShareUrl("http://news.example/news/groupDetail.htm?id="+ listItemInfo.getId()+ "&index="+listItemInfo.getIndex());
								if (listItemInfo.getImgSids()!=null&&listItemInfo.getImgSids().length > 0) {
									shareEntity.setShareImageUrl(listItemInfo.getImgSids()[0]);
								} else {
									shareEntity.setShareImageUrl("");
								}
								shareEntity.setFromType("from_news");
								return shareEntity;
							}
						}, 1001).show();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reports the reading span from the start of initData to destruction.
		getRecordeUaPost(startReadTime, System.currentTimeMillis());
		if (imgList != null && imgList.size() > 0) {
			imgList.clear();
		}
		if (desList != null && desList.size() > 0) {
			desList.clear();
		}
		// Drops queued collect results so the handler does not update views after the activity is
		// gone.
		if (mCollectHandler != null) {
			mCollectHandler.removeMessages(0);
			mCollectHandler.removeMessages(1);
			mCollectHandler.removeMessages(2);
			favHashMap_obj.clear();
		}
		if (favHashMap_obj != null) {
			favHashMap_obj.clear();
		}
		loadNewsDetailGif = null;
	}

	private CustomProgressDialog pd;
	private AsyncTask<String, Void, NewsInfo> mGetDataTask;
	/**
	 * Runs on the main thread: what 0 carries the parsed NewsInfo to display, what 2 means no
	 * detail was obtained.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initPhotoView((NewsInfo) msg.obj);
				break;
			case 2:
				DialogShow(NewsDetailSwitchActivity.this, "暂无网络，请检查网络设置");
				if (loadNewsDetailGif != null) {
					loadNewsDetailGif.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * 初始化photoView
	 */
	private void initPhotoView(NewsInfo newsInfo) {
		// Image URLs are appended to the existing imgList, while desList is replaced by a new
		// list; any exception is printed and swallowed, leaving recommendations unrequested.
		try {
			titlel.setText(newsInfo.getTitle());
			if (newsInfo.imgIds != null&&newsInfo.imgIds.length>0) {
				for (int i = 0; i < newsInfo.imgIds.length; i++) {
					imgList.add(newsInfo.imgIds[i]);
				}
			}
			if (newsInfo.imgSummarys != null&&newsInfo.imgSummarys.length>0) {
				desList = new ArrayList<String>();
				for (int i = 0; i < newsInfo.imgSummarys.length; i++) {
					desList.add(newsInfo.imgSummarys[i]);
				}
			} 
			// 请求推荐接口
			loadRecommendNews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 推荐新闻数据
	 */
	public void loadRecommendNews() {
		new AsyncTask<String, Void, NewsInfo>() {
			@Override
			protected NewsInfo doInBackground(String... params) {
				NewsInfo newsInfo = null;
				if (NetworkUtil.isNetworkEnable(NewsDetailSwitchActivity.this)) {
					newsInfo =  TopNewsProcess.detailRecommend(listItemInfo.getId(), listItemInfo.getIndex(), NewsApplication.deviceId, RSAUtils.encrypt(UserUtils.getUserId(NewsDetailSwitchActivity.this)),NewsDetailSwitchActivity.this);
				}
				return newsInfo;
			}

			protected void onPostExecute(NewsInfo newsRecommend) {
				if (newsRecommend != null
						&& newsRecommend.getNewsRecommend() != null) {
					// Only the first six entries are considered, and items that fail to generate
					// or lack a title are dropped. For example, with eight results where entry 2
					// is untitled, entries 0, 1, 3, 4 and 5 remain, giving five tiles.
					listItemInfosList = new ArrayList<ListItemInfo>();
					for (int i = 0; i < newsRecommend.getNewsRecommend().size(); i++) {
						if (i < 6) {// 默认6条
							ListItemInfo mTempListItem=new ListItemInfo();
							mTempListItem=ListItemInfo.generate(newsRecommend.getNewsRecommend().get(i));
							if(mTempListItem!=null&&!TextUtils.isEmpty(mTempListItem.getTitle())){
								listItemInfosList.add(mTempListItem);
							}
						}
					}
					// 末尾的占位页用于显示组图推荐
					imgList.add(" ");
					desList.add(" ");
					myGrideViewAdapter = new MyGrideViewAdapter(NewsDetailSwitchActivity.this,listItemInfosList);
				} 
				// The adapter is created even when the recommendation fetch fails, so the photos
				// still show, just without the grid page.
				myAdapter = new MyAdapter(imgList, desList,NewsDetailSwitchActivity.this);
				if(loadNewsDetailGif!=null){
					loadNewsDetailGif.setVisibility(View.GONE);
				}
				viewpager.setAdapter(myAdapter);
			}
		}.execute();
	}

	/**
	 * Builds either a photo page or, for the " " sentinel entry, the recommendation grid page, and
	 * keeps the caption, counter and title in sync as pages become primary.
	 */
	private class MyAdapter extends PagerAdapter {
		/**
		 * Shared by all photo pages: each tap on any photo flips the caption panel between hidden
		 * and visible.
		 */
		boolean first = true;// 是否第一次
		/**
		 * After notifyDataSetChanged, getItemPosition returns POSITION_NONE for the next
		 * getCount() calls, so ViewPager rebuilds every page instead of reusing stale views.
		 */
		int mChildCount = 0;
		List<String> imgs;
		List<String> descs;
		LayoutInflater inflater;

		public MyAdapter(List<String> imgs, List<String> descs, Context context) {
			this.imgs = imgs;
			this.descs = descs;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}

			return super.getItemPosition(object);
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Photo pages and the grid page inflate the same layout; which part is used depends on
			// the entry.
			View root = inflater.inflate(R.layout.newsdetail_photoview, null);
			iphotoView = (PhotoView) root.findViewById(R.id.imageview);
			// When both lists are empty it returns null without adding anything to the container.
			if (imgs.isEmpty() && descs.isEmpty()) {
				root = null;
			} else {
				if (!imgs.get(position).equals(" ")) {
					AsynImageLoader.showImageAsyn(iphotoView,
							imgs.get(position), R.drawable.def_image);
					container.addView(root);
					iphotoView
							.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
								@Override
								public void onPhotoTap(View view, float v, float v1) {
									if (first) {
										first = false;
										ll_desc.setVisibility(View.GONE);
									} else {
										first = true;
										ll_desc.setVisibility(View.VISIBLE);
									}
								}
							});
				} else {
					// These fields are set only when the sentinel page is built; until then
					// setPrimaryItem finds myscrollview null and skips the grid toggling.
					myscrollview = (ScrollView) root.findViewById(R.id.myscrollview);
					gridView = (GridView) root.findViewById(R.id.picture_gridview);
					gridView.setAdapter(myGrideViewAdapter);
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							Intent intent = new Intent();
							// Opens a new instance of this activity with the tapped recommendation
							// under the same "newsInfo" key that initData reads.
							intent.putExtra("newsInfo", (Serializable) listItemInfosList.get(position));
							intent.setClass(NewsDetailSwitchActivity.this,NewsDetailSwitchActivity.class);
							startActivity(intent);
						}

					});
					container.addView(root);
				}
			}

			return root;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,Object object) {
			// imgsIndex is the photo count excluding the sentinel, or 0 when no sentinel exists,
			// in which case the counter is never written. Example: 5 photos plus " " gives size 6
			// and imgsIndex 5, so position 2 shows "3" and "/5", while position 5, the grid, fails
			// 6 <= 5 and leaves the counter unchanged.
			int imgsIndex = 0;
			if (imgList != null && imgList.size() > 0) {
				for (int i = 0; i < imgList.size(); i++) {
					if (imgList.get(i).equals(" ")) {
						imgsIndex = imgList.size() - 1;
						break;
					}
				}
				if (position + 1 <= imgsIndex) {
					currentIndexTv.setText("" + (position + 1));
					totalTv.setText("/" + imgsIndex);
				}
			}
			// With mismatched sizes, for example 5 images and 4 captions, the caption is hidden on
			// every page.
			if (desList != null && imgList.size() == desList.size()) {
				if (desList.size() >= position
						&& !TextUtils.isEmpty(desList.get(position))) {
					desc.setText(desList.get(position));
					desc.setVisibility(View.VISIBLE);
					desc.scrollTo(0, 0);
				} else {
					desc.setVisibility(View.GONE);
				}
				// The sentinel page shows the grid, switches the title to the recommendation
				// heading and hides the caption panel; photo pages restore the news title.
				if (imgList.get(position).toString().equals(" ")) {
					if (myscrollview != null) {
						myscrollview.setVisibility(View.VISIBLE);
						titlel.setText("组图推荐");
						ll_desc.setVisibility(View.GONE);
					}
					if (iphotoView != null) {
						iphotoView.setVisibility(View.GONE);
					}
				} else {
					if (myscrollview != null) {
						myscrollview.setVisibility(View.GONE);
						ll_desc.setVisibility(View.VISIBLE);
					}
					if (iphotoView != null) {
						iphotoView.setVisibility(View.VISIBLE);
						titlel.setText(listItemInfo.getTitle());
					}
				}
			} else {
				desc.setVisibility(View.GONE);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are recreated by instantiateItem whenever ViewPager needs them again.
			container.removeView((View) object);
		}
	}

	// 组图推荐适配器
	private class MyGrideViewAdapter extends BaseAdapter {
		/**
		 * Replaced by the constructor argument, which is the filtered recommendation list of at
		 * most six items.
		 */
		private ArrayList<ListItemInfo> list = new ArrayList<ListItemInfo>();
		private LayoutInflater layoutInflater;

		public MyGrideViewAdapter(Context mContext,ArrayList<ListItemInfo> list) {
			this.list = list;
			layoutInflater  = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if(layoutInflater!=null){
				view  =layoutInflater.inflate(R.layout.activity_gridview_item,null);
				ImageView imageView = (ImageView) view.findViewById(R.id.recommendImg);
				TextView textView  = (TextView) view.findViewById(R.id.recommendTitle);
				if(list!=null&&list.get(position)!=null){
					String title = list.get(position).getTitle();
					if(!TextUtils.isEmpty(title)){
						textView.setText(title);
					}
					if(list.get(position).imgSids!=null&&list.get(position).imgSids.length>0){
						String mUrl = list.get(position).imgSids[0];
						if(!TextUtils.isEmpty(mUrl)){
							AsynImageLoader.showImageAsyn(imageView, mUrl,R.drawable.nopic);
						}
					}
				}
			}						
			return view;
		}

	}

	/**
	 * 记录当前Page
	 * @param pos
	 */
	private void setCurrentPos(int pos) {
		// Only onPageSelected calls this; the swipe-to-close check reads the stored value.
		this.pos = pos;
	}

	/**
	 * 设置评论显示数目
	 * @param count
	 */
	private void setCommentNumber(int count) {
		// Zero or negative counts hide the badge instead of showing "0".
		if (count > 0) {
			comment_number.setText(count + "");
			comment_number.setVisibility(View.VISIBLE);
		} else {
			comment_number.setVisibility(View.GONE);
		}
	}

	/**
	 * Page number sent to getNewsComment along with a page size of 5; the shown code never changes
	 * it from 1.
	 */
	private int mCurrentPage = 1;

	Handler mCollectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog closes before either result is handled.
			if (pd != null) {
				pd.close();
			}
			switch (msg.what) {
			case 0: // 取消收藏
				NewsApplication.showShortToast("取消收藏成功!");
				break;
			case 1: // 收藏
				NewsApplication.showShortToast("收藏成功!");
				break;
			}
			// The broadcast lets favorite lists elsewhere refresh; the button text and selection
			// are then derived from the flag that the worker thread just set.
			Intent intent = new Intent("com.favlistrefresh.broadcast");
			sendBroadcast(intent, null);
			collect_text.setText(listItemInfo.isFav() ? "取消收藏" : "收藏");
			collect_text.setSelected(listItemInfo.isFav());
			collect_Layout.setEnabled(true);
		}
	};

	/**
	 * 加载新评论数据
	 * @param bool
	 */
	private void loadNewCommentsData(boolean bool) {
		// refreshCommends is handed to getNewsComment, and this activity acts only on its message
		// 2; the returned list itself is not used.
		new AsyncTask<String, Void, ArrayList<NewsCommentsInfo>>() {
			@Override
			protected ArrayList<NewsCommentsInfo> doInBackground(String... params) {
				ArrayList<NewsCommentsInfo> commentsInfo = new ArrayList<NewsCommentsInfo>();
				commentsInfo = TopNewsProcess.getNewsComment(listItemInfo.getId(),listItemInfo.getIndex(),"news", mCurrentPage, 5, refreshCommends); 
				return commentsInfo;
			}

			@Override
			protected void onPostExecute(ArrayList<NewsCommentsInfo> result) {
				super.onPostExecute(result);
			}
		}.execute();

	}

	public Handler refreshCommends = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// obj is converted through its string form, so a non-numeric value would throw
				// NumberFormatException here.
				setCommentNumber(Integer.valueOf(String.valueOf(msg.obj)));
				break;
			}
		};
	};

	/**
	 * Expected keys are "newsid" and "newsindex"; favHashMap_obj holds the handler under
	 * "mCollectHandler".
	 */
	private Map<String, String> favHashMap = new HashMap<String, String>();
	private HashMap<String, Handler> favHashMap_obj = new HashMap<String, Handler>();
	/**
	 * On a broadcast, it sends a pending favorite request from the maps on the executor, then
	 * clears both maps so the same request is not sent twice.
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					if (favHashMap != null && favHashMap.size() > 0) {
						TopNewsProcess.addFav(favHashMap.get("newsid"),
								favHashMap.get("newsindex"),
								RSAUtils.encrypt(UserUtils.getUserId(NewsDetailSwitchActivity.this)), 
		                        favHashMap_obj.get("mCollectHandler"));
						favHashMap.clear();
						favHashMap_obj.clear();
					}
				}
			});
		}
	};
	
	class OnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Receives ViewPager's scroll state constants, idle, dragging or settling.
			currentPageScrollStatus = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			try {
				// State 1 is ViewPager.SCROLL_STATE_DRAGGING, so a drag on the first page while
				// the pixel offset is still zero closes the activity.
				if (pos == 0 && arg2 == 0 && currentPageScrollStatus == 1) {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			setCurrentPos(arg0);
		}
	}

	/**
	 * 初始化状态栏
	 */
	private void initStatusBar() {
		// The status bar becomes translucent, so on API 19 and above the placeholder view is
		// resized to the status bar height to keep content below it.
		Eyes.translucentStatusBar(NewsDetailSwitchActivity.this, true);
		placeView = findViewById(R.id.placeholder_view);
		if (Build.VERSION.SDK_INT >= 19) {
			ViewGroup.LayoutParams params = placeView.getLayoutParams();
			params.height = ScreenUtil.getStatusHeight(this);
			placeView.setLayoutParams(params);
		}
	}
}
