/*
 * Static helpers for the search engine choice. The chosen engine index is stored in the
 * "search_engin" preferences and mapped to an icon and to a search URL prefix. A byte-wise percent
 * encoder and a URL-matching pattern are also provided. getSearchEnginRes and getUrlBase both call
 * getSearchEngin, so each reads the preferences afresh.
 */
package com.elraro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Util {
	public static final int MAIN_PAGE = 2;
	public static final int TOP_PAGE = 1;
	
	/**
	 * Log lines under the tag "txl" are written only when this is true.
	 */
	public static boolean debugable=false;
	public  static String LogTag = Util.class.getSimpleName()+"-->";
	
	public static final String REGEX = "(http://|https://)?([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
	/**
	 * get the search engin from the SharedPreferneces
	 * @param context
	 * @return
	 */
	public static int getSearchEngin(Context context){
		// Defaults to 1 when nothing has been saved, which is also the index both mappers fall
		// back to.
		int intNo = context.getSharedPreferences("search_engin", Context.MODE_PRIVATE).getInt("engin_index",1);
		if(debugable) Log.d("txl",LogTag+"get the search engin:"+intNo);
		return intNo;
	}
	
	/**
	 * save the search engin in the SharedPreferneces
	 * @param context
	 * @param enginIndex
	 */
	public static void saveSearchEngin(Context context,int enginIndex){
		if(debugable) Log.d("txl",LogTag+"save the search engin:"+enginIndex);
		SharedPreferences sp = context.getSharedPreferences("search_engin", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("engin_index", enginIndex);
		// commit() writes synchronously, and its success result is ignored.
		editor.commit();
	}
	
	/**
	 * get the search engin icons
	 * @param context
	 * @return
	 */
	public static int getSearchEnginRes(Context context){
		int temp;
		
			// Indexes 1 to 10 each have an icon; any other value gets the index-1 icon.
			switch(getSearchEngin(context)){
			case 1:
				temp = R.drawable.top_01;
				break;
			case 2:
				temp = R.drawable.top_02;
				break;
			case 3:
				temp = R.drawable.top_03;
				break;
			case 4:
				temp = R.drawable.top_04;
				break;					
			case 5:
				temp = R.drawable.top_05;
				break;
			case 6:
				temp = R.drawable.top_06;
				break;
			case 7:
				temp = R.drawable.top_07;
				break;
			case 8:
				temp = R.drawable.top_08;
				break;
			case 9:
				temp = R.drawable.top_09;
				break;
			case 10:
				temp = R.drawable.top_10;
				break;
			default:
				temp = R.drawable.top_01;
				break;
			}
		return temp;
	}
    
	/**
	 * get the correct search engin url from local
	 * @param context
	 * @return
	 */
	public static String getUrlBase(Context context){
		String temp;
		
		// Only indexes 1 to 5 have their own URL; 6 to 10 keep their own icon above but get the
		// index-1 URL. Every prefix ends in query= so the caller appends the search text.
		switch(getSearchEngin(context)){
		case 1:
			temp = "http://web.search.example/go.rob?direct=%E7%9B%B4%E8%BE%BE&e=elraro&query=";
			break;
		case 2:
			temp = "http://web.search.example/go.rob?direct=%E7%9B%B4%E8%BE%BE&e=baidu&query=";
			break;
		case 3:
			temp = "http://web.search.example/go.rob?direct=%E7%9B%B4%E8%BE%BE&e=google&query=";
			break;
		case 4:
			temp = "http://web.search.example/go.rob?direct=%E7%9B%B4%E8%BE%BE&e=sousou&query=";
			break;					
		case 5:
			temp = "http://web.search.example/go.rob?direct=%E7%9B%B4%E8%BE%BE&e=sougou&query=";
			break;
		default:
			temp = "http://web.search.example/go.rob?direct=%E7%9B%B4%E8%BE%BE&e=elraro&query=";
			break;
		}
		return temp;
	}
	
	public static String urlEncode(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append('%');
			// Every byte is encoded, letters included, as % plus two uppercase hex digits, and the
			// masks drop sign extension. For example, byte 0xE4 (-28) gives 0xE0 >> 4 = 14, which
			// is E, and 0x4, which is 4, so %E4; 'a' becomes %61.
			sb.append("0123456789ABCDEF".charAt((b[i] & 0xf0) >> 4));
			sb.append("0123456789ABCDEF".charAt(b[i] & 0xf));
		}
		return sb.toString();
	}
}
