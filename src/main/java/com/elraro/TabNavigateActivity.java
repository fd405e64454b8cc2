/*
 * Shows the navigation tab's HTML in a WebView that uses the app's asset folder as base URL, and
 * routes every link the page follows either to the map screen or to WebviewActivity. The HTML
 * comes from the launching intent's "navigateString" extra or a bundled asset, and is cached in a
 * static field across instances. A JavaScript object named "tabnavigate" lets the page store or
 * recall a string kept in MyApplication, with each call handed to the main thread through
 * handlerWait. A spinner dialog follows page-load progress, and the Back key runs an ActivityUtils
 * transition.
 */
package com.elraro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import common.utils.activity.ActivityUtils;

import java.io.InputStream;

public class TabNavigateActivity extends Activity {
	
	private WebView webView=null;
	private static String navigateString = null;
	/**
	 * Must match the prefix that shouldOverrideUrlLoading strips, since links in the loaded page
	 * resolve against it.
	 */
	private static String baseURL = "file:///android_asset/";

	private final String map_intent="map-top";
	ProgressDialog progressDialog=null;
	Handler handlerWait=null;
	/**
	 * Overwritten on every link click and read only within that same callback.
	 */
	private String uri=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_navigate_activity);
        ActivityUtils.activityList.add(this);
        
        // Must come before the JavaScript interface is used, because show() posts through
        // handlerWait.
        initWait();
        
        webView  = (WebView)findViewById(R.id.myNavigateWebView);
        webView.addJavascriptInterface(new Object()
       {
         public void show(final String cobj,final int flag)
         {
          // Calls from page script arrive on a background thread, so the work is posted to the
          // main-thread handler before it touches the WebView or application state.
          handlerWait.post(new Runnable()
          {
           public void run()
           {
            MyApplication myApp = (MyApplication)getApplicationContext(); 
            // flag 1 stores cobj as the current value; any other flag reads it back and, when it
            // is non-empty, passes it to the page's own show function.
            if(flag==1)
    		{
             myApp.setCur_nav(cobj);
    		}else
    		{
    		  String cur_nav=myApp.getCur_nav();
    		  if(!"".equals(cur_nav))
    		  {
    		  // 转义后作为JS字符串字面量传入
    		  String escaped = cur_nav.replace("\\", "\\\\").replace("'", "\\'");
    		  webView.loadUrl("javascript:show('"+escaped+"')");
    		  }
    		}
    		
           }
          });
         }
       },"tabnavigate");
		
        init();
        
        //选项卡内部存数据文件
        if(navigateString==null){
        	// Only the first instance in a process loads the HTML; later ones reuse the static
        	// copy and ignore their own extra. With no extra, the bundled asset is read, or "" is
        	// used if reading fails.
        	navigateString = this.getIntent().getStringExtra("navigateString");
        	navigateString = navigateString==null?getFromAssets("explorer-data.data"):navigateString;
        }
        webView.loadDataWithBaseURL(baseURL, navigateString, "text/html", "utf-8",null);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

    public void initWait(){
    	progressDialog =  new ProgressDialog(this);
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	progressDialog.setMessage("wait...");
    	
    	handlerWait=new Handler(Looper.myLooper()){
    		@Override
            public void handleMessage(Message msg) {
    			if(msg.what==0&&!progressDialog.isShowing()){
    				progressDialog.show();
    			}
    			if(msg.what==1&&progressDialog.isShowing()){
    				progressDialog.dismiss();
    			}
            }
        };
    }

	private void init(){
		webView.setClickable(true);
		webView.getSettings().setJavaScriptEnabled(true);//启用js
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //滚动条覆盖在内容之上
		webView.setWebViewClient(new WebViewClient(){
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				//本地跳转地址uri获取
				if(url.startsWith(baseURL)){
					uri = url.substring(baseURL.length(), url.length());
				}else{
					uri = url;
				}
				
				if(uri.equals(map_intent))
				{
					ActivityUtils.getInstance().leftIN_rightOUT_Transition(
						    		TabNavigateActivity.this,TabNavigateActivity.this, 
						    		MyMapActivity.class);
				}else
				{
				   ActivityUtils.getInstance().leftIN_rightOUT_Transition(
						   TabNavigateActivity.this,TabNavigateActivity.this, 
						   WebviewActivity.class,"uri",uri);
				}

				// Returning true keeps this tab's WebView on its own page.
				return true;
			}		
		 });
		
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress){
				super.onProgressChanged(view, progress);
				Message message=new Message();
				// Same protocol as handlerWait expects: below 100 shows the spinner, and 100
				// dismisses it.
				if(progress < 100){
					message.what=0;
					handlerWait.sendMessage(message);
				}else{
					message.what=1;
					handlerWait.sendMessage(message);
				}
			}
		});
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int k, KeyEvent event)
	{
		if (k == KeyEvent.KEYCODE_BACK)
		{
			ActivityUtils.getInstance().back_leftOUT_rightIN_Transition(this
			        , getApplicationContext());
			// Consumes Back so the default finish is replaced by the transition.
			return true;
		}
		return super.onKeyDown(k, event);
	}

	
    //获取资源文件内容
    public String getFromAssets(String fileName)
    {
        String result = "" ;
        InputStream in = null ;
       try
         {
               in = getResources().getAssets().open(fileName) ;
               // As in the app-centre tab, the whole asset is read in one call sized by
               // available(), and "" is returned on failure.
               int lenght = in.available() ;
               byte[] buffer = new byte[lenght] ;
               in.read(buffer) ;
               result = new String(buffer,"utf-8") ;      
          }
          catch (Exception e)
          {
                      e.printStackTrace();
          }
          finally
          {
                      if (in != null)
                      {
                          try { in.close(); } catch (Exception e) { e.printStackTrace(); }
                      }
          }
        return result ;
    }

}
