/*
 * A single-choice ListView used as a picker. setItems builds an adapter that sizes each row's
 * text, and setInitPosition checks a row and scrolls to it. Tapping a row checks it and reports
 * its position to the listener.
 */
package com.elraro.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 选择器：竖排的选项，点中的一项为当前选项并通知 OnItemSelectedListener
 */
public class LoopView extends ListView {

	private com.elraro.pickerview.OnItemSelectedListener listener;
	private float textSize = 16;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// Only the position is reported, not the text; with no listener set, a tap
					// still checks the row.
					listener.onItemSelected(position);
				}
			}
		});
	}

	public void setListener(com.elraro.pickerview.OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setItems(String[] items) {
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				// The size is read as each row is built, so setTextSize affects only rows drawn
				// afterwards; call it before setItems.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				return tv;
			}
		});
	}

	public void setInitPosition(int position) {
		setItemChecked(position, true);
		setSelection(position);
	}

	public void setTextSize(float size) {
		textSize = size;
	}
}
