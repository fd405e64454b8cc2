// Stand-in for the zxing scanner screen com.zxing.CaptureActivity: with no camera, it returns the
// text it is given as the scanned code.
package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The "scanned" text comes from the launching intent's extra {@link #EXTRA_SCAN_TEXT} or, failing
 * that, the system property {@link #PROPERTY_SCAN_TEXT}. The activity finishes at once; the text
 * goes to {@link #handleDecode} (by default RESULT_OK with the text in the extra "result"), or the
 * result is RESULT_CANCELED when there is no text.
 */
public class CaptureActivity extends Activity {

	public static final String EXTRA_SCAN_TEXT = "scan_text";
	public static final String PROPERTY_SCAN_TEXT = "zxing.scan_text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
		if (TextUtils.isEmpty(text)) {
			text = System.getProperty(PROPERTY_SCAN_TEXT);
		}
		if (TextUtils.isEmpty(text)) {
			setResult(RESULT_CANCELED);
		} else {
			handleDecode(text);
		}
		finish();
	}

	/** What a scanned code leads to; an app's own scanner screen overrides it. */
	protected void handleDecode(String text) {
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
	}
}
