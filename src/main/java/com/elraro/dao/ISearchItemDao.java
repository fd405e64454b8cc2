package com.elraro.dao;

import com.elraro.model.SearchItem;
import com.elraro.model.SearchResultItem;

import java.util.LinkedList;

/**
 * Search history is keyed by the pair (searchType, searchKey). insert refuses a pair already
 * stored, and empty clears one type only.
 */
public interface ISearchItemDao
{
	/**
	 * <b>Function:</b> 插入一条记录<br>
	 * @param searchItem
	 * @return  boolean,true：插入成功；false：记录已经存在或插入失败<br>
	 */
	public boolean insert(SearchItem searchItem);
	
	/**
	 * <b>Function:</b> 清除某种类型的搜索记录<br>
	 * @return boolean，true：清除完毕；false:清除失败<br>
	 */
	public boolean empty(int searchType);
	
	
	/**
	 * <b>Function:</b> 判断同类型同关键字的搜索记录是否已经存在<br>
	 */
	public boolean isExist(SearchItem searchItem);
	
	
	/**
	 * <b>Function:</b> 根据搜索类型，获取封装后的SearchResult类型的数据<br>
	 */
	public LinkedList<SearchResultItem> getWrappedResultItems(int searchType);
	
}
