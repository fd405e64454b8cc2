/*
 * Single-method callback interface whose implementers receive an int index when an item is
 * selected.
 */
package com.elraro.pickerview;

/**
 * 滚轮选择器选中项回调接口
 */
public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
