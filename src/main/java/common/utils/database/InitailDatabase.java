package common.utils.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import common.utils.properties.SqlitePropertiesUtil;

import java.io.File;
import java.util.Map;
import java.util.Properties;

public class InitailDatabase {

	private static InitailDatabase initailDatabase = new InitailDatabase();
	private SQLiteDatabase sqLiteDatabase = null;

	public static InitailDatabase getInstance() {
		return initailDatabase;
	}

	private InitailDatabase() {
	}

	private Properties properties = null;

	public void initDB(Context context) {
		initProperties();
		String DATABASE_NAME = "book_DB";
		String tableInfo = null;
		File dbFile = context.getDatabasePath(DATABASE_NAME);
		// Tables are created only when the database file does not exist yet, so a new "_create"
		// entry never reaches a database that already exists.
		if (!dbFile.exists()) {
			sqLiteDatabase = new DatabaseHelper(context, DATABASE_NAME)
					.getWritableDatabase();
			boolean failed = false;
			try {
				sqLiteDatabase.beginTransaction();
				
				// every property whose key ends with "_create" holds a CREATE statement
				for (Map.Entry<Object, Object> entry : properties.entrySet()) {
					if(entry.getKey().toString().endsWith("_create")){
						tableInfo = entry.getValue().toString();
						sqLiteDatabase.execSQL(tableInfo);
					}
				}
				
				// Reached only if every CREATE succeeded; otherwise endTransaction rolls back all
				// of them, the exception is printed and the database file is removed so creation
				// is tried again on the next start.
				sqLiteDatabase.setTransactionSuccessful();
			} catch (SQLException ex) {
				ex.printStackTrace();
				failed = true;
			} finally {
				sqLiteDatabase.endTransaction();
				sqLiteDatabase.close();
			}
			if (failed) {
				context.deleteDatabase(DATABASE_NAME);
			}
		}
	}

	private void initProperties() {
		properties = SqlitePropertiesUtil.getInstance();
	}

}
