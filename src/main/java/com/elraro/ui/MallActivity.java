/*
 * Coin mall screen: sets a light status bar and the title, and hosts MallProFragment in
 * mall_container.
 */
package com.elraro.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elraro.R;

import flyn.Eyes;

/**
 * 金币商城：商品列表在 MallProFragment 里
 */
public class MallActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		Eyes.setStatusBarLightMode(this, Color.WHITE);
		((TextView) findViewById(R.id.title_navi)).setText("金币商城");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Added only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.mall_container, MallProFragment.newInstance()).commit();
		}
	}
}
