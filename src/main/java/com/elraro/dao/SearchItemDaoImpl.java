/*
 * Stores search history in the SQLite table "search_record", where a record is identified by its
 * searchType together with its searchKey. insert calls isExist first, so a second record with the
 * same type and key is never added through it. getWrappedResultItems turns one type's rows into
 * SearchResultItem objects flagged as history. Each method opens its own database from the helper
 * and closes it before returning.
 */
package com.elraro.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.db.DatabaseHelper;
import com.elraro.model.SearchItem;
import com.elraro.model.SearchResultItem;

import java.util.LinkedList;

/**<br>
 * <b>Function: </b>DAO for SearchItem record<br>
 */
public class SearchItemDaoImpl implements ISearchItemDao
{
	private DatabaseHelper mHelper;

	public SearchItemDaoImpl(DatabaseHelper helper)
	{
		mHelper = helper;
	}

	@Override
	public boolean insert(SearchItem searchItem)
	{
		boolean insert = false;
		// A duplicate type-and-key pair only prints a message and leaves insert false, so the
		// caller cannot tell a duplicate from a failed write.
		if (isExist(searchItem))
		{
			System.out.println("要插入的搜索关键字已经存在"
					+ "   ：："
					+ searchItem);
		}
		else
		{
			SQLiteDatabase db = mHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("searchKey", searchItem.searchKey);
			values.put("time", searchItem.time);
			values.put("note", searchItem.note);
			values.put("searchType", searchItem.searchType);
			values.put("searchUrl", searchItem.searchUrl);
			long id = db.insert("search_record", null, values);
			// SQLiteDatabase.insert returns -1 on failure, so any row id of 0 or more counts as
			// success.
			insert = id > -1 ? true : false;
			db.close();
		}
		return insert;
	}

	@Override
	public boolean empty(int searchType)
	{
		SQLiteDatabase db = mHelper.getWritableDatabase();
		int deleteCount = db.delete("search_record",
				"searchType = ?", new String[] { searchType
						+ "" });
		db.close();
		// Returns false when no row of that type existed, even though nothing was left to clear.
		return deleteCount > 0;
	}

	@Override
	public boolean isExist(SearchItem searchItem)
	{
		boolean isExist = false;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String selection = "searchType = ?"
				+ " AND "
				+ "searchKey = ?";
		String[] selectionArgs = {
				searchItem.searchType + "", searchItem.searchKey
		};
		Cursor cursor = db.query("search_record", null, selection,
				selectionArgs, null, null, null);
		if (cursor != null && cursor.getCount() > 0)
		{
			isExist = true;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		db.close();
		return isExist;
	}

	@Override
	public LinkedList<SearchResultItem> getWrappedResultItems(int searchType)
	{
		// Stays null when there are no rows of that type; columns are read by position, 0 for
		// searchKey and 1 for searchUrl, which follows the order of the columns array.
		LinkedList<SearchResultItem> data = null;
		SQLiteDatabase db = mHelper.getWritableDatabase();

		String[] columns = new String[] {
				"searchKey", "searchUrl"
		};// select searchKey, searchUrl from search_record where searchType = ?
		String selection = "searchType = ?";

		Cursor cursor = db.query("search_record", columns, selection,
				new String[] { searchType + "" }, null, null, null);
		if (cursor != null && cursor.getCount() > 0)
		{
			data = new LinkedList<SearchResultItem>();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext())
			{
				SearchResultItem item = new SearchResultItem();
				item.key = cursor.getString(0);
				item.url = cursor.getString(1);
				// History rows are flagged true, unlike the server suggestions built in
				// ElraroSearchProcess.handleSearchTip.
				item.isHistory = true;
				data.add(item);
			}
		}
		if (cursor != null)
		{
			cursor.close();
		}
		db.close();
		return data;
	}

}
