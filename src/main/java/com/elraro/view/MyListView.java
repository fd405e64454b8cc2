/*
 * Extends a list with a pull-to-expand header and parallax scrolling. init wraps an inflated
 * header layout in a FrameLayout container and adds that container as the list's first header.
 * onLayout records the container height and pushes the header up by that amount through a negative
 * top margin. Dragging down in onTouchEvent raises that margin toward 0 and grows the container;
 * on release, ScalingRunnalable shrinks the container back. As the list scrolls, onScroll offsets
 * the header and onScrollStateChanged snaps it. The list registers itself as its own scroll
 * listener and forwards both callbacks to the listener given through setOnScrollListener.
 */
package com.elraro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.elraro.R;

public class MyListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    /**
     * Full display height in pixels; onTouchEvent divides it by the header height to set
     * mMaxScale.
     */
    private int mScreenHeight;
    private FrameLayout mHeaderContainer;
    private ViewGroup mHeaderView;
    private ImageView hide_expand;
    /**
     * Container height captured at the first layout where it is nonzero; while it is 0,
     * onTouchEvent skips its scale computations.
     */
    private int mHeaderViewHeight;
    /**
     * Caller's listener, which receives every scroll callback after this list has handled it.
     */
    private AbsListView.OnScrollListener mOnScrollListener;
    private ScalingRunnalable mScalingRunnalable;
    private int mNewScrollValue;
    /**
     * Negative margin that hides the header. It starts at -200 dp and onLayout replaces it with
     * minus the measured container height.
     */
    private int mTopMargin = 0;
    private float mInitialMotionX, mInitialMotionY;
    private float mLastMotionX;
    int mActivePointerId = 0;
    /**
     * A value of -1 marks these as unset; reset() restores that state.
     */
    float mLastMotionY = -1, mLastScale = -1, mMaxScale = -1;
    private AbsListView.LayoutParams mHeaderContainerLayoutParams;
    private FrameLayout.LayoutParams mHeaderViewLayoutParams;
    private Context context;

    // Quintic ease-out curve used for the header shrink animation.
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float input) {
            float f = input - 1.0F;
            // With input 0.5, f is -0.5 and f to the fifth is -0.03125, giving 0.96875. Input 0
            // gives 0 and input 1 gives 1.
            return 1.0F + f * (f * (f * (f * f)));
        }
    };

    public MyListView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context) {
        super(context);
        init(context);
        // Only this constructor stores the context field.
        this.context = context;
    }

    /**
     * Starts the 200 ms shrink only when the container bottom reaches the recorded height. A
     * bottom exactly equal to it gives scale 1, for which run changes nothing.
     */
    private void endScraling() {

        int i = this.mHeaderContainer.getBottom();

        if (i >= this.mHeaderViewHeight) {
            mScalingRunnalable.startAnimation(200L);
        }
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        // Both parameter objects are kept as fields and are later changed in place and reapplied,
        // rather than rebuilt.
        this.mHeaderContainerLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.mHeaderViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setVerticalScrollBarEnabled(false);
        // Provisional hiding margin, for example -400 px at density 2, used until the first
        // changed layout.
        mTopMargin = (int) (0.0F - 200.0F * getResources().getDisplayMetrics().density);
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mHeaderContainer = new FrameLayout(context);

        // Inflated with no parent, so the header gets its parameters explicitly below.
        mHeaderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_weather_header_3_8, null);
        hide_expand = (ImageView) mHeaderView.findViewById(R.id.hide_expand);
        hide_expand.setOnClickListener(this);
        hide_expand.setVisibility(View.GONE);
        this.mHeaderView.setLayoutParams(this.mHeaderViewLayoutParams);
        this.mHeaderContainer.addView(this.mHeaderView);
        this.mHeaderContainer.setLayoutParams(this.mHeaderContainerLayoutParams);

        this.addHeaderView(mHeaderContainer);
        this.mScalingRunnalable = new ScalingRunnalable();
        // Registers on the superclass because this class's setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);
    }

    /**
     * Called from onTouchEvent on ACTION_POINTER_DOWN.
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        // The bits from ACTION_POINTER_INDEX_SHIFT up hold the pointer index. If the active
        // pointer is not index 0, tracking switches to pointer 0.
        int i = ev.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if ((ev.getPointerId(i) == this.mActivePointerId) && (i != 0)) {
            this.mLastMotionY = ev.getY(0);
            this.mActivePointerId = ev.getPointerId(0);
        }
    }

    /**
     * Runs on ACTION_UP, before endScraling, so the next gesture starts with unset tracking
     * values.
     */
    private void reset() {
        this.mActivePointerId = -1;
        this.mLastMotionY = -1;
        this.mMaxScale = -1;
        this.mLastScale = -1;
    }

    public ViewGroup getHeaderContainer() {

        return this.mHeaderContainer;
    }

    public ViewGroup getHeaderView() {

        return this.mHeaderView;
    }

    protected void onLayout(boolean changed, int l, int t,
                            int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Taken only once; if the container is still 0 high at this layout, the next layout tries
        // again.
        if (this.mHeaderViewHeight == 0)
            this.mHeaderViewHeight = this.mHeaderContainer.getHeight();
        if (changed) {
            // On each changed layout, the header is shifted up by exactly the container height;
            // for example, a 300 px container gives a margin of -300.
            this.mTopMargin = (-this.mHeaderViewHeight);
            this.mHeaderViewLayoutParams.topMargin = this.mTopMargin;
            this.mHeaderView.setLayoutParams(this.mHeaderViewLayoutParams);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // f is how much of the container has scrolled off the top. With height 300 and bottom 100,
        // f is 200, and the header is scrolled by -130, so it moves at 35 percent of the list's
        // speed.
        float f = this.mHeaderViewHeight - this.mHeaderContainer.getBottom();

        if ((f > 0.0F) && (f < this.mHeaderViewHeight)) {
            int i = (int) (0.65D * f);
            this.mHeaderView.scrollTo(0, -i);
        } else if (this.mHeaderView.getScrollY() != 0) {
            this.mHeaderView.scrollTo(0, 0);
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    public int getHeaderContainerHeight() {

        return this.mHeaderViewHeight;
    }

    public void onScrollStateChanged(AbsListView view,
                                     int scrollState) {

        // Margin at the moment of the state change; it is compared against the hiding margin to
        // tell whether the header was pulled open.
        int i = this.mHeaderViewLayoutParams.topMargin;

        // On API levels below HONEYCOMB, a header still at the hidden margin is reset to margin 0.
        if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
                && (i == this.mTopMargin)) {
            this.mHeaderViewLayoutParams.topMargin = 0;
            this.mHeaderView.setLayoutParams(this.mHeaderViewLayoutParams);
        }

        // Snapping is done only when scrolling comes to rest (SCROLL_STATE_IDLE) and the header
        // margin has moved.
        if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && (i != this.mTopMargin)) {
            // f is the part of the container above the list's top, and j is the estimated list
            // scroll from getScrollY.
            float f = this.mHeaderViewHeight - this.mHeaderContainer.getBottom();
            int j = getScrollY(this);
            // With height 300 the threshold is 150. When more than half but not all of the
            // container has scrolled off, the header is hidden again and the list jumps so
            // position 1 sits at the top.
            if ((f > -this.mTopMargin / 2) && (f < this.mHeaderViewHeight)) {

                if (j < -this.mTopMargin) {

                    if (i != 0) {
                        this.mHeaderViewLayoutParams.topMargin = this.mTopMargin;
                        this.mHeaderView.setLayoutParams(this.mHeaderViewLayoutParams);
                    }

                    setSelectionFromTop(1, 0);
                }
            } else if ((i > this.mTopMargin / 2) && (j < -this.mTopMargin)) {

                // Otherwise, when the margin is above half the hiding margin (for example above
                // -150 for -300), the container and header are fixed at full height with margin 0,
                // so the header stays fully shown.
                this.mHeaderContainerLayoutParams.height = (-this.mTopMargin);
                this.mHeaderViewLayoutParams.height = (-this.mTopMargin);
                this.mHeaderViewLayoutParams.topMargin = 0;
                this.mHeaderView.setLayoutParams(mHeaderViewLayoutParams);
                this.mHeaderContainer.setLayoutParams(mHeaderContainerLayoutParams);

                // Position 1 is used when another header follows the container; otherwise the list
                // jumps to position 0.
                if (getHeaderViewsCount() > 1) {
                    setSelectionFromTop(1, 0);
                } else {
                    setSelectionFromTop(0, 0);
                }
            }
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Records positions only; whether to intercept is left to ListView.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // The DOWN position becomes the baseline that onTouchEvent measures drags from.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.mInitialMotionX = ev.getX();
                this.mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                this.mLastMotionX = ev.getX();
                this.mLastMotionY = ev.getY();
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Tracks the gesture to stretch the header and then always passes the event to ListView, so
     * normal scrolling still happens.
     */
    public boolean onTouchEvent(MotionEvent ev) {

        // Adds POINTER_DOWN, OUTSIDE and CANCEL. ACTION_POINTER_UP goes to default.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondaryPointerUp(ev);

                try {
                    // findPointerIndex gives -1 for an id missing from the event, and getY then
                    // throws; the catch keeps gesture handling going.
                    mLastMotionY = ev.getY(ev.findPointerIndex(this.mActivePointerId));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_OUTSIDE:

                // A new touch stops a running shrink so the finger takes over the header.
                if (!mScalingRunnalable.mIsFinished) {
                    mScalingRunnalable.abortAnimation();
                }

                this.mLastMotionY = ev.getY();
                this.mActivePointerId = ev.getPointerId(0);

                if (mHeaderViewHeight > 0) {
                    // Both divisions are done in integers before widening, so 1920 / 300 stores
                    // 6.0.
                    this.mMaxScale = (this.mScreenHeight / this.mHeaderViewHeight);
                    this.mLastScale = (this.mHeaderContainer.getBottom() / this.mHeaderViewHeight);
                }

                break;
            default:
                break;
            case MotionEvent.ACTION_MOVE:
                this.mLastMotionY = ev.getY();
                this.mLastMotionX = ev.getX();

                // Half of the downward drag distance grows the header.
                int i = Math.round(Math.min(this.mInitialMotionY
                        - this.mLastMotionY, 0.0F) / 2.0F);
                // Only drags below the DOWN point count. Dragging 100 px down gives i = -50 and a
                // value of 50; dragging up gives 0.
                mNewScrollValue = (0 - i);

                // With margin -300 and value 50, j is -250, capped at 0. Since j must exceed the
                // current margin, the header only grows during a gesture, and the container height
                // becomes 50.
                int j = Math.min(mTopMargin + mNewScrollValue, 0);
                if (j > this.mHeaderViewLayoutParams.topMargin) {
                    this.mHeaderViewLayoutParams.topMargin = j;
                    this.mHeaderContainerLayoutParams.height = (j - this.mTopMargin);
                    this.mHeaderView.setLayoutParams(mHeaderViewLayoutParams);
                    this.mHeaderContainer
                            .setLayoutParams(mHeaderContainerLayoutParams);
                }

                break;
            case MotionEvent.ACTION_UP:
                this.reset();

                endScraling();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Takes the pointer at the action index for the next tracked position.
                int index = ev.getActionIndex();
                this.mLastMotionY = ev.getY(index);
                this.mActivePointerId = ev.getPointerId(index);
                break;
        }

        return super.onTouchEvent(ev);
    }

    private void onActionUp() {
    }

    /**
     * Stores the listener instead of replacing the list's own, which init registered on the
     * superclass.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    /**
     * Estimates the scroll offset, assuming every row has the first visible child's height. First
     * position 3, rows 100 high, top -20 and a 300 px container give 20 + 300 + 300 = 620.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;

        if (firstVisiblePosition >= 1) {
            headerHeight = getHeaderContainer().getHeight();
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * Shrinks the container from its released scale back to the recorded height by reposting
     * itself through post until it finishes or onTouchEvent aborts it through the shared
     * mIsFinished flag.
     */
    class ScalingRunnalable implements Runnable {
        long mDuration;
        boolean mIsFinished = true;
        float mScale;
        long mStartTime;

        ScalingRunnalable() {
        }

        public void abortAnimation() {

            this.mIsFinished = true;
        }

        public boolean isFinished() {
            return this.mIsFinished;
        }

        public void run() {
            float progress;
            if ((!this.mIsFinished) && (this.mScale > 1.0D)) {
                // Uses uptime, which runs on while the thread waits. Once progress passes 1, the
                // interpolation exceeds 1, so scale falls below 1 and the loop ends.
                progress = ((float) SystemClock.uptimeMillis() - (float) this.mStartTime)
                        / (float) this.mDuration;
                // Scale 1.5 at progress 0.5 gives 1.5 - 0.5 * 0.96875, about 1.016.
                float scale = this.mScale - (this.mScale - 1.0F)
                        * MyListView.sInterpolator.getInterpolation(progress);
                ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
                if (scale > 1.0F) {
                    params.height = MyListView.this.mHeaderViewHeight;
                    // Scale 1.016 with height 300 gives 304 px.
                    params.height = ((int) (scale * MyListView.this.mHeaderViewHeight));
                    MyListView.this.mHeaderContainer.setLayoutParams(params);
                    MyListView.this.post(this);
                    return;
                }
                // Reached once progress passes 1 and scale drops to 1 or below, leaving the last
                // height set.
                this.mIsFinished = true;
            }
        }

        public void startAnimation(long duration) {
            this.mStartTime = SystemClock.uptimeMillis();
            this.mDuration = duration;
            // Scale is the bottom divided by the recorded height; for example 450 / 300 gives 1.5,
            // and the float cast keeps the fraction.
            this.mScale = ((float) MyListView.this.mHeaderContainer.getBottom() / MyListView.this.mHeaderViewHeight);
            this.mIsFinished = false;
            MyListView.this.post(this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }

    }

}
