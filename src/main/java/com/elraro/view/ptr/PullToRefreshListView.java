/*
 * Adds scroll loading to a pull-to-refresh ListView: the list's scroll events come to this class,
 * which first passes them to any listener set through setOnScrollListener. It then checks whether
 * the last data row has just come into view. On that change it shows the loading text in the
 * footer, marks itself busy and calls onPullUpToRefresh once. onPullUpRefreshComplete clears the
 * busy flag and hides the text, so the next load needs the list to leave the end and reach it
 * again.
 */
package com.elraro.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.R;

/**
 * 可下拉刷新的 ListView。开启滚动加载(setScrollLoadEnabled)后，列表滚到最后一条时
 * 自动在底部显示“正在加载...”并回调一次 onPullUpToRefresh；onClosePullRefresh 收起后，
 * 再次滚到底部才会再加载。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private boolean mScrollLoadEnabled = false;
	/**
	 * True from a scroll-started load until onPullUpRefreshComplete; while set, isBusy blocks any
	 * other load.
	 */
	private boolean mScrollLoading = false;
	/** 上次滚动时是否已在底部 */
	private boolean mAtEnd = false;
	/** 列表的 footer：外层容器常驻，里面的“正在加载”只在加载时显示 */
	private FrameLayout mLoadFooter;
	private TextView mLoadingView;
	private AbsListView.OnScrollListener mScrollListener;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The container stays in the list for as long as scroll loading is on, so showing or
		// hiding the loading text never changes the list's footer count.
		mLoadFooter = new FrameLayout(context);
		mLoadingView = new TextView(context);
		mLoadingView.setText(R.string.ptr_loading);
		mLoadingView.setGravity(Gravity.CENTER);
		mLoadingView.setTextColor(0xff666666);
		// 16 dp in pixels, for example 32 px at density 2.0.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		mLoadingView.setPadding(0, padding, 0, padding);
		mLoadingView.setVisibility(View.GONE);
		mLoadFooter.addView(mLoadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		// The list's own scroll listener stays this object; callers' listeners are only forwarded
		// from onScroll and onScrollStateChanged.
		listView.setOnScrollListener(this);
		return listView;
	}

	/** 滚到底部时自动加载更多 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		// Returning early keeps the footer from being added twice or removed when absent.
		if (mScrollLoadEnabled == scrollLoadEnabled) {
			return;
		}
		mScrollLoadEnabled = scrollLoadEnabled;
		if (scrollLoadEnabled) {
			// The footer is added as not selectable, so it can't be clicked like a data row.
			getRefreshableView().addFooterView(mLoadFooter, null, false);
		} else {
			getRefreshableView().removeFooterView(mLoadFooter);
		}
	}

	/** 列表的滚动监听另外设置在这里，滚动加载用的监听保持不变 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected boolean isBusy() {
		return mScrollLoading || super.isBusy();
	}

	@Override
	protected void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		mScrollLoading = false;
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		// An empty list counts as both at the top and at the bottom, so pulling works with no
		// data.
		if (getDataCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		// At the top only when position 0 is shown and its top edge is not above the top padding;
		// a null child means nothing is laid out yet.
		return listView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		if (getDataCount() == 0) {
			return true;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// The last child's bottom must lie within the bottom padding, not merely be the last
		// position.
		return listView.getLastVisiblePosition() >= listView.getCount() - 1
				&& (last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Forwarding comes before this check, so outside listeners get every event even when
		// loading is off.
		if (!mScrollLoadEnabled || getDataCount() == 0) {
			return;
		}
		// 列表离开了顶部并且最后一条数据已经露出来
		int lastDataPosition = totalItemCount - getRefreshableView().getFooterViewsCount() - 1;
		// A list whose rows all fit with the first row at the top is never at the end, so it never
		// loads by scrolling.
		boolean atEnd = firstVisibleItem + visibleItemCount - 1 >= lastDataPosition && !isReadyForPullDown();
		// 只在刚滚到底部时加载一次，停在底部不会反复加载
		boolean reachEnd = atEnd && !mAtEnd;
		// Updated even when no load starts, so arriving while busy loads nothing until the list
		// leaves the end and returns.
		mAtEnd = atEnd;
		if (reachEnd && !isBusy() && mRefreshListener != null) {
			mScrollLoading = true;
			mLoadingView.setVisibility(View.VISIBLE);
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	/** 不算 header、footer 的数据条数 */
	private int getDataCount() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		return adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
}
