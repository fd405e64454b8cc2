/*
 * Opens the app's SQLite database, builds its tables on first creation through InitailDatabase,
 * and on a version change drops the navigator table, clears the first_start preference and
 * rebuilds the tables from the same source. The two shorter constructors read the schema version
 * from the dbVersion string resource, so that resource must parse as an integer; the no-name one
 * also fixes the database name to book_DB.
 */
package com.elraro.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elraro.R;
import com.elraro.util.SharedPreferencesUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept so onUpgrade can reach shared preferences.
     */
    private Context context;

    public DatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    public DatabaseHelper(Context context, String name, int version) {
        /** 传递数据库名与版本号给父类 */
        super(context, name, null, version);
        this.context = context;
    }

    public DatabaseHelper(Context context, String name) {
        super(context, name, null,
                Integer.parseInt(context.getString(R.string.dbVersion)));
        this.context = context;
    }

    public DatabaseHelper(Context context) {
        /** 数据库名，版本号 */
        super(context, "book_DB", null,
                Integer.parseInt(context.getString(R.string.dbVersion)));
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /** 初始化创建数据库表结构 */
        InitailDatabase.getInstance().initDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop and the preference removal share one transaction; initDB then runs after it
        // ends and opens its own.
        try {
            db.beginTransaction();
            db.execSQL("drop table if exists  navigator");
            SharedPreferencesUtils.removeSharedPref(context, "first_start");

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        InitailDatabase.getInstance().initDB(db);
    }

    /**
     * Returns true only if deleting every row of book_history raises no SQLException; on failure
     * the trace is printed and false is returned.
     */
    public boolean executeSql(SQLiteDatabase db, String sqlString) {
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
