/*
 * Empties the book_history table through a SQLite database handed in by the caller and reports
 * success as a boolean.
 */
package com.elraro.service;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class HistoryRecordService {
	private SQLiteDatabase db = null;

	public HistoryRecordService(SQLiteDatabase db) {
		this.db = db;
	}

	public boolean clearHistory() {
		boolean flag = false;
		try {
			String sql = "delete from book_history";
			db.execSQL(sql);
			flag = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

}
