/*
 * Callback reporting a tap on an item view together with its position.
 */
package com.elraro.interfaces;

import android.view.View;

public interface OnItemEventListern {
	public void onItemClick(View v, int position);
}
