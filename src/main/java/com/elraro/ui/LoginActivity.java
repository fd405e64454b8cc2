// Stand-in for the sign-in service's screen: sign-in is not rebuilt in this build.
package com.elraro.ui;

import android.os.Bundle;
import android.view.View;

import com.elraro.R;

/**
 * 登录界面：本版本不提供登录，只显示提示，返回即关闭
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
