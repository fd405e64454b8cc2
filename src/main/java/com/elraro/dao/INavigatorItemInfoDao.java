package com.elraro.dao;

import com.elraro.model.NavigatorItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigator links are grouped into pages by an integer pageIndex. The page methods work on the
 * distinct pageIndex values stored, not on a fixed page size.
 */
public interface INavigatorItemInfoDao
{
	
	/**
	 * <b>Function:</b>插入网址导航项<br>
	 * @return int , 插入的记录数  <br>
	 */
	public int insertNavItems(List<NavigatorItemInfo> navigatorItemInfos);
	
	/**
	 * <b>Function:</b>判断要插入的网址导航项是否已经存在<br>
	 * @return boolean ,true:该网址已存在;false:不存在 <br>
	 */
	public boolean isInsertNavItemExist(String uri);
	
	/**
	 * <b>Function:</b>插入一项网址导航<br>
	 * @return boolean ,true:insert success;false：insert fail<br>
	 */
	public boolean insertNavItem(NavigatorItemInfo itemInfo);
	
	/**
	 * <b>Function:</b>根据NavigatorWebSite记录集的pageIndex获取每页的所有项目。<br>
	 * @return 返回NavigatorItemInfo的集合 <br>
	 */
	public ArrayList<NavigatorItemInfo> getNavigatorItemInfos(int pageIndex);
	
	/**
	 * <b>Function:</b> 根据指定页码，获取某一页NavigatorItemInfo的记录数<br>
	 * @param pageIndex 
	 * @return 返回某一页的记录数<br>
	 */
	public int getEachPageCount(int pageIndex);
	
	
	/**
	 * <b>Function:</b> 获取某一页NavigatorItemInfo取得总页数<br>
	 * @return 根据每页显示的记录数，返回总页数 <br>
	 */
	public int getPageCount();
	
	
	/**
	 * <b>Function:</b> 获取NavigatorItemInfo所有分页的页码。如:1,2,3,4,5<br>
	 * @return 根据每页显示的记录数，返回所有页码的集合 <br>
	 */
	public int[] getPageIndexs();
	
	
}
