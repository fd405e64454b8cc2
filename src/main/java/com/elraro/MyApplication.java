/*
 * Application subclass that adds one piece of in-memory state: the current navigation string,
 * which starts empty and lasts only as long as the process.
 */
package com.elraro;

import com.elraro.util.SearchApplication;

/**
 * 搜索客户端的 Application：接在 SearchApplication(及 NewsApplication)之后，是清单登记的那一个
 */
public class MyApplication extends SearchApplication {

	/** 网址导航页交给页面脚本保存的当前导航数据 */
	private String cur_nav = "";

	public String getCur_nav() {
		return cur_nav;
	}

	public void setCur_nav(String cur_nav) {
		this.cur_nav = cur_nav;
	}
}
