/*
 * Shares a fixed promotional message, which ends with shortUrl, to SMS or to one of several
 * ShareSDK platforms chosen by name. One lazily created instance holds the link and a Handler that
 * is built on the first share call. Platform results arrive in ActionListener, which posts a toast
 * text through that shared Handler, so share must have run before any listener callback. A name
 * that matches no branch does nothing.
 */
package common.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.elraro.R;

import java.util.HashMap;

public class ShareUtil {
	/**
	 * Created on the first getInstance call and never reset, so shortUrl and handler stay with
	 * this one object for as long as the class stays loaded.
	 */
	private static ShareUtil instance;
	String shortUrl="http://share.example/app";
	public static ShareUtil getInstance(){
		if(instance==null){
			instance=new ShareUtil();
		}
		return instance;
	}
	
	
	 /**
	  * name is checked against "sms" and then against each platform's NAME constant in turn, and
	  * only the first match runs. The Activity is used to start the SMS activity, to look up
	  * ShareSDK platforms and to read resources.
	  */
	 public void share(final Activity context,String name) {
	        String content = "我装了最新的叹谷客户端，很好用哦，~推荐你也试试~,下载地址： "+shortUrl;
	        
	        // The handler is built only once, on the first call and on that call's thread, so
	        // share must first run on a thread with a Looper. Its toasts use the application
	        // context of the first Activity passed in.
	        if(handler==null){
	        	final Context appContext = context.getApplicationContext();
	        	handler = new Handler(){
	                @Override
	                public void handleMessage(Message msg) {
	                    super.handleMessage(msg);
	                    String meString = (String) msg.obj;
	                    Toast.makeText(appContext, meString, Toast.LENGTH_SHORT).show();
	                }
	            };
	        }
	        
	        if ("sms".equals(name)) {   
			        // An smsto URI with no number opens the messaging app with an empty recipient,
			        // and the sms_body extra fills in the message text.
			        Uri smsToUri = Uri.parse("smsto:");   
			        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);   
			        intent.putExtra("sms_body", content);   
			        context.startActivity(intent); 
	        } else if (SinaWeibo.NAME.equals(name)) {
	            Platform.ShareParams params = new SinaWeibo.ShareParams();
	            params.text = content;
	            Platform plat = ShareSDK.getPlatform(context, name);
	            // Each share attaches a new listener, whose callbacks report back through handler.
	            plat.setPlatformActionListener(new ActionListener());
	            plat.share(params);
	        } else if (QZone.NAME.equals(name)) {
	            QZone.ShareParams sp = new QZone.ShareParams();
	            sp.title = "叹谷";
	            sp.titleUrl = shortUrl; // 标题的超链接
	            sp.text = content;
	            sp.site = "叹谷";
	            sp.siteUrl = shortUrl;
	            Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
	            qzone.setPlatformActionListener(new ActionListener());
	            qzone.share(sp);
	        } else if (Wechat.NAME.equals(name)) {
	        	Platform plat = ShareSDK.getPlatform(context, name);
		        Wechat.ShareParams sp = new Wechat.ShareParams();
		        sp.title = "叹谷";
		        sp.text = content;
		        sp.url = shortUrl;
		        // The share type is plain text, although a url is also supplied.
		        sp.shareType = Platform.SHARE_TEXT;
		        plat.share(sp);
			}else if (WechatMoments.NAME.equals(name)) {
				Platform plat = ShareSDK.getPlatform(context, name);
		        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		        sp.title = "叹谷";
		        sp.text = content;
		        sp.shareType = Platform.SHARE_TEXT;
		        // The app icon is decoded from resources on every share and passed as in-memory
		        // image data rather than as an image URL.
		        Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		        sp.imageData = bmp;
		        plat.share(sp);
			}  else if (TencentWeibo.NAME.equals(name)) {
				Platform plat = ShareSDK.getPlatform(context, name);
		        plat.setPlatformActionListener(new ActionListener());
		        TencentWeibo.ShareParams sp = new TencentWeibo.ShareParams();
		        // The share link itself is given as the image URL.
		        sp.imageUrl= shortUrl;
		        sp.text = content;
		        plat.share(sp);
			}else if (Renren.NAME.equals(name)) {
				Platform plat = ShareSDK.getPlatform(context, name);
		        plat.setPlatformActionListener(new ActionListener());
		        Renren.ShareParams sp = new Renren.ShareParams();
		        sp.text = content;
		        sp.title="叹谷";
		        sp.titleUrl=shortUrl;
		        // The full message is sent both as the post text and as its comment.
		        sp.comment=content;
		        plat.share(sp);
			}
	    }

	 /**
	  * Written only by share and read by both reporting callbacks, which rely on share having
	  * created it first.
	  */
	 Handler handler ;
	class ActionListener implements PlatformActionListener {
		 /**
		  * A cancelled share shows no toast.
		  */
		 public void onCancel(Platform platform, int action) {
		 }
		 public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			 	// Only obj is set, and the handler reads obj as the toast text.
			 	Message message = new Message();
	            message.obj = "分享成功";
	            handler.sendMessage(message);
		 }
		 /**
		  * The error text is read as JSON. Sina Weibo shows its "error" field, and Renren's
		  * "error" field is itself JSON whose "message" is shown. Other platforms, and error text
		  * that cannot be read this way, get the generic failure text.
		  */
		 public void onError(Platform platform, int action, Throwable t) {
			 String errorMsg=t.getMessage();
			 String contentMsg="分享失败";
			 try{
				 // Example: Sina Weibo error text {"error":"x"} shows x, and Renren error text
				 // {"error":"{\"message\":\"y\"}"} shows y. Text that fails to parse throws here
				 // and is caught below.
				 JSONObject jsonObject=JSONObject.parseObject(errorMsg);
				 if(SinaWeibo.NAME.equals(platform.getName())){
					 contentMsg=jsonObject.getString("error");
				 }else if(Renren.NAME.equals(platform.getName())){
					 contentMsg=JSONObject.parseObject(jsonObject.getString("error")).getString("message");
				 }
			 }catch(RuntimeException e){
				 // unreadable error text keeps the generic failure text
			 }
			 Message message = new Message();
	            message.obj = contentMsg;
	            handler.sendMessage(message);
		 }
	}

}
