/*
 * Serializable search suggestion holding a keyword, its Chinese phrase, candidate values, a URL
 * and a history flag.
 */
package com.elraro.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String key; // 搜索关键字
	public String chineseName; // 搜索关键字对应的中文词组
	public ArrayList<String> value;
	public String url;
	public boolean isHistory = false;

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("title = " + key +
				" url = " + url);
		return stringBuffer.toString();
	}
	
	/**
	 * Returns the first candidate value, or the empty string when the list is null or empty.
	 */
	public String getAutoUrl(){
		if (value != null && value.size() != 0) {
			return value.get(0);
		}else{
			return "";
		}
	}
}
