/*
 * Lazily creates, under a class lock, a single holder for the shared thread pool, the home
 * Activity reference and the hot-word array. Callers store and fetch the Activity and the hot
 * words through plain setters and getters.
 */
package com.elraro.util;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * 全局共享资源：后台任务线程池、导航首页所在的 Activity、热搜词
 */
public class ResourcePool {

	private static ResourcePool instance;

	/**
	 * Cached pool: idle threads are reused and new ones are created on demand, with no fixed limit
	 * on the thread count.
	 */
	private final ExecutorService executorService = Executors.newCachedThreadPool();

	/**
	 * Null until setMyGroup is called.
	 */
	private Activity myGroup;

	private JSONArray hotWordsArray;

	private ResourcePool() {
	}

	public static synchronized ResourcePool getInstance() {
		if (instance == null) {
			instance = new ResourcePool();
		}
		return instance;
	}

	/**
	 * 全应用共用的线程池
	 */
	public ExecutorService getExecutorService() {
		return executorService;
	}

	/**
	 * 导航首页：推送、升级提示等从它打开页面和对话框
	 */
	public Activity getMyGroup() {
		return myGroup;
	}

	public void setMyGroup(Activity myGroup) {
		this.myGroup = myGroup;
	}

	public JSONArray getHotWordsArray() {
		return hotWordsArray;
	}

	public void setHotWordsArray(JSONArray hotWordsArray) {
		this.hotWordsArray = hotWordsArray;
	}
}
