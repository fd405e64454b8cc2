/*
 * Keeps per-window browsing history in the SQLite table "window_navigator", where every row
 * carries the wid of the window it belongs to, plus url, nextUrl, time, title, note and an id.
 * Most lookups, inserts and updates act on the current window read from the static
 * SearchApplication.mIndex rather than on a parameter, so that index must be set before calling
 * them; getUrlItemByWid, deleteByWid and updateWid use their wid arguments instead. Back-style
 * queries order rows newest first by time or id, forward-style queries order them oldest first,
 * and some lookups skip rows whose url is NavigationActivity's simple class name. Each method
 * opens a database from the helper and closes it before returning, so no connection is held
 * between calls.
 */
package com.elraro.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elraro.activity.NavigationActivity;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.UrlItem;
import com.elraro.util.SearchApplication;

public class WindowNavigationItemDaoImpl
{

	/**
	 * Every method gets a new database handle from this helper and closes it on return.
	 */
	public DatabaseHelper helper;

	/**
	 * <br>
	 * <b>Function: </b>WindowNavigationItemDaoImpl constructor<br>
	 * 
	 * @param helper
	 *            <br>
	 */
	public WindowNavigationItemDaoImpl(DatabaseHelper helper)
	{
		this.helper = helper;
	}

	/**
	 * <b>Function:</b>删除所有的表中的记录<br>
	 */
	public boolean clearRecord()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		// The where clause "1" matches every row, so all windows' history is removed; the result
		// is false when the table was already empty.
		int m = db.delete("window_navigator", "1", null);
		db.close();
		return m > 0;
	}

	/**
	 * <b>Function:</b>删除某一指定窗口的记录<br>
	 */
	public boolean deleteByWid(int wid)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		int m = db.delete("window_navigator", "wid = ?", new String[]
		{
			wid + ""
		});

		// 后面窗口的 wid 依次前移一位
		for (int i = wid; i < SearchApplication.myPopWin.getViews().size() - 1; i++)
		{
			// Closes the gap left by the deleted window: with four views and wid 1 removed, rows
			// of window 2 become 1 and rows of window 3 become 2. The loop bound is the view count
			// held by SearchApplication.myPopWin, and each updateWid call opens and closes its own
			// database.
			updateWid(i + 1, i);
		}
		db.close();
		return m > 0;
	}

	/**
	 * <b>Function:</b>删除当前时间较晚的记录，如：回退2次，栈里面有5条记录，回退1次删除第5条，回退1
	 * 次时删除4、5两条记录<br>
	 */
	public boolean deleteInvalidateUrlItem(int id)
	{
		// Deletes the current window's rows whose id is strictly greater than the given id.
		return deleteInvalidateUrlItem(id, false);
	}

	/**
	 * <b>Function:</b>参数为true时，id 等于该值的记录也一并删除<br>
	 */
	public boolean deleteInvalidateUrlItem(int id, boolean isOtherWindow)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		String selection = "id > ?";
		if (isOtherWindow)
		{
			// With isOtherWindow true the boundary row goes too: for ids 1 to 5 and id 3, "id > ?"
			// deletes 4 and 5, while "id >= ?" deletes 3, 4 and 5.
			selection = "id >= ?";
		}
		selection = selection + " AND " + "wid"
				+ " = ?";
		int m = db.delete("window_navigator", selection, new String[]
		{
				id + "", SearchApplication.mIndex + ""
		});
		db.close();
		return m > 0;
	}

	/**
	 * <b>Function:</b>返回后退记录集中下一条url<br>
	 */
	public String getBackUrl()
	{
		String url = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
			"url"
		};
		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		// Newest row by time first, so the result is the url of the most recent entry, or null
		// when the current window has no rows.
		String orderBy = "time DESC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			url = cursor.getString(0);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return url;
	}

	public UrlItem getBackUrlItem(int position)
	{
		if (position < 0)
			position = 0;
		UrlItem urlItem = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
				"url",
				"nextUrl",
				"id"
		};
		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		String orderBy = "time DESC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0
				&& position < cursor.getCount())
		{
			cursor.moveToPosition(position);
			urlItem = new UrlItem();
			urlItem.url = cursor.getString(0);
			urlItem.nextUrl = cursor.getString(1);
			urlItem.id = cursor.getInt(2);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return urlItem;
	}

	/**
	 * <b>Function:</b>返回前进记录集中的下一条url<br>
	 */
	public String getForwardUrl()
	{
		String nextUrl = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
			"nextUrl"
		};
		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		// Returns the nextUrl of the newest row by time, which is null when that row has none or
		// the window is empty.
		String orderBy = "time DESC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			nextUrl = cursor.getString(0);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return nextUrl;
	}

	public UrlItem getForwardUrl(int position)
	{
		if (position < 0)
			position = 0;
		UrlItem urlItem = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
				"url",
				"nextUrl",
				"id"
		};
		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		String orderBy = "time DESC";
		// Same query and mapping as getBackUrlItem, so the same position yields the same row from
		// either method.
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0
				&& position < cursor.getCount())
		{
			cursor.moveToPosition(position);
			urlItem = new UrlItem();
			urlItem.url = cursor.getString(0);
			urlItem.nextUrl = cursor.getString(1);
			urlItem.id = cursor.getInt(2);
		}
		if (cursor != null)
			cursor.close();

		db.close();
		return urlItem;
	}

	/**
	 * <b>Function:</b>取出当前窗口记录的最后一条网址项<br>
	 */
	public UrlItem getLastUrlItem()
	{
		int i = 0;
		UrlItem item = getBackUrlItem(i);
		while (item != null
				&& NavigationActivity.class.getSimpleName().equals(item.url))
		{
			// i++ is postfix, so the first pass fetches position 0 again before later passes move
			// on: for rows [marker, a] it reads 0, 0, then 1 and returns a. The loop ends at the
			// first non-marker row or at null once the positions run out.
			item = getBackUrlItem(i++);
		}
		return item;
	}

	public String getLastUrlItemUrl()
	{
		int i = 0;
		// Unlike getLastUrlItem, marker rows are not skipped here; this is just the url of the
		// newest row.
		UrlItem item = getBackUrlItem(i);
		return item == null ? null : item.url;
	}

	/**
	 * <b>Function:</b>Android 前进<br>
	 */
	public String get_navigation_forward_url()
	{
		String url = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
			"url"
		};
		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		// Ascending time puts the oldest row of the current window first, and its url is returned.
		String orderBy = "time ASC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			url = cursor.getString(0);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return url;
	}

	/**
	 * <b>Function:</b>Android 前进判断，按当前窗口查询<br>
	 */
	public boolean navigation_forward_enable(int wid)
	{
		boolean enable = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
			"url"
		};
		String selection = "wid =?";
		// Reads the current window from SearchApplication.mIndex; the result is true only when
		// that window has rows and its oldest row's url is not null.
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		String orderBy = "time ASC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0)
		{
			int i = 0;
			String url = null;
			cursor.moveToPosition(i);
			url = cursor.getString(0);
			enable = (url != null);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return enable;
	}

	/**
	 * <b>Function:</b>取的当前窗口url表的记录数<br>
	 */
	public int getRecordCount()
	{
		int count = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = null;
		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		// The ordering has no effect on the result; only the number of rows for the current window
		// is counted.
		String orderBy = "time ASC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0)
		{
			count = cursor.getCount();
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return count;
	}

	/**
	 * <b>Function:</b>判断当前窗口是否是第一次打开。即记录表记录数是否为0<br>
	 */
	public boolean isEmpty()
	{
		// True when the current window has no rows at all, for example on its first opening.
		return getRecordCount() == 0;
	}

	/**
	 * <b>Function:</b>true表示已经有url，false表示该url还不存在<br>
	 */
	public boolean hasUrlItem(int wid)
	{
		boolean isExistUrl = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
			"url"
		};
		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		String orderBy = "time DESC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0)
		{
			String url = null;
			int i = 0;
			cursor.moveToPosition(i);
			url = cursor.getString(0);
			while (url != null
					&& NavigationActivity.class.getSimpleName().equals(url))
			{
				// Moves past marker rows newest first; stepping beyond the last row makes
				// getString throw, which is caught and ends the loop with url null, so [marker,
				// marker] gives false and [marker, x] gives true.
				cursor.moveToPosition(++i);
				try
				{
					url = cursor.getString(0);
				} catch (Exception e)
				{
					url = null;
					e.printStackTrace();
				}
			}
			isExistUrl = (url != null);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return isExistUrl;
	}

	/**
	 * <b>Function:</b>插入一条Url到url记录表中<br>
	 */
	public boolean insertWindowNavItem(UrlItem item)
	{
		int insertCount = 0;
		// A url equal to the newest row's url (by id) is not stored again, so reloading the same
		// page adds no second consecutive entry; the row's wid always comes from
		// SearchApplication.mIndex, not from the item.
		if (!isLastExist(item.url))
		{
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("wid", SearchApplication.mIndex);
			values.put("url", item.url);
			values.put("nextUrl", item.nextUrl);
			values.put("time", item.time);
			values.put("title", item.title);
			values.put("note", item.note);
			db.insert("window_navigator", null, values);
			// The counter grows once db.insert has been called, whatever db.insert returns, so
			// true means the duplicate check let the insert through.
			insertCount++;
			db.close();
		}
		return insertCount == 1;
	}

	/**
	 * <b>Function:</b>判断待插入的url是否与最后一条存在的url同样<br>
	 * 
	 * @param inserturl
	 * @return true :已经存在;false:不存在<br>
	 */
	public boolean isLastExist(String inserturl)
	{
		boolean exist = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
				"url", "id"
		};
		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		String orderBy = "id DESC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			String url = cursor.getString(0);
			// Compares only with the highest-id row of the current window; an empty window gives
			// false, so the first url is always inserted.
			exist = inserturl.equals(url);
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return exist;
	}

	/***
	 * <b>Function:</b>更新上一条记录的nextUrl <br>
	 * 
	 * @param nextUrl
	 *            <br>
	 */
	public boolean updatePreviousWindowNavItem(String nextUrl)
	{
		int m = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
				"id",
				"time", "url",
				"title"
		};

		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			SearchApplication.mIndex + ""
		};
		String groupBy = null;
		String having = null;
		String orderBy = "id DESC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		if (cursor != null && cursor.getCount() > 0)
		{
			int p = 0;
			cursor.moveToFirst();
			// Columns are read by position in the order of the columns array: id, time, url,
			// title.
			int id = cursor.getInt(p);
			String time = cursor.getString(++p);
			String url = cursor.getString(++p);
			String title = cursor.getString(++p);
			// The row is updated only when nextUrl is non-empty and differs from the row's own
			// url; its url is left as it is, while wid, time and title are written back unchanged
			// and note is set to a fixed text.
			if (!TextUtils.isEmpty(nextUrl) && !nextUrl.equals(url))
			{
				ContentValues values = new ContentValues();
				values.put("wid",
						SearchApplication.mIndex);
				values.put("nextUrl", nextUrl);
				values.put("time", time);
				values.put("title", title);
				values.put("note", "网址导航");

				selection = "id = ?";
				selectionArgs = new String[]
				{
					id + ""
				};

				m = db.update("window_navigator", values, selection,
						selectionArgs);
			}
		}
		if (cursor != null)
			cursor.close();
		db.close();
		// True only when exactly one row changed; an empty window or a rejected nextUrl gives
		// false.
		return (m == 1);
	}

	/**
	 * <b>Function:</b>更新目标窗口下的所有url<br>
	 * 
	 * @param oldWid
	 *            原窗口id
	 * @param newWid
	 *            新窗口id
	 */
	public boolean updateWid(int oldWid, int newWid)
	{
		int m = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("wid", newWid);

		String selection = "wid = ?";
		String[] selectionArgs = new String[]
		{
			oldWid + ""
		};

		m = db.update("window_navigator", values, selection,
				selectionArgs);
		db.close();
		// Every row of oldWid is moved, but true is returned only when exactly one row changed, so
		// a window with three rows reports false.
		return (m == 1);
	}

	/**
	 * <b>Function:</b>获取总共打开的网址导航窗口个数.<br>
	 */
	public int getWindowCount()
	{
		int count = 1;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = null;
		boolean distinct = true;
		String selection = null;
		String[] selectionArgs = null;
		// Grouping by wid gives one row per window: rows with wid 0, 0 and 1 count as 2 windows.
		String groupBy = "wid";
		String having = null;
		String limit = null;
		String orderBy = null;
		Cursor cursor = db.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		if (cursor != null && cursor.getCount() > 0)
		{
			// An empty table keeps the starting value of 1 rather than 0.
			count = cursor.getCount();
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return count;
	}

	/**
	 * <b>Function:</b>根据窗口id获取该窗口最后一条记录的UrlItem.<br>
	 */
	public UrlItem getUrlItemByWid(int wid)
	{
		UrlItem item = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = "window_navigator";
		String[] columns = new String[]
		{
				"title",
				"url", "id"
		};
		boolean distinct = true;
		String selection = "wid =?";
		String[] selectionArgs = new String[]
		{
			wid + ""
		};
		String groupBy = null;
		String having = null;
		// Uses the wid argument, not SearchApplication.mIndex; the highest-id row gives the title
		// and url, and null is returned when the window has no rows.
		String orderBy = "id DESC";
		String limit = null;
		Cursor cursor = db.query(distinct, table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			item = new UrlItem();
			String title = cursor.getString(0);
			String url = cursor.getString(1);
			item.title = title;
			item.url = url;
		}
		if (cursor != null)
			cursor.close();
		db.close();
		return item;
	}

}
