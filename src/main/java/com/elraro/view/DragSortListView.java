/*
 * ListView that tracks one drag at a time: startDrag records the source row and asks the
 * FloatViewManager for the view to highlight, and stopDrag ends the drag and reports the source
 * and target rows to the DropListener. mDragFrom holds the source row and is INVALID_POSITION
 * whenever no drag is active.
 */
package com.elraro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可以拖动排序的列表：FloatViewManager 开始拖动某一行，松手时 DropListener 收到从哪一行放到哪一行
 */
public class DragSortListView extends ListView {

	public interface FloatViewManager {
		/** 返回拖动中突出显示的那一行 */
		View onCreateFloatView(int position);

		void onDestroyFloatView(View floatView);
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	private FloatViewManager mFloatViewManager;
	private DropListener mDropListener;
	private boolean mDragEnabled = true;
	private int mDragFrom = INVALID_POSITION;
	private View mFloatView;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public boolean isDragEnabled() {
		return mDragEnabled;
	}

	public boolean isDragging() {
		return mDragFrom != INVALID_POSITION;
	}

	/** 开始拖动 position 这一行，不能拖动时返回 false */
	public boolean startDrag(int position) {
		if (!mDragEnabled || position == INVALID_POSITION || mFloatViewManager == null) {
			return false;
		}
		mDragFrom = position;
		mFloatView = mFloatViewManager.onCreateFloatView(position);
		return true;
	}

	/** 在 position 这一行松手；超出列表时放到最后一行 */
	public void stopDrag(int position) {
		if (!isDragging()) {
			return;
		}
		int from = mDragFrom;
		// Cleared before the callbacks, so a nested stopDrag from the listener returns at once and
		// isDragging is already false inside drop.
		mDragFrom = INVALID_POSITION;
		mFloatViewManager.onDestroyFloatView(mFloatView);
		mFloatView = null;
		if (position == INVALID_POSITION) {
			// With 10 items, a drop outside the rows becomes position 9.
			position = getCount() - 1;
		}
		if (mDropListener != null) {
			mDropListener.drop(from, position);
		}
	}
}
