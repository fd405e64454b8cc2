/*
 * Models a JSON response read with fastjson: three string fields at the top level and a list of
 * Ads entries, each accessor mapped by JSONField to the key of the same name. Ads is a non-static
 * inner class, so every Ads instance is tied to an enclosing ShJuGaoNative object.
 */
package com.elraro.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ShJuGaoNative {
	
	/**
	 * Kept as a string rather than a number, so whatever text the JSON carries here is stored
	 * unchanged; adnum and adid are handled the same way.
	 */
	private String returncode;
	
	private String adnum;
	
	private String adid;
	
	/**
	 * Stays null until setAds is called, so code that iterates it needs a null check.
	 */
	private List<Ads> ads;

	@JSONField(name = "returncode")
	public String getReturncode() {
		return returncode;
	}

	@JSONField(name = "returncode")
	public void setReturncode(String returncode) {
		this.returncode = returncode;
	}

	@JSONField(name = "adnum")
	public String getAdnum() {
		return adnum;
	}

	@JSONField(name = "adnum")
	public void setAdnum(String adnum) {
		this.adnum = adnum;
	}

	@JSONField(name = "adid")
	public String getAdid() {
		return adid;
	}

	@JSONField(name = "adid")
	public void setAdid(String adid) {
		this.adid = adid;
	}

	@JSONField(name = "ads")
	public List<Ads> getAds() {
		return ads;
	}

	@JSONField(name = "ads")
	public void setAds(List<Ads> ads) {
		this.ads = ads;
	}
	
	/**
	 * Getters and setters come before the fields they read; the order has no effect on Java or on
	 * the JSON mapping.
	 */
	public class Ads {
		
		@JSONField(name = "imgurl")
		public String getImgurl() {
			return imgurl;
		}

		@JSONField(name = "imgurl")
		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		@JSONField(name = "adct")
		public long getAdct() {
			return adct;
		}

		@JSONField(name = "adct")
		public void setAdct(long adct) {
			this.adct = adct;
		}

		@JSONField(name = "displaytitle")
		public String getDisplaytitle() {
			return displaytitle;
		}

		@JSONField(name = "displaytitle")
		public void setDisplaytitle(String displaytitle) {
			this.displaytitle = displaytitle;
		}

		/**
		 * A list of strings for the thclkurl key, unlike the single clickurl string.
		 */
		@JSONField(name = "thclkurl")
		public List<String> getThclkurl() {
			return thclkurl;
		}

		@JSONField(name = "thclkurl")
		public void setThclkurl(List<String> thclkurl) {
			this.thclkurl = thclkurl;
		}

		@JSONField(name = "clickurl")
		public String getClickurl() {
			return clickurl;
		}

		@JSONField(name = "clickurl")
		public void setClickurl(String clickurl) {
			this.clickurl = clickurl;
		}

		@JSONField(name = "admt")
		public long getAdmt() {
			return admt;
		}

		@JSONField(name = "admt")
		public void setAdmt(long admt) {
			this.admt = admt;
		}

		@JSONField(name = "imgtracking")
		public List<String> getImgtracking() {
			return imgtracking;
		}

		@JSONField(name = "imgtracking")
		public void setImgtracking(List<String> imgtracking) {
			this.imgtracking = imgtracking;
		}

		@JSONField(name = "displaytext")
		public String getDisplaytext() {
			return displaytext;
		}

		@JSONField(name = "displaytext")
		public void setDisplaytext(String displaytext) {
			this.displaytext = displaytext;
		}

		private String imgurl;
		
		/**
		 * adct and admt are primitive longs, so they read 0 when never set rather than null.
		 */
		private long adct;
		
		private String displaytitle;
		
		private List<String> thclkurl;
		
		private String clickurl;
		
		private long admt;
		
		private List<String> imgtracking;
		
		private String displaytext;
		
	}
}
