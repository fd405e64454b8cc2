/*
 * Shares a title, text, link and optional image to SMS or a ShareSDK platform, and reports the
 * outcome in a toast. share() first shortens the link on a worker thread through the Sina
 * short-URL API. It then passes the result back through a Handler to shareLogic, which builds
 * per-platform parameters and starts the share. ActionListener callbacks post success or failure
 * messages to the shared handler field, which shareLogic creates on its first run. The shared
 * isFromWish flag reflects only the most recent shareLogic call.
 */
package com.elraro.util.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elraro.R;
import com.elraro.model.ShortUrlInfo;

import common.utils.tools.DataRetrieve;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xml.sax.XMLReader;

public class ShareUtil {
	
	private static ShareUtil instance;
	
	/**
	 * Lazily created on the first call; after that every caller shares the same handler and
	 * isFromWish state.
	 */
	public static ShareUtil getInstance(){
		if(instance==null){
			instance= new ShareUtil();
		}
		return instance;
	}
	
	public void share(final Context context, final String platformname, final String title,final String cont, final String url, final Bitmap bitmap, final String saveScrPath){

		// Created on the calling thread, so that thread needs a Looper. handleMessage runs
		// shareLogic back on that thread once the background lookup reports.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Falls back to the original long url when the lookup found nothing; an empty
				// result list sends a null obj, and the link is shared unshortened.
				String shareUrl = url;
				if(msg.obj!=null){
					ShortUrlInfo info = (ShortUrlInfo) msg.obj;
					shareUrl = info.getUrl_short();
				}
				Log.e("contentMsg", "shareUrl"+shareUrl);
				shareLogic(context, platformname,title, cont, shareUrl, bitmap,saveScrPath);
			}
		};

		// A new cached pool is made for each share() call, just to run this single lookup task.
		ExecutorService executorServiceForSet = Executors.newCachedThreadPool();
		executorServiceForSet.execute(new Runnable() {
					public void run() {

						// The long url is URL-encoded into the query, and only the first returned
						// ShortUrlInfo is used.
						ArrayList<ShortUrlInfo> infos = DataRetrieve
						.getShortUrlInfos("http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_APP_KEY&url_long="+URLEncoder.encode(url));

						Message message = new Message();
						if(infos!=null&&infos.size()>0){
							message.obj = infos.get(0);
						}else{
							message.obj = null;
						}
						// When the lookup returns, one message is sent either way, so shareLogic
						// runs whether or not shortening found a result.
						handler.sendMessage(message);
					}
				});



	}
	
	/**
	 * Does nothing for every unknown tag, so Html.fromHtml drops such tags but keeps their inner
	 * text.
	 */
	Html.TagHandler tagHandler = new Html.TagHandler() {
		
		@Override
		public void handleTag(boolean arg0, String arg1, Editable arg2,
				XMLReader arg3) {
			
		}
	};
	/**
	 * Set by each non-SMS shareLogic call and read later by ActionListener.onComplete to pick the
	 * success text.
	 */
	boolean isFromWish;
	private static final String NOT_INSTALL_WECHAT_HINT = "微信客户端未安装或版本太旧";
	/**
	 * 
	 * @param context
	 * @param platformname
	 * @param title
	 * @param cont
	 * @param url
	 * @param bitmap 当没有图片时，传入null
	 * @param saveScrPath
	 */
	public void shareLogic(final Context context, final String platformname, final String title,final String cont, final String url, Bitmap bitmap, final String saveScrPath) {
			
			try {
				// Entities are unescaped first so encoded markup becomes real tags, <br/> is
				// swapped for a line break, and the HTML is then flattened to text; e.g.
				// "a&lt;br/&gt;b" becomes "a<br/>b", then "a\n\rb" before parsing.
				String s = Html.fromHtml(StringEscapeUtils.unescapeHtml4(cont).replaceAll("<br/>", "\n\r"), null, tagHandler).toString();
				// Keeps only the first 100 characters, so a 150-character text loses its last 50;
				// the url is appended later and does not count toward the cut.
				if (s.length()>100) {
					s=s.substring(0,100);
				}
				// Created only once; toasts use the application context, which outlives any activity.
				if(handler == null){
					final Context appContext = context.getApplicationContext();
					handler = new Handler() {
						public void handleMessage(android.os.Message msg) {
							super.handleMessage(msg);
							String meString = (String) msg.obj;
							
							// A WeChat-missing error replaces the generic failure text with the
							// install hint.
							if (WHAT_NOT_INSTALL_WECHAT == msg.what) {
								meString = NOT_INSTALL_WECHAT_HINT;
							}
							
							Toast.makeText(appContext, meString, Toast.LENGTH_SHORT).show();
						}
					};
				}
				
				// SMS uses no ShareSDK call or listener, so no toast follows; the body is the
				// trimmed text, a colon and the url.
				if ("sms".equals(platformname)) {
					Uri smsToUri = Uri.parse("smsto:");
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);
					intent.putExtra("sms_body",s+":"+url);//插入短信内容
				    context.startActivity(intent);
				}else {
				    
					// A missing bitmap is replaced by the launcher icon and marks the share as a
					// wish, which changes the success toast text.
					if (bitmap == null) {
						isFromWish = true;
						bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
					}else {
						isFromWish = false;
					}
					
					if (SinaWeibo.NAME.equals(platformname)) {
						SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();
						params.text = s + ":"+url;
						// Any saveScrPath other than the empty string, null included, is set as
						// the image path.
						if(!"".equals(saveScrPath)){
							params.imagePath = saveScrPath;
						}
						Platform plat = ShareSDK.getPlatform(context,platformname);
						plat.setPlatformActionListener(new ActionListener());
						plat.share(params);
					}else if(QZone.NAME.equals(platformname)){
						QZone.ShareParams sp = new QZone.ShareParams();
						sp.title = title;
						sp.titleUrl = url; // 标题的超链接
						sp.text = s;
						sp.site = "示例站点";
						sp.siteUrl = url;
						// With an empty screenshot path, the link itself is given as the image
						// URL.
						if("".equals(saveScrPath)){
							sp.imageUrl = url;
						}else{
							sp.imagePath = saveScrPath;
						}
						sp.setImageData(bitmap);
						Platform qzone = ShareSDK.getPlatform(context,QZone.NAME);
						qzone.setPlatformActionListener(new ActionListener());
						qzone.share(sp);
						
					}else if(QQ.NAME.equals(platformname)){
						QQ.ShareParams sp = new QQ.ShareParams();
						sp.title = title;
						sp.titleUrl = url; // 标题的超链接
						sp.text = s;
						if("".equals(saveScrPath)){
							sp.imageUrl = url;
						}else{
							sp.imagePath = saveScrPath;
						}
						Platform qq = ShareSDK.getPlatform(context,QQ.NAME);
						qq.share(sp);
						
					}else if(Wechat.NAME.equals(platformname)){
					
						Platform plat = ShareSDK.getPlatform(context,platformname);
						Wechat.ShareParams sp = new Wechat.ShareParams();
						sp.title = title;
						sp.text = s+":"+url;
						sp.shareType = 4;
						sp.url = url;
						// Both WeChat targets get the bitmap as image data rather than a file
						// path, so saveScrPath is not used for them.
						sp.imageData = bitmap;
						plat.setPlatformActionListener(new ActionListener());
						plat.share(sp);
					}else if(WechatMoments.NAME.equals(platformname)){
						
						Platform plat = ShareSDK.getPlatform(context,platformname);
						WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
						sp.title = title;
						sp.text = s + ":"+url;

						sp.url = url;
						sp.shareType = 1;
						sp.imageData = bitmap;
						plat.setPlatformActionListener(new ActionListener());
						plat.share(sp);
						
					}
				}
			} catch (Exception e) {
				// Any exception while building or starting the share is only logged, and the user
				// sees no toast.
				Log.e("WechatMoments",  e.toString()+"   e");
			}

	}
	/**
	 * Marks handler messages for the WeChat-missing case; other messages keep the default what of
	 * 0.
	 */
	private static final int WHAT_NOT_INSTALL_WECHAT = 1111;
	/** 用来处理在非ui线程中需要显示ui元素 */
	Handler handler;

	class ActionListener implements PlatformActionListener {

		@Override
		public void onCancel(Platform arg0, int arg1) {

		}

		@Override
		public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {

			Message message = new Message();
			// The text depends on isFromWish as set by the latest shareLogic call, not necessarily
			// the call that started this share.
			if(isFromWish){
				message.obj = "分享新年祝福成功";
			}else{
				message.obj = "分享成功";
			}
			// handler is non-null here because shareLogic creates it before any listener is
			// attached.
			handler.sendMessage(message);
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			String contentMsg = "分享失败";

			Message message = new Message();
			message.obj = contentMsg;

			
			
			Log.e("contentMsg", arg0 + "   onError  " + arg2);
			// Matches by simple class name only; either name marks the message with
			// WHAT_NOT_INSTALL_WECHAT, so the toast shows the install hint instead of 分享失败.
			String expName = arg2.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)) {
				message.what = WHAT_NOT_INSTALL_WECHAT;
			}

			handler.sendMessage(message);
		}
	}

	 
	
	
}
