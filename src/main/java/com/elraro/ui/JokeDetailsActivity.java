/*
 * Shows the joke passed in as the "jokeInfo" extra inside a ViewPager of three JokeDetailItemView
 * pages. Only the middle page gets data, and the pager opens on it. The adapter reports every item
 * as POSITION_NONE, so the notifyDataSetChanged in onResume makes the pager rebuild its pages from
 * the same three views.
 */
package com.elraro.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.elraro.R;
import com.elraro.entity.JokeInfo;
import com.elraro.util.MyProgressDialog;
import com.elraro.view.JokeDetailItemView;

import flyn.Eyes;

import java.util.ArrayList;

public class JokeDetailsActivity extends BaseActivity {
	
    SharedPreferences preferences;
    ProgressDialog progressDialog;

    //评论广播的Action
    private static final String ACTION="com.joke.broadcast.CommentBroadCast";
    
	private JokeInfo jokeInfo_byIntent;
	private ViewPager viewPager;
	JokeInfo joke;
	
	
	
	JokeInfo centerJokeInfo;
	ArrayList<JokeInfo> nearJokeInfosList=new ArrayList<JokeInfo>();
	
	ViewPagerAdapter pagerAdapter;
	ArrayList<JokeDetailItemView> pageViewList=new ArrayList<JokeDetailItemView>();

	private ArrayList<String> mImageUrls = new ArrayList<String>();

	//只记录图片地址，不加载图片
	Html.ImageGetter myImageGetter = new Html.ImageGetter() {
		// Records each image source into mImageUrls and returns null, so no image is loaded.
		@Override
		public Drawable getDrawable(String source) {
			mImageUrls.add(source);
			return null;
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.joke_details);
        Eyes.setStatusBarLightMode(JokeDetailsActivity.this, JokeDetailsActivity.this.getResources().getColor(R.color.white_bg));
        
        preferences = JokeDetailsActivity.this.getSharedPreferences(
				this.getPackageName(), Context.MODE_PRIVATE);
        
    	progressDialog = MyProgressDialog.getInstance(this);
    	// Expects an extras bundle holding a serializable JokeInfo under "jokeInfo".
    	jokeInfo_byIntent=(JokeInfo)this.getIntent().getExtras().getSerializable("jokeInfo");
    	viewPager=(ViewPager)findViewById(R.id.myViewPager);
    	
    	JokeDetailItemView centerView=new JokeDetailItemView(JokeDetailsActivity.this);
    	JokeDetailItemView preView=new JokeDetailItemView(JokeDetailsActivity.this);
    	JokeDetailItemView nextView=new JokeDetailItemView(JokeDetailsActivity.this);
    	// Adding previous, centre, next in that order puts the centre view at index 1, the page
    	// selected below.
    	pageViewList.add(preView);
    	pageViewList.add(centerView);
    	pageViewList.add(nextView);
    	
    	pagerAdapter=new ViewPagerAdapter(pageViewList);
    	viewPager.setAdapter(pagerAdapter);
    	
    	centerJokeInfo=jokeInfo_byIntent;
    	centerView.initData(centerJokeInfo);
    	if(centerJokeInfo!=null){
    		viewPager.setCurrentItem(1);
    		IntentFilter intentFilter=new IntentFilter();
    		intentFilter.addAction(ACTION);
    	}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Since getItemPosition always returns POSITION_NONE, this makes the pager destroy and
		// re-instantiate every page.
		viewPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


    
    class ViewPagerAdapter extends PagerAdapter{
    	ArrayList<JokeDetailItemView> lstView;
    	public ViewPagerAdapter(ArrayList<JokeDetailItemView> listViews){
    		this.lstView=listViews;
    	}

    	public void resetData(ArrayList<JokeDetailItemView> listViews){
    		this.lstView=listViews;
    	}

		@Override
		public int getCount() {
			return lstView.size();
		}
		
		//使Viewpager可以刷新视图
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * 判断view和object的对应关系是否来自同一个
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages use the view itself as their key, because instantiateItem returns the view.
			return arg0 == arg1;
		}
		
		//创建指定位置的页面视图
		@Override
		public Object instantiateItem(ViewGroup container, int position){
			// The same three view instances are reused, and a view can have only one parent, so it
			// is detached from any old parent before being added.
			if (lstView.get(position).getParent() != null) {
			    ViewGroup parent = (ViewGroup)lstView.get(position).getParent();
			    parent.removeView(lstView.get(position));
			}
			container.addView(lstView.get(position));
			return lstView.get(position);
		}
		
		//删除指定位置的页面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView(lstView.get(position));
		}
			
    }
    
   
    
}
