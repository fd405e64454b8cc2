/*
 * Keeps navigation links in the SQLite table "navigator", with each row tagged by the pageIndex it
 * belongs to. insertNavItem looks up the uri through isInsertNavItemExist and only then hands a
 * one-item list to insertNavItems, so that path adds no second row for the same uri. On the read
 * side, getNavigatorItemInfos loads one page, getEachPageCount counts that page, and getPageIndexs
 * lists the distinct page numbers, which getPageCount turns into a count. Each method opens its
 * own database from the helper and closes it before returning.
 */
package com.elraro.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.db.DatabaseHelper;
import com.elraro.model.NavigatorItemInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NavigatorItemInfoDaoImpl implements INavigatorItemInfoDao
{
	/**
	 * Source of every database handle here; each call asks it for a fresh readable or writable
	 * database and closes that database itself.
	 */
	public DatabaseHelper helper;

	/**
	 * <br>
	 * <b>Function: </b>NavigatorItemInfoDaoImpl constructor<br>
	 * @param helper
	 * <br>
	 */
	public NavigatorItemInfoDaoImpl(DatabaseHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public int insertNavItems(List<NavigatorItemInfo> itemInfos)
	{
		int insertCount = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		// One ContentValues is reused for all items; every pass puts the same eight keys, so each
		// row gets only the current item's values.
		ContentValues values = new ContentValues();
		for (NavigatorItemInfo info : itemInfos)
		{
			values.put("uriDescription", info.getItemName());
			values.put("uri", info.getUrl());
			values.put("isDefault", info.isDefault());

			values.put("seqenceFromWeb",
					info.getSeqenceFromWeb());
			values.put("imageLocalName",
					info.getImageLocalName());
			// The note column always gets the same fixed text, whatever the item holds.
			values.put("note", "网址导航");
			values.put("imgUrl", info.getImgUrl());
			values.put("pageIndex", info.getPageIndex());
			db.insert("navigator", null, values);
			// insertCount grows once per item passed to db.insert, whatever db.insert returns, so
			// it equals the size of the list.
			insertCount++;
		}
		db.close();
		return insertCount;
	}

	/**(non-Javadoc)
	 * @param url
	 * @return boolean, true :已经存在同样的网址导航，不再插入; false:没有该网址导航，可以插入<br>
	 * @see com.elraro.dao.INavigatorItemInfoDao#isInsertNavItemExist(java.lang.String)
	 */
	@Override
	public boolean isInsertNavItemExist(String url)
	{
		boolean isInsertNavItemExist = false;
		String table = "navigator";
		String selection = "uri =?";
		String[] selectionArgs = {
				url
		};
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(table, null, selection, selectionArgs, null,
				null, null);
		if (cursor != null && cursor.getCount() > 0)
		{
			isInsertNavItemExist = true;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		db.close();
		return isInsertNavItemExist;
	}
	
	@Override
	public boolean insertNavItem(NavigatorItemInfo itemInfo)
	{
		boolean insert = false;
		// The existence check opens and closes its own database before insertNavItems opens
		// another one; true is returned only when the uri was absent and insertNavItems reported
		// one row.
		if (!isInsertNavItemExist(itemInfo.getUrl()))
		{
			List<NavigatorItemInfo> data = new LinkedList<NavigatorItemInfo>();
			data.add(itemInfo);
			if (1 == insertNavItems(data))
			{
				insert = true;
			}
		}
		return insert;
	}

	@Override
	public ArrayList<NavigatorItemInfo> getNavigatorItemInfos(
			int pageIndex)
	{
		// Stays null when the page has no rows, so callers must check for null rather than for an
		// empty list, as getEachPageCount does.
		ArrayList<NavigatorItemInfo> data = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String table = "navigator";
		String[] columns = { "id",
				"uriDescription", "uri",
				"isDefault",
				"seqenceFromWeb",
				"imageLocalName",
				"pageIndex", "imgUrl" };
		String selection = " pageIndex = ?";
		String[] selectionArgs = { pageIndex + "" };
		String orderBy = "id ASC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				null, null, orderBy);
		if (cursor != null && cursor.getCount() > 0)
		{
			data = new ArrayList<NavigatorItemInfo>();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext())
			{
				NavigatorItemInfo navigatorItemInfo = new NavigatorItemInfo();
				navigatorItemInfo.setItemName(cursor.getString(cursor
						.getColumnIndex("uriDescription")));
				navigatorItemInfo.setUrl(cursor.getString(cursor
						.getColumnIndex("uri")));
				navigatorItemInfo.setItemId(cursor.getInt(cursor
						.getColumnIndex("id")));
				navigatorItemInfo.setSeqenceFromWeb(cursor.getInt(cursor
						.getColumnIndex("seqenceFromWeb")));
				navigatorItemInfo.setImageLocalName(cursor.getString(cursor
						.getColumnIndex("imageLocalName")));
				navigatorItemInfo.setImgUrl(cursor.getString(cursor
						.getColumnIndex("imgUrl")));
				// isDefault is true only when the column reads back as the text "1"; any other
				// value, or null, gives false.
				navigatorItemInfo.setDefault("1".equals(cursor.getString(cursor
						.getColumnIndex("isDefault"))) ? true : false);
				navigatorItemInfo.setPageIndex(cursor.getInt(cursor
						.getColumnIndex("pageIndex")));
				data.add(navigatorItemInfo);
			}
		}
		if (cursor != null)
		{
			cursor.close();
		}
		db.close();
		return data;
	}

	@Override
	public int getEachPageCount(int pageIndex)
	{
		int eachPageCount = 0;
		ArrayList<NavigatorItemInfo> data = getNavigatorItemInfos(pageIndex);
		if (data != null)
		{
			eachPageCount = data.size();
		}
		return eachPageCount;
	}

	@Override
	public int getPageCount()
	{
		// Falls back to 2 when getPageIndexs returns null, that is, when the table is empty;
		// otherwise rows on pages 1, 1, 2 and 3 give indexes [1, 2, 3] and a count of 3.
		// getPageIndexs is queried twice here, once for the null check and once for the length.
		int pageCount = 2; //取默认值 2
		if (getPageIndexs() != null)
		{
			pageCount = getPageIndexs().length;
		}
		return pageCount;
	}

	@Override
	public int[] getPageIndexs()
	{
		int[] pageIndexs = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String table = "navigator";
		String[] columns = null;
		boolean distinct = true;
		String selection = null;
		String[] selectionArgs = null;
		// Grouping by pageIndex gives one row per page, and orderBy puts the page numbers in
		// ascending order in the returned array.
		String groupBy = "pageIndex";
		String orderBy = "pageIndex ASC";
		String having = null;
		String limit = null;
		Cursor cursor = db.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		int i = 0;
		// An empty table leaves pageIndexs null rather than a zero-length array.
		if (cursor != null && cursor.getCount() > 0)
		{
			pageIndexs = new int[cursor.getCount()];
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext())
			{
				pageIndexs[i] = cursor.getInt(cursor
						.getColumnIndex("pageIndex"));
				i++;
			}
		}
		if (cursor != null)
		{
			cursor.close();
		}
		db.close();
		return pageIndexs;
	}
	

	
}
