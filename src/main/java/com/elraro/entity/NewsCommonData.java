package com.elraro.entity;

import android.content.Context;

import java.util.HashMap;

/**
 * State shared by the news screens: the ids already loaded into the recommend list (isLoaded) and
 * the news the user has voted on (isNewsUp, loaded from a file on start; null until then).
 */
public class NewsCommonData {

	private static NewsCommonData instance;

	private Context context;
	private HashMap<String, Boolean> isLoaded = new HashMap<String, Boolean>();
	private HashMap<String, Integer> isNewsUp;

	public static synchronized NewsCommonData getInstance() {
		if (instance == null) {
			instance = new NewsCommonData();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	public HashMap<String, Boolean> getIsLoaded() {
		return isLoaded;
	}

	public HashMap<String, Integer> getIsNewsUp() {
		return isNewsUp;
	}

	public void setIsNewsUp(HashMap<String, Integer> isNewsUp) {
		this.isNewsUp = isNewsUp;
	}
}
