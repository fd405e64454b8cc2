/*
 * Shows an app-centre HTML page in a WebView and sends every link the page tries to open to
 * WebviewActivity instead of following it. The activity first registers itself in
 * ActivityUtils.activityList. initWait then builds a spinner dialog and its handler, and init
 * wires the WebView clients that drive that handler from page-load progress. Page text arrives as
 * a Message on appDataHandler and is loaded directly, or replaced by a bundled asset when the text
 * is "error". The Back key is taken over by an ActivityUtils transition.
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

public class TabAppCenterActivity extends Activity {
	
	private WebView webView=null;
	/**
	 * Static, so the last page text received is kept for the whole process and shared by every
	 * instance.
	 */
	private static String appString = null;
	private Handler appDataHandler=null;
	ProgressDialog progressDialog=null;
	Handler handlerWait=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_navigate_activity);
        ActivityUtils.activityList.add(this);
        
        webView  = (WebView)findViewById(R.id.myNavigateWebView);
        
        // initWait runs before init so handlerWait already exists when the WebChromeClient set up
        // in init starts posting progress messages.
        initWait();
        init();
        
        //选项卡APP内部存数据文件
    	appDataHandler = new Handler(Looper.myLooper()){
    		@Override
            public void handleMessage(Message msg) {
    		    	appString=msg.obj.toString();
    		    	// The literal "error" is treated as a failed fetch and replaced by the bundled
    		    	// asset page; msg.obj must be non-null, or toString() throws.
    		    	appString = "error".equals(appString)?getFromAssets("explorer-app.data.02"):appString;
    		    	// No base URL is given here, unlike the navigation tab, which uses the asset
    		    	// folder as base.
    		    	webView.loadDataWithBaseURL(null, appString, "text/html", "utf-8", null);
            }
        };
        
	}
	
	public void initWait(){
		progressDialog =  new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("wait...");
		
		handlerWait=new Handler(Looper.myLooper()){
    		@Override
            public void handleMessage(Message msg) {
    			// what 0 shows and what 1 dismisses the spinner; the isShowing checks make
    			// repeated messages of the same kind harmless, since progress callbacks arrive
    			// many times per load.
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
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		webView.setWebViewClient(new WebViewClient(){
			                              
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.freeMemory();
				ActivityUtils.getInstance().leftIN_rightOUT_Transition(
			    		TabAppCenterActivity.this,TabAppCenterActivity.this, 
			    		WebviewActivity.class,"uri", url);
				// Returning true stops this WebView from navigating, so the tab keeps its page
				// while the target opens in WebviewActivity under the "uri" extra.
				return true;
			}		
		 });
		
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress){
				super.onProgressChanged(view, progress);
				Message message=new Message();
				// Any value below 100 asks for the spinner and exactly 100 dismisses it, e.g. 35
				// sends what 0 and 100 sends what 1.
				if(progress<100){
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
				// Returning false leaves the event unconsumed, so the WebView still scrolls and
				// handles taps itself.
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
			// Returning true consumes Back so the default finish does not run; other keys go to
			// the superclass.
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
	        // available() is taken as the whole asset size and one read fills the buffer; on any
	        // failure the method returns "", e.g. a missing asset name never assigns result.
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
	            try
	            {
	                in.close() ;
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	        }
	    }
		return result ;
	}
}
