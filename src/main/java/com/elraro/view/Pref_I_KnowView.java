/*
 * Shows a footer notice with a dismiss button until the user acknowledges it. Each constructor
 * stores the context and calls onCreateView, which reads the "i_know" preference. Unless that
 * value parses as true, it inflates the footer, adds it at full width, and wires the button to
 * save "true" and hide the footer. Once the value is saved, later instances add nothing.
 */
package com.elraro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elraro.R;
import com.elraro.util.SharedPreferencesUtils;

/**
 * 了解
 */
public class Pref_I_KnowView extends LinearLayout {

	private Context context;

	@SuppressLint("NewApi")
	public Pref_I_KnowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		onCreateView();
	}

	public Pref_I_KnowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		onCreateView();
	}

	public Pref_I_KnowView(Context context) {
		super(context);
		this.context = context;
		onCreateView();
	}

	private void onCreateView() {
		String value = SharedPreferencesUtils.getSharedPref(context, "i_know");
		// Boolean.parseBoolean gives false for null or any text other than "true" (case ignored),
		// so a missing preference shows the footer.
		if (!Boolean.parseBoolean(value)) {
			final View view = LayoutInflater.from(context).inflate(R.layout.layout_adjust_footer_view, null);
			View btn_i_know = view.findViewById(R.id.btn_i_know);
			btn_i_know.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SharedPreferencesUtils.setSharedPref(context, "i_know", "true");
					// Hides only the inflated footer; the empty container itself stays in the
					// layout.
					view.setVisibility(GONE);
				}
			});
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(view, params);
		}
	}
}
