/*
 * Hand-drawn horizontal slider with one thumb. A touch maps the finger's x to a value between mMin
 * and mMax. snap clamps that value and, when rsb_cells is positive, rounds it to a cell point. The
 * listener gets the thumb value together with mRightValue, which the view only stores. setValue
 * goes through the same snap and reports isFromUser false; touch moves report true, and only when
 * the value changed.
 */
package com.elraro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elraro.R;

/**
 * 拖动选值的滑杆（字体大小调节用）。取值范围 rsb_min ~ rsb_max，
 * rsb_cells 大于 0 时把范围等分成几格，滑块只停在格点上。
 * 左值是滑块的位置，右值是范围的上端，回调时一起返回。
 */
public class RangeSeekBar extends View {

	public interface OnRangeChangedListener {
		void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);
	}

	/**
	 * Range and cell count come from XML attributes and default to 0, 100 and 0 (no cells).
	 */
	private float mMin;
	private float mMax;
	private int mCells;
	private float mLeftValue;
	private float mRightValue;

	/**
	 * Thumb radius is 10dp and line width 3dp. The line is inset by the radius at both ends, so
	 * the thumb stays inside the view.
	 */
	private final float mThumbRadius;
	private final float mLineWidth;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRangeChangedListener mListener;

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mThumbRadius = 10 * density;
		mLineWidth = 3 * density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
		mMin = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
		mMax = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
		mCells = a.getInt(R.styleable.RangeSeekBar_rsb_cells, 0);
		a.recycle();
		mLeftValue = mMin;
		mRightValue = mMax;
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener) {
		mListener = listener;
	}

	/** 设置滑块的值和上端的值，不算用户操作 */
	public void setValue(float leftValue, float rightValue) {
		// mRightValue is stored as given, without clamping or snapping.
		mRightValue = rightValue;
		mLeftValue = snap(leftValue);
		invalidate();
		if (mListener != null) {
			mListener.onRangeChanged(this, mLeftValue, mRightValue, false);
		}
	}

	/** 限制在范围内，有格子时取最近的格点 */
	private float snap(float value) {
		// Clamping first keeps the step between 0 and mCells.
		value = Math.max(mMin, Math.min(mMax, value));
		if (mCells > 0) {
			// Example with min 0, max 100, 4 cells and value 60: step = round(60*4/100) =
			// round(2.4) = 2, so the value becomes 0 + 100*2/4 = 50.
			int step = Math.round((value - mMin) * mCells / (mMax - mMin));
			value = mMin + (mMax - mMin) * step / mCells;
		}
		return value;
	}

	private float lineLeft() {
		return getPaddingLeft() + mThumbRadius;
	}

	private float lineRight() {
		return getWidth() - getPaddingRight() - mThumbRadius;
	}

	private float valueToX(float value) {
		return lineLeft() + (lineRight() - lineLeft()) * (value - mMin) / (mMax - mMin);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the thumb diameter plus vertical padding; resolveSize lets an exact or smaller
		// parent spec override it.
		int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Vertical centre of the area inside the padding; every line and circle is drawn on it.
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float thumbX = valueToX(mLeftValue);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(mLineWidth);
		// 底线
		mPaint.setColor(0xffdddddd);
		canvas.drawLine(lineLeft(), cy, lineRight(), cy, mPaint);
		// 格点
		if (mCells > 0) {
			for (int i = 0; i <= mCells; i++) {
				// Cell points are spaced evenly between the line ends, mCells + 1 of them counting
				// both ends.
				float x = lineLeft() + (lineRight() - lineLeft()) * i / mCells;
				canvas.drawCircle(x, cy, mLineWidth * 1.5f, mPaint);
			}
		}
		// 已选的部分
		mPaint.setColor(0xff3a8ee6);
		canvas.drawLine(lineLeft(), cy, thumbX, cy, mPaint);
		// 滑块
		canvas.drawCircle(thumbX, cy, mThumbRadius, mPaint);
		mPaint.setColor(0xffffffff);
		canvas.drawCircle(thumbX, cy, mThumbRadius / 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Stops parents such as a scroll view from taking the gesture while the thumb is
				// dragged; this is released again on up or cancel.
				getParent().requestDisallowInterceptTouchEvent(true);
				moveTo(event.getX());
				return true;
			case MotionEvent.ACTION_MOVE:
				moveTo(event.getX());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
		}
		return super.onTouchEvent(event);
	}

	/** 滑块移到手指位置，值有变化时回调 */
	private void moveTo(float x) {
		float width = lineRight() - lineLeft();
		// Before layout the line width can be zero or less, and the move is ignored instead of
		// dividing by it.
		if (width <= 0) {
			return;
		}
		// Example with a 200px line, range 0 to 100 and the finger 50px right of lineLeft: 0 +
		// 50/200*100 = 25 before snapping.
		float value = snap(mMin + (x - lineLeft()) / width * (mMax - mMin));
		if (value != mLeftValue) {
			mLeftValue = value;
			invalidate();
			if (mListener != null) {
				mListener.onRangeChanged(this, mLeftValue, mRightValue, true);
			}
		}
	}
}
