/*
 * Pages through the comma-separated image_urls extra with a ViewPager. Each URL gets one zoomable
 * PhotoView, loaded asynchronously with a default image. The counter text is updated on start and
 * on each page change. A single tap on any photo finishes the activity.
 */
package com.elraro.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.util.AsynImageLoader;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看新闻正文里的图片，可左右滑动、缩放，单击关闭
 */
public class ShowWebImageActivity extends BaseActivity {
	private String[] imageUrls;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_web_image);
		// 图片地址以逗号分隔，末尾的逗号不产生空页
		imageUrls = getIntent().getStringExtra("image_urls").split(",");
		// Start page, which defaults to 0 when the extra is absent.
		int position = getIntent().getIntExtra("position", 0);
		indexText = (TextView) findViewById(R.id.index_tv);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// showIndex is also called directly, because setCurrentItem(0) on a new pager does not
		// report a page selection.
		viewPager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// Shown 1-based: position 2 of 5 images reads 3/5.
		indexText.setText((position + 1) + "/" + imageUrls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the PhotoView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			AsynImageLoader.showImageAsyn(photoView, imageUrls[position], R.drawable.def_image);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});
			// The view has to be added to the container here; returning it alone would not display
			// it.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
