/*
 * Sends a ShareEntity out through ShareSDK platforms, SMS, the clipboard or an on-screen QR code.
 * For ShareSDK, showShareSDK builds the share params from the entity, picks a picture, and
 * attaches a ShareListener that reports the result through the shared mainHandler and awards coins
 * on success. getShareText builds the same plain-text summary for ShareSDK and SMS, and
 * savePicView writes a view snapshot next to the default image file.
 */
package com.elraro.util.share;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.elraro.R;
import com.elraro.interfaces.impl.GetCoinStrategy;
import com.elraro.util.UtilTools;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.apache.commons.text.StringEscapeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 通过 ShareSDK 分享 ShareEntity，以及短信分享、复制链接、二维码
 */
public class ShareUtils {

	private static final String TAG = "ShareUtils";

	/** ShareSDK 的 shareType：网页 */
	private static final int SHARE_WEBPAGE = 4;

	/** 分享摘要的最大长度 */
	private static final int MAX_TEXT_LENGTH = 100;

	/**
	 * One handler on the main looper, shared by every listener, so toasts and coin callbacks run
	 * on the UI thread whatever thread the platform reports from.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 分享到 ShareSDK 平台（Wechat、WechatMoments、SinaWeibo、QQ、QZone）。
	 * 图片依次取 picView 截图、shareImageUrl、默认图片（UtilTools.storeDefaultImage 存的应用图标）。
	 * 
	 * @param isNewsList 是否从新闻列表分享；列表分享不领金币
	 * @param getCoinStrategy 分享成功后领金币，可为 null
	 */
	public static void showShareSDK(Context context, String platformName, ShareEntity entity,
			boolean isNewsList, GetCoinStrategy getCoinStrategy) {
		// An unknown platform name gives no platform; the user gets a toast and nothing is shared.
		Platform platform = ShareSDK.getPlatform(context, platformName);
		if (platform == null) {
			Toast.makeText(context, "暂不支持该分享方式", Toast.LENGTH_SHORT).show();
			return;
		}
		String title = entity.getShareTitle() == null ? "" : entity.getShareTitle();
		String text = getShareText(entity);
		String url = entity.shareUrl;

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.title = title;
		sp.titleUrl = url;
		sp.url = url;
		sp.siteUrl = url;
		// The news source name is shown as the site; without one the app name is used.
		sp.site = TextUtils.isEmpty(entity.getShareAuthor()) ? context.getString(R.string.app_name)
				: entity.getShareAuthor();
		sp.shareType = SHARE_WEBPAGE;
		// 微博没有链接字段，链接接在正文后面
		sp.text = SinaWeibo.NAME.equals(platformName) ? text + ":" + url : text;

		// Picture priority: a saved snapshot of picView, then the remote image URL, then the
		// default image file if it exists on disk; if none of these applies, no picture is set.
		String picPath = entity.getPicView() == null ? null : savePicView(context, entity.getPicView());
		if (picPath != null) {
			sp.imagePath = picPath;
		} else if (!TextUtils.isEmpty(entity.getShareImageUrl())) {
			sp.imageUrl = entity.getShareImageUrl();
		} else if (new File(UtilTools.getDefaultImagePath(context)).exists()) {
			sp.imagePath = UtilTools.getDefaultImagePath(context);
		}

		// The listener keeps the application context rather than the page's context; list shares
		// pass a null strategy, so no coins are given for them.
		platform.setPlatformActionListener(new ShareListener(context.getApplicationContext(),
				isNewsList ? null : getCoinStrategy));
		platform.share(sp);
	}

	/** 网址导航的分享：不领金币 */
	public static void showShareSDK(Context context, String platformName, ShareEntity entity) {
		showShareSDK(context, platformName, entity, false, null);
	}

	/**
	 * 二维码分享：把链接生成二维码显示出来
	 */
	public static void showShareQRCode(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(context, "分享链接不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// 200 dp in pixels; at density 3.0 this is 600, giving a 600 x 600 bitmap that matches
			// the matrix size passed to the encoder.
			int size = (int) (200 * context.getResources().getDisplayMetrics().density);
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size);
			// Only black and white are written, so the 16-bit RGB_565 format is enough and uses
			// half the memory of ARGB_8888.
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
			for (int x = 0; x < size; x++) {
				for (int y = 0; y < size; y++) {
					// Each matrix cell maps to one pixel, and set bits become black modules.
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			ImageView image = new ImageView(context);
			image.setImageBitmap(bitmap);
			new AlertDialog.Builder(context).setView(image).setPositiveButton("关闭", null).show();
		} catch (WriterException e) {
			Toast.makeText(context, "二维码生成失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 短信分享：打开短信应用，正文为 “摘要:链接”
	 */
	public static void showShareSMS(Context context, ShareEntity entity) {
		// The empty smsto: address opens the messaging app with no recipient filled in; the text
		// goes in the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", getShareText(entity) + ":" + entity.shareUrl);
		context.startActivity(intent);
	}

	/**
	 * 复制分享链接到剪贴板
	 */
	public static void showShareShortUrl(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(context, "分享链接不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("url", url));
		Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 分享摘要：去掉 html 标签和转义后的纯文本，最多 100 字；没有时用标题
	 */
	private static String getShareText(ShareEntity entity) {
		String text = entity.getShareText();
		if (TextUtils.isEmpty(text)) {
			text = entity.getShareTitle() == null ? "" : entity.getShareTitle();
		}
		// Entities are decoded first, so an escaped &lt;br/&gt; is also matched by the replace;
		// Html.fromHtml then drops the remaining tags before trimming.
		text = Html.fromHtml(StringEscapeUtils.unescapeHtml4(text).replaceAll("<br/>", "\n")).toString().trim();
		// The text is cut after trimming, so a 150-character text keeps characters 0 to 99.
		if (text.length() > MAX_TEXT_LENGTH) {
			text = text.substring(0, MAX_TEXT_LENGTH);
		}
		return text;
	}

	/**
	 * 把 View 截图存为 jpg，返回路径；View 还没有大小或保存失败时返回 null
	 */
	private static String savePicView(Context context, View view) {
		// A view that has not been laid out yet has zero size and cannot be drawn; the caller then
		// falls back to the image URL.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		view.draw(new Canvas(bitmap));
		// Written beside the default image file under a fixed name, so each share overwrites the
		// previous snapshot.
		File file = new File(new File(UtilTools.getDefaultImagePath(context)).getParentFile(), "share_pic.jpg");
		FileOutputStream out = null;
		try {
			// Creates the directory in case nothing has been stored there yet.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getPath();
		} catch (Exception e) {
			Log.e(TAG, "save share picture failed, " + e.toString());
			return null;
		} finally {
			// The bitmap is recycled on every path, whether the JPEG was written or the write
			// failed; only the file path is returned.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * 分享结果：在主线程提示，成功时领金币
	 */
	private static class ShareListener implements PlatformActionListener {

		private final Context context;

		private final GetCoinStrategy getCoinStrategy;

		ShareListener(Context context, GetCoinStrategy getCoinStrategy) {
			this.context = context;
			this.getCoinStrategy = getCoinStrategy;
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			// The toast and the coin reward are posted to the main thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					if (getCoinStrategy != null) {
						getCoinStrategy.getCoinShare();
					}
				}
			});
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Log.e(TAG, platform.getName() + " share error: " + t);
			// 按类名判断，不必引入微信的异常类
			String expName = t == null ? "" : t.getClass().getSimpleName();
			final String msg = "WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName) ? "微信客户端未安装或版本太旧" : "分享失败";
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int action) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
