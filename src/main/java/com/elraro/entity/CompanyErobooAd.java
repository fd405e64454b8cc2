package com.elraro.entity;

/**
 * Ads of the ad search; no screen reads an ad's fields yet.
 */
public class CompanyErobooAd {

	/**
	 * One ad.
	 */
	public static class ItemsBean {
	}
}
