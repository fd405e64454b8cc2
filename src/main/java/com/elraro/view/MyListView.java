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

/**
 * A ListView whose first header is a FrameLayout holding the inflated weather header. Dragging
 * down grows the header, and on release it animates back toward its measured height. Scrolling
 * moves the header contents at a slower rate than the list.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    private int mScreenHeight;
    private FrameLayout mHeaderContainer;
    private ViewGroup mHeaderView;
    private ImageView hide_expand;
    private int mHeaderViewHeight;
    private AbsListView.OnScrollListener mOnScrollListener;
    private ScalingRunnalable mScalingRunnalable;
    private int mNewScrollValue;
    private int mTopMargin = 0;
    private float mInitialMotionX, mInitialMotionY;
    private float mLastMotionX;
    int mActivePointerId = 0;
    float mLastMotionY = -1, mLastScale = -1, mMaxScale = -1;
    private AbsListView.LayoutParams mHeaderContainerLayoutParams;
    private FrameLayout.LayoutParams mHeaderViewLayoutParams;
    private Context context;

    // Quintic ease-out curve used for the header shrink animation.
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float paramAnonymousFloat) {
            // Maps 0 to 0 and 1 to 1. At 0.5, f is -0.5, f^5 is -0.03125, and the result is
            // 0.96875, so most of the motion happens early.
            float f = paramAnonymousFloat - 1.0F;
            return 1.0F + f * (f * (f * (f * f)));
        }
    };

    public MyListView(Context paramContext, AttributeSet paramAttributeSet,
                      int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init(paramContext);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyListView(Context context) {
        super(context);
        init(context);
        this.context = context;
    }

    /**
     * Animates only when the container's bottom is at or past the measured header height, which
     * means the header is stretched.
     */
    private void endScraling() {

        int i = this.mHeaderContainer.getBottom();

        if (i >= this.mHeaderViewHeight) {
            mScalingRunnalable.startAnimation(200L);
        }
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        this.mHeaderContainerLayoutParams = new AbsListView.LayoutParams(-1, -2);
        this.mHeaderViewLayoutParams = new FrameLayout.LayoutParams(-1, -2);
        setVerticalScrollBarEnabled(false);
        // A provisional value of -200dp, for example -400 px at density 2. onLayout replaces it
        // with the negative measured header height.
        mTopMargin = (int) (0.0F - 200.0F * getResources().getDisplayMetrics().density);
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mHeaderContainer = new FrameLayout(context);

        mHeaderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_weather_header_3_8, null);
        hide_expand = (ImageView) mHeaderView.findViewById(R.id.hide_expand);
        hide_expand.setOnClickListener(this);
        hide_expand.setVisibility(View.GONE);
        this.mHeaderView.setLayoutParams(this.mHeaderViewLayoutParams);
        this.mHeaderContainer.addView(this.mHeaderView);
        this.mHeaderContainer.setLayoutParams(this.mHeaderContainerLayoutParams);

        this.addHeaderView(mHeaderContainer);
        this.mScalingRunnalable = new ScalingRunnalable();
        // The list always listens to itself. The public setter below only stores the caller's
        // listener, and both callbacks forward to it afterwards.
        super.setOnScrollListener(this);
    }

    private void onSecondaryPointerUp(MotionEvent paramMotionEvent) {
        // Bits 8 and up of the action hold the pointer index. If the active pointer is not index
        // 0, tracking switches to pointer 0.
        int i = paramMotionEvent.getAction() >> 8;
        if ((paramMotionEvent.getPointerId(i) == this.mActivePointerId) && (i != 0)) {
            this.mLastMotionY = paramMotionEvent.getY(0);
            this.mActivePointerId = paramMotionEvent.getPointerId(0);
        }
    }

    /**
     * -1 marks the drag state as unset until the next ACTION_DOWN.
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

    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2,
                            int paramInt3, int paramInt4) {
        super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
        // The height is captured once, at the first layout where the container is nonzero. Every
        // scale and drag calculation divides by or compares against it.
        if (this.mHeaderViewHeight == 0)
            this.mHeaderViewHeight = this.mHeaderContainer.getHeight();
        if (paramBoolean) {
            // The header sits pulled up by its own height. Dragging raises this margin toward 0.
            this.mTopMargin = (-this.mHeaderViewHeight);
            this.mHeaderViewLayoutParams.topMargin = this.mTopMargin;
            this.mHeaderView.setLayoutParams(this.mHeaderViewLayoutParams);
        }
    }

    public void onScroll(AbsListView paramAbsListView, int paramInt1,
                         int paramInt2, int paramInt3) {
        // f is how far the container's bottom sits above its full height. For example, f = 100
        // gives scrollTo(0, -65), so the contents move down 65 px and trail the list.
        float f = this.mHeaderViewHeight - this.mHeaderContainer.getBottom();

        if ((f > 0.0F) && (f < this.mHeaderViewHeight)) {
            int i = (int) (0.65D * f);
            this.mHeaderView.scrollTo(0, -i);
        } else if (this.mHeaderView.getScrollY() != 0) {
            this.mHeaderView.scrollTo(0, 0);
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(paramAbsListView, paramInt1, paramInt2,
                    paramInt3);
        }
    }

    public int getHeaderContainerHeight() {

        return this.mHeaderViewHeight;
    }

    public void onScrollStateChanged(AbsListView paramAbsListView,
                                     int paramInt) {

        int i = this.mHeaderViewLayoutParams.topMargin;

        // On API levels below 11, a header still at the hidden margin is reset to margin 0.
        if ((android.os.Build.VERSION.SDK_INT < 11)
                && (i == this.mTopMargin)) {
            this.mHeaderViewLayoutParams.topMargin = 0;
            this.mHeaderView.setLayoutParams(this.mHeaderViewLayoutParams);
        }

        // Snapping is done only when scrolling comes to rest (state 0) and the header margin has
        // moved.
        if ((paramInt == 0) && (i != this.mTopMargin)) {
            float f = this.mHeaderViewHeight - this.mHeaderContainer.getBottom();
            int j = getScrollY(this);
            // Once more than half of the header is hidden, the list jumps to the first row under
            // the header.
            if ((f > -this.mTopMargin / 2) && (f < this.mHeaderViewHeight)) {

                if (j < -this.mTopMargin) {

                    if (i != 0) {
                        this.mHeaderViewLayoutParams.topMargin = this.mTopMargin;
                        this.mHeaderView.setLayoutParams(this.mHeaderViewLayoutParams);
                    }

                    setSelectionFromTop(1, 0);
                }
            } else if ((i > this.mTopMargin / 2) && (j < -this.mTopMargin)) {

                this.mHeaderContainerLayoutParams.height = (-this.mTopMargin);
                this.mHeaderViewLayoutParams.height = (-this.mTopMargin);
                this.mHeaderViewLayoutParams.topMargin = 0;
                this.mHeaderView.setLayoutParams(mHeaderViewLayoutParams);
                this.mHeaderContainer.setLayoutParams(mHeaderContainerLayoutParams);

                if (getHeaderViewsCount() > 1) {
                    setSelectionFromTop(1, 0);
                } else {
                    setSelectionFromTop(0, 0);
                }
            }
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(paramAbsListView, paramInt);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {

        // Masked actions: 0 is DOWN, 1 is UP, 2 is MOVE. The DOWN position becomes the baseline
        // that onTouchEvent measures drags from.
        switch (paramMotionEvent.getAction() & 0xFF) {
            case 0:
                this.mInitialMotionX = paramMotionEvent.getX();
                this.mInitialMotionY = paramMotionEvent.getY();
                break;
            case 1:
                break;
            case 2:
                this.mLastMotionX = paramMotionEvent.getX();
                this.mLastMotionY = paramMotionEvent.getY();
                break;
        }

        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent) {

        // Adds 5 (POINTER_DOWN), 4 (OUTSIDE) and 3 (CANCEL). Pointer-up (6) goes to default.
        switch (paramMotionEvent.getAction() & 0xFF) {
            case 5:
                onSecondaryPointerUp(paramMotionEvent);

                try {
                    // findPointerIndex returns -1 for an unknown id, and getY then throws. The
                    // exception is caught so the event still reaches super.
                    mLastMotionY = paramMotionEvent.getY(paramMotionEvent.findPointerIndex(this.mActivePointerId));
                } catch (Exception localException) {
                    localException.printStackTrace();
                }

                break;
            case 0:
            case 4:

                if (!mScalingRunnalable.mIsFinished) {
                    mScalingRunnalable.abortAnimation();
                }

                this.mLastMotionY = paramMotionEvent.getY();
                this.mActivePointerId = paramMotionEvent.getPointerId(0);

                if (mHeaderViewHeight > 0) {
                    // Integer division, so a 1920 px screen over a 600 px header gives 3.
                    this.mMaxScale = (this.mScreenHeight / this.mHeaderViewHeight);
                    this.mLastScale = (this.mHeaderContainer.getBottom() / this.mHeaderViewHeight);
                }

                break;
            default:
                break;
            case 2:
                this.mLastMotionY = paramMotionEvent.getY();
                this.mLastMotionX = paramMotionEvent.getX();

                // Half of the downward drag distance grows the header.
                int i = Math.round(Math.min(this.mInitialMotionY
                        - this.mLastMotionY, 0.0F) / 2.0F);
                mNewScrollValue = (0 - i);

                // Capped at 0 and applied only when larger than the current margin, so the header
                // grows but never shrinks during one drag. With mTopMargin -400 and a 300 px
                // downward drag, j is -250 and the container height is 150.
                int j = Math.min(mTopMargin + mNewScrollValue, 0);
                if (j > this.mHeaderViewLayoutParams.topMargin) {
                    this.mHeaderViewLayoutParams.topMargin = j;
                    this.mHeaderContainerLayoutParams.height = (j - this.mTopMargin);
                    this.mHeaderView.setLayoutParams(mHeaderViewLayoutParams);
                    this.mHeaderContainer
                            .setLayoutParams(mHeaderContainerLayoutParams);
                }

                break;
            case 1:
                // The drag state is cleared first. endScraling reads only layout, not these
                // fields.
                this.reset();

                endScraling();
                break;
            case 3:
                int index = paramMotionEvent.getActionIndex();
                this.mLastMotionY = paramMotionEvent.getY(index);
                this.mActivePointerId = paramMotionEvent.getPointerId(index);
                break;
        }

        return super.onTouchEvent(paramMotionEvent);
    }

    private void onActionUp() {
    }

    public void setOnScrollListener(AbsListView.OnScrollListener paramOnScrollListener) {
        this.mOnScrollListener = paramOnScrollListener;
    }

    /**
     * Estimates the scroll offset by assuming every row is as tall as the first visible child. The
     * header height is added once past position 0. For example, position 2, row 100, top -30 and
     * header 400 give 630.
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
     * Re-posts itself on each frame until the interpolated scale reaches 1 or abortAnimation is
     * called.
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
            float f1;
            if ((!this.mIsFinished) && (this.mScale > 1.0D)) {
                // Uses the thread's CPU time, not wall time. Once f1 passes 1, the interpolation
                // exceeds 1, so f2 falls below 1 and the loop ends.
                f1 = ((float) SystemClock.currentThreadTimeMillis() - (float) this.mStartTime)
                        / (float) this.mDuration;
                // Scale 1.5 at f1 0.5 gives 1.5 - 0.5 * 0.96875, about 1.016.
                float f2 = this.mScale - (this.mScale - 1.0F)
                        * MyListView.sInterpolator.getInterpolation(f1);
                ViewGroup.LayoutParams localLayoutParams = mHeaderContainer.getLayoutParams();
                if (f2 > 1.0F) {
                    localLayoutParams.height = MyListView.this.mHeaderViewHeight;
                    localLayoutParams.height = ((int) (f2 * MyListView.this.mHeaderViewHeight));
                    MyListView.this.mHeaderContainer.setLayoutParams(localLayoutParams);
                    MyListView.this.post(this);
                    return;
                }
                this.mIsFinished = true;
            }
        }

        public void startAnimation(long paramLong) {
            this.mStartTime = SystemClock.currentThreadTimeMillis();
            this.mDuration = paramLong;
            // Float division, so a bottom of 900 over a height of 600 gives 1.5. A scale of 1 or
            // below makes run() do nothing.
            this.mScale = ((float) MyListView.this.mHeaderContainer.getBottom() / MyListView.this.mHeaderViewHeight);
            this.mIsFinished = false;
            MyListView.this.post(this);
        }
    }

    @Override
    public void onClick(View paramView) {

        switch (paramView.getId()) {

            default:
                break;
        }

    }

}
