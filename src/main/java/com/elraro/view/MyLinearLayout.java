/*
 * A LinearLayout that, after drawing its children, paints grey dashed lines along its bottom and
 * right edges. Each line can be switched off through the constructor or the setters, and line
 * sizes are fixed from the screen density at construction.
 */
package com.elraro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {

	private DisplayMetrics mDisplayMetrics;
	private int mOffsetWidth;
	private int mStrokeWidth;
	private boolean mDrawRightDash = true;
	private boolean mDrawBottomDash = true;
	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public MyLinearLayout(Context context, boolean drawRightDash,
			boolean drawBottomDash) {
		super(context);

		init();

		mDrawBottomDash = drawBottomDash;
		mDrawRightDash = drawRightDash;
	}

	public MyLinearLayout(Context context) {
		this(context, true, true);
	}

	private void init() {
		mDisplayMetrics = getResources().getDisplayMetrics();
		// The (int) cast truncates, so the 0.5 dp inset is 0 px at density 1.0 and 1 px at density
		// 3.0.
		mOffsetWidth = (int) (0.5 * mDisplayMetrics.density);
		mStrokeWidth = (int) (2 * mDisplayMetrics.density);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the dashes sit on top of them.
		super.dispatchDraw(canvas);
		int lineColor = Color.parseColor("#BABABA");
		Paint mLinePaint = new Paint();
		mLinePaint.setColor(lineColor);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(mStrokeWidth);

		// Dash and gap are each twice the stroke width: a 2 px stroke gives 4 px on and 4 px off.
		int temp = mStrokeWidth * 2;
		PathEffect pf = new DashPathEffect(new float[] { temp, temp, temp,
				temp }, 1);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setPathEffect(pf);
		// bottom
		if (mDrawBottomDash) {
			Path path = new Path();
			// The line runs along the edge itself, so only half the stroke width falls inside the
			// view's area.
			path.moveTo(mOffsetWidth, getHeight());
			path.lineTo(getWidth() - mOffsetWidth, getHeight());
			canvas.drawPath(path, mLinePaint);
		}
		// right
		if (mDrawRightDash) {
			Path path = new Path();
			path.moveTo(getWidth(), mOffsetWidth);
			path.lineTo(getWidth(), getHeight() - mOffsetWidth);
			canvas.drawPath(path, mLinePaint);
		}

	}
	
	/**
	 * Takes effect on the next draw; the setter does not request one.
	 */
	public void setDrawRightDash(boolean d) {
		mDrawRightDash = d;
	}
	
	public void setDrawBottomDash(boolean d) {
		mDrawBottomDash = d;
	}
}
