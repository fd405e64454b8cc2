/*
 * Turns touches on a DragSortListView into drag-start and drop calls. onTouch feeds every event to
 * a GestureDetector so onLongPress can fire, and on ACTION_DOWN records the row whose drag handle
 * was hit. It starts the drag at once in ON_DOWN mode, or from onLongPress in ON_LONG_PRESS mode,
 * and ACTION_UP drops at the row under the finger. It also serves as the FloatViewManager, showing
 * the dragged row as pressed while it moves.
 */
package com.elraro.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * DragSortListView 的触摸控制：按住(或长按)一行的拖动把手开始拖动，松手处决定放到哪一行
 */
public class DragSortController extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener,
		DragSortListView.FloatViewManager {

	public static final int ON_DOWN = 0;
	public static final int ON_LONG_PRESS = 2;
	public static final int CLICK_REMOVE = 0;

	private DragSortListView mListView;
	private GestureDetector mDetector;
	private int mDragHandleId;
	private boolean mRemoveEnabled;
	private boolean mSortEnabled = true;
	private int mDragInitMode = ON_DOWN;
	private int mRemoveMode = CLICK_REMOVE;
	private int mHitPosition = DragSortListView.INVALID_POSITION;

	public DragSortController(DragSortListView listView) {
		mListView = listView;
		mDetector = new GestureDetector(listView.getContext(), this);
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// With sorting or list dragging turned off, it returns false so the list handles the touch
		// as usual.
		if (!mSortEnabled || !mListView.isDragEnabled()) {
			return false;
		}
		// Every event goes to the detector first, so long presses are tracked even in the cases
		// that return early below.
		mDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mHitPosition = handlePosition((int) ev.getX(), (int) ev.getY());
			// In long-press mode the hit row is only remembered here, and onLongPress starts the
			// drag with it. A touch that misses the handle gives INVALID_POSITION, which startDrag
			// refuses.
			if (mDragInitMode != ON_LONG_PRESS && mListView.startDrag(mHitPosition)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mListView.isDragging()) {
				// A release outside any row gives INVALID_POSITION, which stopDrag turns into the
				// last row.
				mListView.stopDrag(mListView.pointToPosition((int) ev.getX(), (int) ev.getY()));
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListView.isDragging()) {
				// A cancelled gesture drops on the row it started from, so drop is called with
				// from equal to to.
				mListView.stopDrag(mHitPosition);
			}
			break;
		}
		// Returning true while dragging consumes the event, so the list's own touch handling does
		// not scroll or click under the finger.
		return mListView.isDragging();
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (mDragInitMode == ON_LONG_PRESS) {
			mListView.startDrag(mHitPosition);
		}
	}

	/** 按在某一行的拖动把手上时返回这一行，否则 INVALID_POSITION */
	private int handlePosition(int x, int y) {
		int position = mListView.pointToPosition(x, y);
		if (position == DragSortListView.INVALID_POSITION) {
			return position;
		}
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		View handle = row.findViewById(mDragHandleId);
		if (handle == null) {
			return DragSortListView.INVALID_POSITION;
		}
		Rect rect = new Rect();
		handle.getHitRect(rect);
		// getHitRect is relative to the handle's parent; adding the offset of each ancestor up to
		// the row turns it into row coordinates. For example, a handle at left 10 inside a
		// container at left 200 gives a rect starting at 210 in the row.
		for (View parent = (View) handle.getParent(); parent != row && parent != null; parent = (View) parent.getParent()) {
			rect.offset(parent.getLeft(), parent.getTop());
		}
		// The touch point is moved into the same row coordinates before the test.
		return rect.contains(x - row.getLeft(), y - row.getTop()) ? position : DragSortListView.INVALID_POSITION;
	}

	@Override
	public View onCreateFloatView(int position) {
		// The row view itself is used as the float view and is only shown pressed; no copy is
		// made.
		View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		if (row != null) {
			row.setPressed(true);
		}
		return row;
	}

	@Override
	public void onDestroyFloatView(View floatView) {
		if (floatView != null) {
			floatView.setPressed(false);
		}
	}
}
