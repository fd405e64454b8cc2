/*
 * Opens the subscription database and defines three tables with identical columns: the online
 * subscription list, the logged-in list and deleted subscriptions. The other table and column
 * constants are names shared with callers; only the three subscription tables are created here.
 * Creation runs in one transaction, and an upgrade drops and recreates those tables, discarding
 * their rows.
 */
package com.elraro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes Android call onUpgrade on the next open, which empties the three
     * subscription tables.
     */
    public static final int VERSION = 4;

    public static final String DB_NAME = "search_database.db";

    //搜索表(在线)
    public static final String TABLE_CHANNEL = "search_subscriptionPlatform";

    //登陆数据库
    public static final String TABLE_CHANNEL_LOGIN = "search_subscriptionPlatform_login";

    //删除数据库
    public static final String TABLE_CHANNEL_DELETE = "search_tb_subscription_del";

    //系统数据库(在线)
    public static final String TABLE_MASTER = "search_sqlite_master";
    
    /**
     * Same table names as in UASQLHelper; this helper does not create them.
     */
    public static final String TABLE_USERAGENT = "search_userAgentTable";
    
    public static final String TABLE_USERAGENT_NEWSDETAIL = "search_NewsDetailUATable";

    /**
     * Holds the subscription's own id, separate from the autoincrement _id primary key.
     */
    public static final String ID = "id";

    public static final String USERID = "userId";

    public static final String TITLE = "title";

    public static final String URL = "url";

    public static final String NAME = "name";

    public static final String ORDERID = "orderId";

    public static final String SELECTED = "selected";

    /**
     * Not read by any code in this class.
     */
    private int time = 0;

    private Context context;

    /**
     * SQLiteOpenHelper opens or creates the file lazily, on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext(){
        return context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // If any statement throws, the exception is printed and endTransaction rolls back all
            // three creates, so none is made.
            db.beginTransaction();
            // 创建本地订阅源表
            String sql = "create table if not exists " + TABLE_CHANNEL + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , " + NAME + " TEXT , " + ORDERID + " INTEGER , " + SELECTED + " NVARCHAR(10) , " + USERID + " NVARCHAR(200) )";
            db.execSQL(sql);
            sql = "create table if not exists " + TABLE_CHANNEL_LOGIN + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , " + NAME + " TEXT , " + ORDERID + " INTEGER , " + SELECTED + " NVARCHAR(10) , " + USERID + " NVARCHAR(200)  )";
            db.execSQL(sql);
            sql = "create table if not exists " + TABLE_CHANNEL_DELETE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , " + NAME + " TEXT , " + ORDERID + " INTEGER , " + SELECTED + " NVARCHAR(10) , " + USERID + " NVARCHAR(200)  )";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate first ensures the tables exist, which does nothing for tables already present,
        // before the drop-and-recreate below.
        onCreate(db);
        // Android calls onUpgrade only when the new version is higher, so this check passes on
        // every call it makes.
        if (oldVersion < newVersion) {
            try {
                db.beginTransaction();
                // 删除并重建本地订阅源表
                String sql = "drop table if exists  " + TABLE_CHANNEL;
                db.execSQL(sql);
                sql = "drop table if exists  " + TABLE_CHANNEL_LOGIN;
                db.execSQL(sql);
                sql = "drop table if exists  " + TABLE_CHANNEL_DELETE;
                db.execSQL(sql);
                sql = "create table if not exists " + TABLE_CHANNEL + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , " + NAME + " TEXT , " + ORDERID + " INTEGER , " + SELECTED + " NVARCHAR(10) , " + USERID + " NVARCHAR(200) )";
                db.execSQL(sql);
                sql = "create table if not exists " + TABLE_CHANNEL_LOGIN + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , " + NAME + " TEXT , " + ORDERID + " INTEGER , " + SELECTED + " NVARCHAR(10) , " + USERID + " NVARCHAR(200)  )";
                db.execSQL(sql);
                sql = "create table if not exists " + TABLE_CHANNEL_DELETE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , " + NAME + " TEXT , " + ORDERID + " INTEGER , " + SELECTED + " NVARCHAR(10) , " + USERID + " NVARCHAR(200)  )";
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
