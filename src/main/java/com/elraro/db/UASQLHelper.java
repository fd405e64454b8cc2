/*
 * Opens a separate database holding the two user-agent tables, each with an autoincrement _id plus
 * id, title and url columns, which UserAgentDao reads and writes. Both tables are created with
 * if-not-exists, so onUpgrade just reruns onCreate and existing rows survive.
 */
package com.elraro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UASQLHelper extends SQLiteOpenHelper {

    /**
     * Increasing it only triggers onUpgrade, which adds missing tables without altering existing
     * ones.
     */
    public static final int VERSION = 3;

    public static final String DB_NAME = "search_database_ua.db";
    
    public static final String TABLE_USERAGENT = "search_userAgentTable";
    
    public static final String TABLE_USERAGENT_NEWSDETAIL = "search_NewsDetailUATable";
    
    public static final String TABLE_MASTER = "search_sqlite_master";

    public static final String ID = "id";

    public static final String TITLE = "title";
    
    public static final String URL = "url";

    private Context context;

    public UASQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext(){
        return context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// 创建userAgent表
        String sql_useragent = "create table if not exists " + TABLE_USERAGENT + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , " + TITLE + " TEXT , " + URL + " TEXT)";
        // The two creates are not wrapped in a transaction; if the second one fails, the first
        // table remains.
        db.execSQL(sql_useragent);
        // 创建NewsDetail UserAgent表
        String sql_useragent_newsdetail = "create table if not exists " + TABLE_USERAGENT_NEWSDETAIL + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , " + TITLE + " TEXT , " + URL + " TEXT)";
        db.execSQL(sql_useragent_newsdetail);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
