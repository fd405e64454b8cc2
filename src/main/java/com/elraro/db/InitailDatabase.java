/*
 * Runs the schema statements held by SqlitePropertiesUtil. Every property whose key ends in
 * _create is executed as SQL inside one transaction, so a failing statement rolls the whole batch
 * back and the SQLException is rethrown. A single eager instance is shared through getInstance,
 * and each initDB call reloads the properties first.
 */
package com.elraro.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import common.utils.properties.SqlitePropertiesUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class InitailDatabase {

	private static InitailDatabase initailDatabase = new InitailDatabase();
	
	private Properties properties = null;
	
	public static InitailDatabase getInstance(){
		return initailDatabase;
	}
	
	/**
	 * Opens book_DB itself through DatabaseHelper and closes it afterwards, unlike the overload
	 * that works on a caller's already open database.
	 */
	public void initDB(Context context){
		initProperties();
		SQLiteDatabase sdb = new DatabaseHelper(context,"book_DB").getWritableDatabase();
		try{
			sdb.beginTransaction();
			// Properties iterates in hash order, not file order, so the statements run in no fixed
			// sequence.
			Iterator<Map.Entry<Object, Object>> it = properties.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, Object> me =  it.next();
				if (me.getKey().toString().endsWith("_create")) {
					sdb.execSQL(me.getValue().toString());
				}
			}
			sdb.setTransactionSuccessful();
		}catch (SQLException e) {
			throw e;
		}finally{
			sdb.endTransaction();
			sdb.close();
		}
		
	}
	
	public void initDB(SQLiteDatabase db){
		initProperties();
		try{
			db.beginTransaction();
			Iterator<Map.Entry<Object, Object>> it = properties.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Object, Object> me =  it.next();
				if (me.getKey().toString().endsWith("_create")) {
					db.execSQL(me.getValue().toString());
				}
			}
			db.setTransactionSuccessful();
		}catch (SQLException e) {
			throw e;
		}finally{
			db.endTransaction();
		}
		
	}
	
	private void initProperties(){
		properties = SqlitePropertiesUtil.getInstance();
	}
}
