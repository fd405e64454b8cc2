/*
 * Reads the bundled city list into CityItem objects, keeping the file's order.
 */
package com.elraro.util;

import android.content.Context;

import com.elraro.model.CityItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;

/**
 * 城市列表：assets/city_list.txt 每行一个县(区)，"编号,县,市,省"
 */
public class CityUtils {

	public static LinkedList<CityItem> getCityItems(Context context) {
		LinkedList<CityItem> items = new LinkedList<CityItem>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("city_list.txt"), "UTF-8"));
			// Lines without exactly four comma-separated fields are skipped, including blank lines
			// and lines with a trailing empty field.
			for (String line; (line = reader.readLine()) != null;) {
				String[] fields = line.split(",");
				if (fields.length == 4) {
					items.add(new CityItem(fields[0], fields[1], fields[2], fields[3]));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}
}
