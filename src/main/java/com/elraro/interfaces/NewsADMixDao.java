/*
 * Contract that turns NewsInfo rows into ListItemInfo entries with ads placed among them.
 */
package com.elraro.interfaces;

import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;

import java.util.List;

public interface NewsADMixDao {
	
	public List<ListItemInfo>  insertADIntoNews(List<NewsInfo> data);
}
