package com.elraro.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共享资源：后台任务线程池
 */
public class ResourcePool {

	private static ResourcePool instance;

	private final ExecutorService executorService = Executors.newCachedThreadPool();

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
}
