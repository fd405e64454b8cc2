package com.elraro.entity;

import android.content.Context;

import java.util.HashMap;

/**
 * The jokes the user has liked (isUp) and disliked (isDown), keyed by joke id. The maps are loaded
 * from files on start; null until then.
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
		return isUp;
	}

	@SuppressWarnings("rawtypes")
	public void setIsUp(HashMap isUp) {
		this.isUp = isUp;
	}

	@SuppressWarnings("rawtypes")
	public HashMap getIsDown() {
		return isDown;
	}

	@SuppressWarnings("rawtypes")
	public void setIsDown(HashMap isDown) {
		this.isDown = isDown;
	}
}
