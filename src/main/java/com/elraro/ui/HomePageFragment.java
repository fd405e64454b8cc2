/*
 * Shows the home screen: a horizontal row of channel tabs above a ViewPager that holds one child
 * fragment per channel. initTabColumn rebuilds the tab TextViews and the fragment list from
 * NewsTagManager. It creates the pager adapter only on the first build and notifies it on later
 * ones. selectTab keeps the tab highlight, the tab strip's scroll position and the pager page in
 * step. Two broadcast receivers are registered in initView and unregistered in onDestroyView; they
 * trigger rebuilds when the tags or the city change. onActivityCreated fills shared vote maps from
 * files and starts a background fetch of hot scroll news.
 */
package com.elraro.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.FragmentStateAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.commom.GeoInfo;
import com.elraro.db.NewsTagManager;
import com.elraro.entity.HotScrollowNews;
import com.elraro.entity.JokeData;
import com.elraro.entity.NewsCommonData;
import com.elraro.entity.TagEntity;
import com.elraro.util.FileHelper;
import com.elraro.util.MobclickUtil;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.ResourcePool;
import com.elraro.util.ScreenUtil;
import com.elraro.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 内容子栏目
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    public ViewPager mViewPager;

    /**
     * Request code that more_columns passes to startActivityForResult and that onActivityResult
     * matches.
     */
    public static final int CHANNELREQUEST = 1;
    LinearLayout mRadioGroup_content;
    public ImageView button_more_columns;

    /**
     * 自定义HorizontalScrollView
     */
    public ColumnHorizontalScrollView mColumnHorizontalScrollView;

    public static final String TAG = "Elraro";

    /**
     * Horizontal tab padding in pixels, computed from 10dp in onCreateView before initView builds
     * the tabs that use it.
     */
    private int padding;
    
    /**
     * 用户选择的频道
     */
    private ArrayList<TagEntity> userChannelList = new ArrayList<>();
    /**
     * Host activity, set in onAttach; it is the Context for every view, receiver and file call, so
     * the fragment must be attached first.
     */
    private Activity act;
    /**
     * Null until the first initTabColumn and again after onDestroyView; initTabColumn uses null to
     * decide between creating the adapter and notifying it.
     */
    private FragmentStateAdapter mAdapetr;
    
    /**
     * Index of the highlighted tab and of the pager page. It is shared by selectTab, both
     * receivers and onActivityResult, and is passed to the channel screen.
     */
    private int columnSelectIndex = 0;

    /**
     * Kept parallel to userChannelList, with fragment i belonging to channel i; this same list
     * instance is handed to the adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Both sizes are 18, so selection does not change the text size; a selected tab is shown
     * through setSelected and the tab's color state list.
     */
    private float fontMin = 18;
    private float fontMax = 18;

    private Button mSearchBtn;

    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
		act=activity;

	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Padding must be computed before initView runs, because initView calls initTabColumn,
		// which calls getTextView.
		padding = ScreenUtil.dip2px(act, 10);
		View view = inflater.inflate(R.layout.frg_main, container, false);
        initView(view);
        return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The vote maps and hot news are loaded after the view exists; both loaders only fill
		// singletons that are still null, so repeat calls keep existing data.
		loadAgreeOrDis();
		initJokedata();
		loadNewsRepeat();
		ininPersonListData();
	}

	/**
	 * Appends a fragment, so calls must go in index order for fragments to line up with channels.
	 * The name is read before a "本地" channel is renamed to the city.
	 */
	private void createFragment(int i, String name) {
		
		if(name.equals("段子")){
			JokeFragment jokeFragment = new JokeFragment();
			fragments.add(jokeFragment);

		}else if(userChannelList.get(i).getName().equals("视频")){
			VideoListFragment videoFragment = VideoListFragment.newInstance(userChannelList.get(i).getName());
			fragments.add(videoFragment);

		}else{
			Bundle data = new Bundle();
			data.putString("text", userChannelList.get(i).getName());
			NewsFragment newfragment = new NewsFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);

		}
	

	}
	/**
     * 初始化Column栏目项
     */
    @SuppressWarnings("ResourceType")
    private synchronized void initTabColumn() {
        // Full rebuild, run from initView and from both receivers; the tab strip and fragment list
        // are cleared and refilled from the current tag list.
        ArrayList<TagEntity> currentNewsTag = NewsTagManager.getCurrentNewsTag(act);
        userChannelList.clear();
        userChannelList.addAll(currentNewsTag);
        mRadioGroup_content.removeAllViews();
        fragments.clear();
        int count =userChannelList.size();
        for (int i = 0; i < count; i++) {
        	String name = userChannelList.get(i).getName();
        	createFragment(i,name);
        	TextView columnTextView = getTextView(i);
        	// The local channel is shown under the city name, and the entity is renamed too. The
        	// city receiver later compares this tab's text with the current city.
        	if(userChannelList.get(i).getName().equals("本地")){
        		columnTextView.setText(GeoInfo.getInstance().getCity(true));
        		userChannelList.get(i).setName(GeoInfo.getInstance().getCity(true));
        	}else{
        		
        		columnTextView.setText(userChannelList.get(i).getName());
        	}
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the tab's index, set in getTextView.
                    Integer pos = (Integer) v.getTag();
                    selectTab(pos, false);
                    
                }
            });
            mRadioGroup_content.addView(columnTextView);
        }
        // On a rebuild the current index is kept unless NewsApplication.isRefreshTag is set; in
        // that case the index returns to 0 and the flag is cleared.
        if (mAdapetr != null) {
        	mAdapetr.notifyDataSetChanged();
            if(NewsApplication.isRefreshTag){
            	columnSelectIndex = 0;
            	NewsApplication.isRefreshTag =false;
            }
            selectTab(columnSelectIndex, false);
        } else {
            // Assumes the host is a FragmentActivity. The page listener is added only here, so
            // rebuilds never add it twice.
            mAdapetr = new FragmentStateAdapter(((FragmentActivity) act).getSupportFragmentManager(), userChannelList, fragments);
            mViewPager.setAdapter(mAdapetr);
            mViewPager.addOnPageChangeListener(pageListener);
            columnSelectIndex = 0;
            selectTab(columnSelectIndex, false);
        }
    }

	@NonNull
	private  TextView getTextView(int i){
    	  // Builds one tab; its tag is the index i that the click listener reads back.
    	  TextView columnTextView = new TextView(act);
          columnTextView.setPadding(padding, 0, padding, 0);
          columnTextView.setTextSize(fontMin);
          columnTextView.setGravity(Gravity.CENTER);
          columnTextView.setTag(i);
          // 主题颜色设置
          columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
          
          return columnTextView;
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	    MobclickUtil.onPageStart("HomePageFragment");
    	// Replaces the search button text with the app hot word only when that word is non-empty;
    	// otherwise the layout text stays.
    	if(mSearchBtn != null){
    		if(!TextUtils.isEmpty(NewsApplication.appHotWorld)){
    			mSearchBtn.setText(NewsApplication.appHotWorld);
    		}
    	}
    	
    }
    @Override
    public void onPause() {
    	super.onPause();
    		MobclickUtil.onPageEnd("HomePageFragment");	
    }

    /**
     * 初始化布局View
     */
    @SuppressWarnings("ResourceType")
	private void initView(View view) {
    	// Views must be looked up before initTabColumn, which uses mRadioGroup_content, mViewPager
    	// and mColumnHorizontalScrollView.
    	mSearchBtn = (Button)view.findViewById(R.id.search_btn);
    	 mSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
    			MobclickUtil.onEvent(act, "search_001");
				Intent intent = new Intent(act, SearchListActivity.class);
    	    	startActivity(intent);
				
			}
		});
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
        button_more_columns = (ImageView) view.findViewById(R.id.button_more_columns);
        button_more_columns.setOnClickListener(this);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
        registerReceiver();
        initTabColumn();
    }
    
    /**
     * Registers on the activity; each registration here is paired with unregisterReceiver in
     * onDestroyView.
     */
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elraro.refresh.tag");
        act.registerReceiver(myReceiver, filter);
        
        IntentFilter filter_city = new IntentFilter();
        filter_city.addAction("com.citychanged.broadcast");
        act.registerReceiver(mCityChangedReceiver, filter_city);
    }
    
    private void unregisterReceiver(){
    	act.unregisterReceiver(myReceiver);
    	act.unregisterReceiver(mCityChangedReceiver);
    }

    /** 
     * 当栏目项发生变化时候调用
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHANNELREQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    if(data == null || data.getExtras() == null){
                    	return;
                    }
                    // A missing or non-positive selectPos gives tab 0; for example, selectPos 3
                    // selects tab 3.
                    int selectPos = data.getIntExtra("selectPos", -1);
                    if(selectPos > 0){
                    	columnSelectIndex = selectPos;
                    }else{
                    	columnSelectIndex = 0;
                    }
                    selectTab(columnSelectIndex, false);
                }
                break;
        }
    }
    
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A tag refresh may carry the tab to select; 0 or a missing extra selects the first
			// tab.
			int selectPos = intent.getIntExtra("selectPos", 0);
			if(selectPos > 0){
				columnSelectIndex = selectPos;
			}else{
				columnSelectIndex = 0;
			}
			if(mRadioGroup_content != null){
				ViewTreeObserver observer = mRadioGroup_content.getViewTreeObserver();
				// selectTab needs measured widths and left positions, so it waits for the next
				// layout of the rebuilt tabs. The listener removes itself so it runs once.
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	                @Override
	                public void onGlobalLayout() {
	                	// The removal method was renamed in API 16, so the older name is used
	                	// below that level.
	                	if (Build.VERSION.SDK_INT >= 16) {
	                        mRadioGroup_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                    } else {
	                        mRadioGroup_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                    }
	                	selectTab(columnSelectIndex, false);
	                }
	            });
			}
			initTabColumn();
		}
	};
	
    /**
     * 当城市发生切换时候请求刷新
     */
    private BroadcastReceiver mCityChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The local tab sits at index size-1, where size is the count of part-one tags; with 5
			// such tags, child 4 is checked. A rebuild happens only when that tab's text differs
			// from the current city.
			boolean select = intent.getBooleanExtra("city_select", false);
			int size = NewsTagManager.getNewsTagPartOne().size();
			if(GeoInfo.getInstance().getCity(true) != null && mRadioGroup_content != null && size > 1){
				if (mRadioGroup_content.getChildCount()>= size) {
					TextView temp =(TextView)mRadioGroup_content.getChildAt(size - 1);
					if(!GeoInfo.getInstance().getCity(true).equals(temp.getText().toString()) ){
						// A city picked by the user clears isRefreshTag, so the rebuild keeps the
						// current tab index instead of resetting to 0.
						if(select){
							NewsApplication.isRefreshTag = false;
						}
						initTabColumn();
					}	
				}
			}
		}
	};
    

    /**
     * 选择的Column里面的Tab
     * 子栏目的修改请滑动ViewPager然后会执行下面的方法
     */
    private void selectTab(int tab_postion, boolean isFromPageListener) {
    	// Highlights one tab, centres it in the strip and, unless the pager caused the call, moves
    	// the pager to the same index.
    	columnSelectIndex = tab_postion;
        int childCount = mRadioGroup_content.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(i);
            if (columnSelectIndex == i) {
            	checkView.setTextSize(fontMax);
                int tabWidth = checkView.getMeasuredWidth();
                int tabLeft = checkView.getLeft();
                // Centres the tab: with left 600, width 120 and a strip 720 wide, scrollX = 600 +
                // (120 - 720) / 2 = 300. The tab centre at 660 then meets the strip centre at 300
                // + 360.
                int scrollX = tabLeft + (tabWidth - mColumnHorizontalScrollView.getMeasuredWidth()) / 2;
                // 滚动到选中的栏目
                mColumnHorizontalScrollView.scrollTo(scrollX, 0);
                // When the pager started the change, its page is already current and is not set
                // again. Otherwise the jump happens without animation.
                if(isFromPageListener == false){
                	mViewPager.setCurrentItem(columnSelectIndex, false);
                }
                checkView.setSelected(true);
            } else {
                checkView.setSelected(false);
                checkView.setTextSize(fontMin);
            }
        }
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe updates the tabs but leaves the pager alone.
            selectTab(position,true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    int j = 0;

    /**
     * 添加更多的栏目管理，对栏目进行增加、减少、排序操作
     */
    public void more_columns() {
        // Opens the channel editor with the current index; its result returns through
        // CHANNELREQUEST to onActivityResult.
        Intent intent_channel = new Intent(act, MoreSubscription.class);
        intent_channel.putExtra("position", columnSelectIndex);
        startActivityForResult(intent_channel, CHANNELREQUEST);
    	// The slide transition is applied to the activity start just made.
    	act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    /**
     * Loads the news vote map once per process from the "objects" file store, or uses an empty map
     * if nothing was saved. The cast expects a HashMap<String,Integer>.
     */
    private  void loadAgreeOrDis(){
    	NewsCommonData.getInstance().setContext(act);
    	if (NewsCommonData.getInstance().getIsNewsUp() == null){
    		Object object = FileHelper.readObjectFromFile(act, "objects", getString(R.string.news_up));
    		if(object==null){
    			NewsCommonData.getInstance().setIsNewsUp(new HashMap<String, Integer>());
    		}else{
    			NewsCommonData.getInstance().setIsNewsUp((HashMap<String,Integer>) object);
    		}
    	}
    }

	private void loadNewsRepeat() {
	}

	@Override
	public void onClick(View v) {
		// Only the more-columns button routes here; the search button has its own listener.
		switch (v.getId()) {
		case R.id.button_more_columns:
			MobclickUtil.onEvent(act, "dingyue_001");
			more_columns();
			break;

		default:
			break;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the adapter makes the next view creation build a new one; the receivers
		// registered in initView are released here.
		mAdapetr = null;
		unregisterReceiver();
	}


	     
	/**
	 * Same lazy loading as loadAgreeOrDis, for the joke up and down vote maps stored under "顶" and
	 * "倒".
	 */
	private void initJokedata(){
		JokeData.getInstance().setContext(act);
		if(JokeData.getInstance().getIsUp() == null){
			Object object = FileHelper.readObjectFromFile(act, "objects", "顶");
    		if(object==null){
    			JokeData.getInstance().setIsUp(new HashMap<String, Integer>());
    		}else{
    			JokeData.getInstance().setIsUp((HashMap<String,Integer>) object);
    		}	
		}
		if(JokeData.getInstance().getIsDown() == null){
			Object object = FileHelper.readObjectFromFile(act, "objects", "倒");
    		if(object==null){
    			JokeData.getInstance().setIsDown(new HashMap<String, Integer>());
    		}else{
    			JokeData.getInstance().setIsDown((HashMap<String,Integer>) object);
    		}
		}
	}

	public void refreshRecommend(){
		// Acts only while the first page is shown and only if its fragment is a NewsFragment; with
		// no fragments it returns at once.
		if (mViewPager != null && fragments != null) {
            if (fragments.size() == 0) {
                return;
            }
            int currentItem = mViewPager.getCurrentItem();
            if(currentItem == 0){
            	 Fragment fragment = mAdapetr.getmCurrentPrimaryItem();
            	 if(fragment != null && fragment instanceof NewsFragment){
        			 NewsFragment newsFragment = (NewsFragment) fragment;
        			 newsFragment.refreshRecommend();
        		 }
            }
           
        }

	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Passes the hidden state on to the fragment the adapter returns for the current page.
		if (mViewPager != null && mAdapetr != null) {
			Object o =  mAdapetr.instantiateItem(mViewPager, mViewPager.getCurrentItem());
			if(o instanceof Fragment){
				((Fragment) o).onHiddenChanged(hidden);
			}
		}
	}
	private void ininPersonListData(){
		// Runs on the shared executor. It does nothing without a network, and a null result leaves
		// the previous hot list in place.
		ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
			public void run() {
				if(NetworkUtil.isNetworkEnable(act)){
					ArrayList<HotScrollowNews> hotScrollowNewses = TopNewsProcess.hotScrollowNews(4198);
					if(hotScrollowNewses != null){
						NewsApplication.hotScrollowList = hotScrollowNewses;
					}
				}
			}
		});
	}
}
