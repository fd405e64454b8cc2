package com.elraro.entity;

/**
 * The user's exchange records; no screen reads a record's fields yet.
 */
public class ExChangeList {

	/**
	 * One exchange record.
	 */
	public static class ItemsBean {
	}
}
