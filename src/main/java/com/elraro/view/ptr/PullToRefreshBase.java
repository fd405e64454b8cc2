/*
 * Vertical container that turns drags at the ends of a child view into refresh and load-more
 * requests. The header and footer text views start at zero height around the child. Both touch
 * handlers call checkStartDrag, which starts a drag only past the touch slop, while nothing is
 * refreshing and when the subclass reports the child at its top or bottom. Moves then grow mOffset
 * and resize the matching indicator. Releasing past mTriggerHeight sets the refreshing state and
 * calls the listener, and that state stays until a completion method resets it.
 */
package com.elraro.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.R;

/**
 * 下拉刷新、上拉加载的容器：上面是刷新提示条，中间是可刷新的视图，下面是加载提示条。
 * 手指在视图顶部往下拉过提示条的高度后松开，回调 onPullDownToRefresh；
 * 开启上拉加载时，在视图底部往上拉过同样高度后松开，回调 onPullUpToRefresh。
 * 数据取完后调用 onPullDownRefreshComplete / onClosePullRefresh 收起提示条。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新回调 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动阻力：提示条只跟随手指移动距离的一半 */
	private static final float FRICTION = 2.0f;
	/** 提示条的高度，也是触发刷新要拉过的距离(dp) */
	private static final int TRIGGER_HEIGHT_DP = 60;

	/**
	 * Indicator states: hidden, pulling short of the trigger, pulled past it, and refreshing.
	 * Header and footer each keep their own state.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	/**
	 * Trigger height in pixels: 60dp at density 3.0 gives 180px.
	 */
	private int mTriggerHeight;
	private int mTouchSlop;

	/**
	 * Pull-down refresh is on and pull-up loading off by default.
	 */
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private int mHeaderState = STATE_RESET;
	private int mFooterState = STATE_RESET;

	private float mDownY;
	private float mLastY;
	private boolean mIsBeingDragged;
	/** true 为下拉，false 为上拉 */
	private boolean mDragDown;
	/** 当前拉出的距离，下拉为正，上拉为负 */
	private float mOffset;

	protected OnRefreshListener<T> mRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTriggerHeight = (int) (TRIGGER_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderView = createIndicator(context);
		addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context);
		// Weight 1 with zero height gives the child all the space the two indicators leave.
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		mFooterView = createIndicator(context);
		addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Sets the pull texts on both indicators; their heights are already zero from the layout
		// params above.
		updateHeader(STATE_RESET);
		updateFooter(STATE_RESET);
	}

	/** 创建中间可刷新的视图（在父类构造里调用，子类的字段此时还没初始化） */
	protected abstract T createRefreshableView(Context context);

	/** 视图已经在最顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 视图已经在最底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 正在刷新或正在加载 */
	protected boolean isBusy() {
		// While either indicator is refreshing, checkStartDrag starts no new drag, so a refresh
		// and a load cannot overlap.
		return mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING;
	}

	/** 下拉刷新结束，收起顶部提示条 */
	public void onPullDownRefreshComplete() {
		updateHeader(STATE_RESET);
	}

	/** 上拉加载结束，收起底部提示条 */
	protected void onPullUpRefreshComplete() {
		updateFooter(STATE_RESET);
	}

	/** 刷新或加载结束（不管是哪一种），收起所有提示 */
	public void onClosePullRefresh() {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With both directions off nothing is intercepted and the child gets every touch.
		if (!mPullRefreshEnabled && !mPullLoadEnabled) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(ev.getY());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		// Once a drag starts, returning true takes the rest of the gesture away from the child and
		// sends it to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 子视图没有处理按下时，由这里接着处理拖动
				mDownY = ev.getY();
				mIsBeingDragged = false;
				// Claiming the down event is what lets this view receive the following moves when
				// no child took it.
				return mPullRefreshEnabled || mPullLoadEnabled;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(ev.getY());
					return mIsBeingDragged;
				}
				// Example: the finger moves 40px down since the last event, and the offset grows
				// by 20px because of the friction of 2.
				mOffset += (ev.getY() - mLastY) / FRICTION;
				mLastY = ev.getY();
				// The offset is clamped to the drag's direction, so pulling back past the start
				// collapses the indicator to 0 instead of switching to the other end.
				mOffset = mDragDown ? Math.max(0, mOffset) : Math.min(0, mOffset);
				showDrag();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mIsBeingDragged) {
					return false;
				}
				mIsBeingDragged = false;
				// Only an up event past the trigger height starts work. A cancel, a short pull or
				// a missing listener resets the indicator. With a 180px trigger, an offset of -200
				// on up starts loading more.
				boolean release = ev.getAction() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= mTriggerHeight;
				if (mDragDown) {
					if (release && mRefreshListener != null) {
						updateHeader(STATE_REFRESHING);
						mRefreshListener.onPullDownToRefresh(this);
					} else {
						updateHeader(STATE_RESET);
					}
				} else {
					if (release && mRefreshListener != null) {
						updateFooter(STATE_REFRESHING);
						mRefreshListener.onPullUpToRefresh(this);
					} else {
						updateFooter(STATE_RESET);
					}
				}
				return true;
		}
		return false;
	}

	/** 移动超过 touchSlop 时判断是否开始下拉或上拉 */
	private void checkStartDrag(float y) {
		float dy = y - mDownY;
		// Moves within the touch slop count as taps, and no drag starts while a refresh or load is
		// running.
		if (Math.abs(dy) <= mTouchSlop || isBusy()) {
			return;
		}
		if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
			mDragDown = true;
		} else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
			mDragDown = false;
		} else {
			return;
		}
		mIsBeingDragged = true;
		// 已经移动的距离也算进去
		mOffset = dy / FRICTION;
		// mLastY starts here so the next move adds only its own distance on top of the offset set
		// above.
		mLastY = y;
		showDrag();
	}

	/** 拉动中：提示条跟着变高，超过触发高度时提示松开 */
	private void showDrag() {
		// Past the trigger the indicator switches to the release text; below it, it shows the pull
		// text.
		int state = Math.abs(mOffset) >= mTriggerHeight ? STATE_RELEASE : STATE_PULL;
		if (mDragDown) {
			updateHeader(state);
		} else {
			updateFooter(state);
		}
	}

	private TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setTextColor(0xff666666);
		return indicator;
	}

	private void updateHeader(int state) {
		mHeaderState = state;
		setIndicator(mHeaderView, state, R.string.ptr_pull_down, R.string.ptr_release_to_refresh, R.string.ptr_refreshing);
	}

	private void updateFooter(int state) {
		mFooterState = state;
		setIndicator(mFooterView, state, R.string.ptr_pull_up, R.string.ptr_release_to_load, R.string.ptr_loading);
	}

	/** 拉动时提示条跟着变高，刷新时保持提示条的高度，复位时收起 */
	private void setIndicator(TextView indicator, int state, int pullText, int releaseText, int refreshingText) {
		int height;
		switch (state) {
			case STATE_PULL:
				indicator.setText(pullText);
				// Indicator height follows the pull distance; an offset of -90 gives a 90px
				// footer.
				height = (int) Math.abs(mOffset);
				break;
			case STATE_RELEASE:
				indicator.setText(releaseText);
				height = (int) Math.abs(mOffset);
				break;
			case STATE_REFRESHING:
				indicator.setText(refreshingText);
				// While refreshing, the indicator is held at the trigger height until a completion
				// method resets it.
				height = mTriggerHeight;
				break;
			default:
				indicator.setText(pullText);
				height = 0;
				break;
		}
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		// Layout params are set again only when the height actually changes, which avoids a new
		// layout pass on every identical move.
		if (lp != null && lp.height != height) {
			lp.height = height;
			indicator.setLayoutParams(lp);
		}
	}
}
