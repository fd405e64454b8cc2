/*
 * Landscape variant of the classic platform page: it asks for landscape orientation before the
 * base setup and supplies the landscape adapter for the platform list.
 */
package com.elraro.util.shares.onekeyshare.themes.classic.land;

import com.elraro.util.shares.onekeyshare.OnekeyShareThemeImpl;
import com.elraro.util.shares.onekeyshare.themes.classic.PlatformPage;
import com.elraro.util.shares.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	@Override
	public void onCreate() {
		// The orientation request is made before the base class's onCreate runs.
		this.requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> platforms) {
		return new PlatformPageAdapterLand(this, platforms);
	}

}
