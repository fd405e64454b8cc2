/*
 * Contract for saving search keywords one at a time or as a list, and reading them back.
 */
package com.elraro.interfaces;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public interface SearchHistory {

	public void saveNewSearchHistory(String keyword);

	public List<String> readHistory();
	
	public void savaSearchHistory(Context mContext,ArrayList<String> searchHListPath);

}
