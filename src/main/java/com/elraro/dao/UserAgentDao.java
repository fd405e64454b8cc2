/*
 * Reads, inserts and clears title/url rows in the two user-agent tables of the database opened
 * through UASQLHelper; a boolean flag picks which table each call uses. Each method opens its own
 * database handle and closes it in a finally block, so calls share no open connection and need no
 * set-up order.
 */
package com.elraro.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elraro.db.UASQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserAgentDao implements UserAgentDaoInface
{
  public static final String TAG = "Elraro";
  /**
   * Created once per DAO; every method asks it for a fresh database handle.
   */
  private UASQLHelper helper = null;

  public UserAgentDao(Context context)
  {
    this.helper = new UASQLHelper(context);
  }

  /**
   * Returns true only when SQLite reports a new row id; any exception is swallowed and leaves the
   * result false.
   */
  public boolean insertInterfaceData(String title, String url, boolean isNewsList)
  {
    SQLiteDatabase database = null;
    boolean inserted = false;
    long id;
    try {
    	database = this.helper.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put(UASQLHelper.TITLE, title);
    	values.put(UASQLHelper.URL, url);
    	if (isNewsList) {
    		id = database.insert("search_userAgentTable", null, values);
    	}else {
    		id = database.insert("search_NewsDetailUATable", null, values);
    	}
    	// SQLiteDatabase.insert returns -1 when the row could not be inserted.
    	if(id != -1) inserted = true;else inserted = false;
    } catch (Exception e) {
	}finally {
		 if (database != null) database.close();
	}
     return inserted;
  }

  @Override
  public ArrayList<Map<String, String>> listUserAgent(String selection, String[] selectionArgs, boolean isNewsList)
  {
    ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
    SQLiteDatabase database = null;
    Cursor cursor = null;
    try {
		database = this.helper.getReadableDatabase();
		if (isNewsList)
		{
		  cursor = database.query(false, "search_userAgentTable", null, selection, selectionArgs, null, null, null, null);
		}else {
			cursor = database.query(false, "search_NewsDetailUATable", null, selection, selectionArgs, null, null, null, null);
		}
		// Every column of every row is copied, keyed by column name, including the autoincrement
		// _id.
		int cols_len = cursor.getColumnCount();
	      while (cursor.moveToNext())
	      {
	        HashMap<String, String> map = new HashMap<String, String>();
	        for (int j = 0; j < cols_len; ++j)
	        {
	          String cols_name = cursor.getColumnName(j);
	          String cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
	          // Null column values become empty strings, so callers can read any column without
	          // null checks.
	          if (cols_values == null)
	            cols_values = "";
	          map.put(cols_name, cols_values);
	        }
	        list.add(map);
	      }
	} catch (Exception e) {
		// On failure the method still returns the rows collected so far, which is an empty list if
		// the query itself failed.
		Log.d("Elraro", "An error has been found when calling api: listCache");
	}finally{
		if (cursor != null) cursor.close();
		if (database != null) database.close();
	}
	return list;
  }

  @Override
  public boolean deleteAll(boolean isNewsList) {
	  boolean deleted = false;
	  String sql;	if (isNewsList){
		sql = "delete from search_userAgentTable"; 
	}else{
		sql = "delete from search_NewsDetailUATable";
	} 
	SQLiteDatabase database = null;
	try {
		database = this.helper.getWritableDatabase();
		  // The transaction empties the table entirely or not at all; endTransaction in finally
		  // commits only when setTransactionSuccessful was reached, otherwise it rolls back.
		  database.beginTransaction();
		  database.execSQL(sql);
		  database.setTransactionSuccessful();
		  deleted = true;
	} catch (Exception e) {
		deleted = false;
	}finally{
		if (database != null) {
			database.endTransaction();
			if(database.isOpen()) database.close();
		}
	}
	  return deleted;
  }
}
