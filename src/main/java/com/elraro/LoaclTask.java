/*
 * A timer task that, on every run, posts an empty message with what 0 to the handler given at
 * construction.
 */
package com.elraro;

import android.os.Handler;

import java.util.TimerTask;

//定时任务  
class LoaclTask extends TimerTask{  
	  private Handler handler = null;
	    public LoaclTask(Handler handler) {// 执行时向该handler发送消息  
	        this.handler = handler;
	    }
	    public void run() {  
	        handler.sendEmptyMessage(0);  
	    }  
	}
