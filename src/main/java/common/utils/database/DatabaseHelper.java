/*
 * Opens an SQLite database by file name and, when the file is first created, creates a single
 * table named dual with one integer column, id. The constructors differ only in cursor factory and
 * version; the two-argument form uses version 1.
 */
package common.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 封装对Sqlite数据库进行操作。
 * 
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	// 数据库版本
	private static final int DEFAULT_VERSION = 1;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, DEFAULT_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// 数据库第一次创建时调用，可以在该方法中生成相应的数据表

		db.execSQL("create table dual(id int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
