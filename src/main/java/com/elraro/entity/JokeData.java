package com.elraro.entity;

import android.content.Context;

import com.elraro.util.FileHelper;
import com.elraro.util.NewsApplication;

import java.util.HashMap;

/**
 * The jokes the user has liked (isUp) and disliked (isDown), keyed by joke id. Each map is loaded
 * from its file (objects/顶, objects/倒) on start or on first use.
 */
public class JokeData {

	private static JokeData instance;

	private Context context;
	@SuppressWarnings("rawtypes")
	private HashMap isUp;
	@SuppressWarnings("rawtypes")
	private HashMap isDown;

	public static synchronized JokeData getInstance() {
		if (instance == null) {
			instance = new JokeData();
		}
		return instance;
	}

	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	@SuppressWarnings("rawtypes")
	public HashMap getIsUp() {
		if (isUp == null) {
			isUp = load("顶");
		}
		return isUp;
	}

	@SuppressWarnings("rawtypes")
	public void setIsUp(HashMap isUp) {
		this.isUp = isUp;
	}

	@SuppressWarnings("rawtypes")
	public HashMap getIsDown() {
		if (isDown == null) {
			isDown = load("倒");
		}
		return isDown;
	}

	@SuppressWarnings("rawtypes")
	private HashMap load(String name) {
		Object object = FileHelper.readObjectFromFile(context != null ? context : NewsApplication.getInstance(), "objects", name);
		return object instanceof HashMap ? (HashMap) object : new HashMap();
	}

	@SuppressWarnings("rawtypes")
	public void setIsDown(HashMap isDown) {
		this.isDown = isDown;
	}
}
