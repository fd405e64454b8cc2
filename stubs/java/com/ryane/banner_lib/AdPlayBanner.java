// Stand-in for the banner library's AdPlayBanner: an image banner over a ViewPager that can turn
// its pages by itself and reports page clicks.
package com.ryane.banner_lib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Configure with the setters (each returns this), then call {@link #setUp()}. Pages are shown by
 * ascending AdPageInfo order. With auto play on, the next page comes every interval ms while the
 * banner is shown, wrapping from the last page to the first; it stops when the banner leaves the
 * window.
 */
public class AdPlayBanner extends RelativeLayout {

	public enum ImageLoaderType {
		GLIDE
	}

	public interface OnPageClickListener {
		void onPageClick(AdPageInfo info, int postion);
	}

	private final ViewPager pager;
	private final ArrayList<AdPageInfo> infos = new ArrayList<AdPageInfo>();
	private ImageLoaderType imageLoaderType = ImageLoaderType.GLIDE;
	private OnPageClickListener onPageClickListener;
	private boolean autoPlay;
	private int interval = 3000;

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (!autoPlay || infos.size() < 2) {
				return;
			}
			if (isShown()) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % infos.size());
			}
			postDelayed(this, interval);
		}
	};

	public AdPlayBanner(Context context) {
		this(context, null);
	}

	public AdPlayBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public AdPlayBanner setImageLoadType(ImageLoaderType type) {
		this.imageLoaderType = type;
		return this;
	}

	public AdPlayBanner setOnPageClickListener(OnPageClickListener listener) {
		this.onPageClickListener = listener;
		return this;
	}

	public AdPlayBanner setOnPageChageListener(ViewPager.OnPageChangeListener listener) {
		pager.addOnPageChangeListener(listener);
		return this;
	}

	public AdPlayBanner setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	/** Milliseconds between automatic page turns. */
	public AdPlayBanner setInterval(int interval) {
		this.interval = interval;
		return this;
	}

	public AdPlayBanner setBannerBackground(int color) {
		setBackgroundColor(color);
		return this;
	}

	public AdPlayBanner setPageTransfromer(ViewPager.PageTransformer transformer) {
		pager.setPageTransformer(true, transformer);
		return this;
	}

	public AdPlayBanner setInfoList(ArrayList<AdPageInfo> list) {
		infos.clear();
		infos.addAll(list);
		Collections.sort(infos, new Comparator<AdPageInfo>() {
			@Override
			public int compare(AdPageInfo a, AdPageInfo b) {
				return a.getOrder() < b.getOrder() ? -1 : (a.getOrder() == b.getOrder() ? 0 : 1);
			}
		});
		return this;
	}

	/** Builds the pages and starts auto play. */
	public void setUp() {
		pager.setAdapter(new BannerAdapter());
		removeCallbacks(nextPage);
		if (autoPlay) {
			postDelayed(nextPage, interval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}

	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final AdPageInfo info = infos.get(position);
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (imageLoaderType == ImageLoaderType.GLIDE) {
				Glide.with(container.getContext()).load(info.getPicUrl()).into(image);
			}
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onPageClickListener != null) {
						onPageClickListener.onPageClick(info, position);
					}
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
