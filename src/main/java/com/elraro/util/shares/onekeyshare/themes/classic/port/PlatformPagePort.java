/*
 * Portrait variant of the classic platform page: it asks for portrait orientation before the base
 * setup and supplies the portrait adapter for the platform list.
 */
package com.elraro.util.shares.onekeyshare.themes.classic.port;

import com.elraro.util.shares.onekeyshare.OnekeyShareThemeImpl;
import com.elraro.util.shares.onekeyshare.themes.classic.PlatformPage;
import com.elraro.util.shares.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	@Override
	public void onCreate() {
		// The orientation request is made before the base class's onCreate runs.
		this.requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> platforms) {
		return new PlatformPageAdapterPort(this, platforms);
	}

}
