// Stand-in for the banner library's FadeInFadeOutTransformer: pages cross-fade in place instead
// of sliding.
package com.ryane.banner_lib.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeInFadeOutTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1f || position >= 1f) {
			page.setAlpha(0f);
			page.setTranslationX(0f);
		} else {
			// Cancel the slide so the outgoing and incoming pages overlap while they fade.
			page.setTranslationX(-position * page.getWidth());
			page.setAlpha(1f - Math.abs(position));
		}
	}
}
