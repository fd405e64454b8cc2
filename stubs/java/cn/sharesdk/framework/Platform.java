// Stand-in for ShareSDK's Platform: a share target that, with no network, reports each share as
// done to its listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {

	/** shareType: plain text. */
	public static final int SHARE_TEXT = 1;
	/** The action passed to the listener for share(). */
	static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports the share as complete to the listener, on the calling thread. The result map holds
	 * the parameters that were set.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, params.toMap());
		}
	}

	/** What to share; each platform's ShareParams reads the fields it knows. */
	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String url;
		public String site;
		public String siteUrl;
		public String comment;
		public String imageUrl;
		public String imagePath;
		public Bitmap imageData;
		public int shareType;

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		HashMap<String, Object> toMap() {
			HashMap<String, Object> map = new HashMap<String, Object>();
			put(map, "title", title);
			put(map, "titleUrl", titleUrl);
			put(map, "text", text);
			put(map, "url", url);
			put(map, "site", site);
			put(map, "siteUrl", siteUrl);
			put(map, "comment", comment);
			put(map, "imageUrl", imageUrl);
			put(map, "imagePath", imagePath);
			put(map, "imageData", imageData);
			if (shareType != 0) {
				map.put("shareType", shareType);
			}
			return map;
		}

		private static void put(HashMap<String, Object> map, String key, Object value) {
			if (value != null) {
				map.put(key, value);
			}
		}
	}
}
