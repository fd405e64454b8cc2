/*
 * Fills an already created SQLite database with seed rows from a classpath resource. initialTable
 * looks up the database name and an INSERT statement stored under the resource name plus
 * "_insert". It then reads the resource's lines through getDataList and runs the statement once
 * per line inside one transaction. getStringList stands apart: it sorts the lines of a given text
 * into four caller-supplied lists by each line's first character. The singleton keeps the last
 * opened database handle in a field, and each call closes it before returning.
 */
package common.utils.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import common.utils.properties.PropertiesUtil;
import common.utils.properties.SqlitePropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class InitailDatabaseData {
	private static InitailDatabaseData initailDatabaseData = new InitailDatabaseData();
	private SQLiteDatabase sqLiteDatabase = null;

	public static InitailDatabaseData getInstance() {
		return initailDatabaseData;
	}


	/**
	 * The argument is both the classpath resource to read and the prefix of the property key
	 * holding the INSERT. Nothing is inserted when the database file does not exist yet, so the
	 * tables must already have been created.
	 */
	public void initialTable(final String string, Context context) {

		String DATABASE_NAME = PropertiesUtil.getInstance().getValue(
				"databaseName");
		String tableInfo = SqlitePropertiesUtil.getInstance().getValue(
				string + "_insert");
		List<String> dataList = getDataList(string);

		File dbFile = context.getDatabasePath(DATABASE_NAME);
		if (dbFile.exists()) {
			sqLiteDatabase = new DatabaseHelper(context, DATABASE_NAME)
					.getWritableDatabase();
			try {
				sqLiteDatabase.beginTransaction();
				// each line holds the column values separated by '#'
				for (String s : dataList) {
					// For example, a line "1#abc" binds "1" and "abc" to the statement's first two
					// placeholders. One failing line throws SQLException, which skips
					// setTransactionSuccessful, so endTransaction rolls back every row of this
					// call; the error is only printed.
					sqLiteDatabase.execSQL(tableInfo, s.split("#"));
				}
				
				sqLiteDatabase.setTransactionSuccessful();
			} catch (SQLException ex) {
				ex.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();
				sqLiteDatabase.close();
			}
		}

	}

	/**
	 * The resource is decoded as UTF-8. A read error is printed rather than thrown, so the caller
	 * may get an empty or partial list.
	 */
	private List<String> getDataList(String filePath) {
		List<String> dataList = new ArrayList<String>();

		InputStreamReader streamReader = null;
		LineNumberReader lineNumberReader = null;

		try {
			streamReader = new InputStreamReader(
					InitailDatabaseData.class.getClassLoader()
							.getResourceAsStream(filePath), "utf-8");
			lineNumberReader = new LineNumberReader(streamReader);

			// reading stops at the end of the file or at the first line starting with "##"
			String cacheStr = null;
			while ((cacheStr = lineNumberReader.readLine()) != null
					&& !cacheStr.startsWith("##")) {
				dataList.add(cacheStr);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (streamReader != null) {
					streamReader.close();
				}
				if (lineNumberReader != null) {
					lineNumberReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return dataList;
	}

	/**
	 * The first argument is read as the text itself through a StringReader. Lines starting with 1,
	 * 2, 3 or 4 go to the region, county, hospital and school lists in that order, and any other
	 * line is dropped. For example, "10x" lands in regionList, since only the first character is
	 * checked.
	 */
	public void getStringList(String filePath, List<String> regionList,
			List<String> countyList, List<String> hospitalList,
			List<String> schoolList) {

		StringReader strReader = null;
		LineNumberReader lineNumberReader = null;

		try {
			strReader = new StringReader(filePath);
			lineNumberReader = new LineNumberReader(strReader);

			// lines starting with "##" are skipped, the others are sorted by their leading digit
			String cacheStr = null;
			while ((cacheStr = lineNumberReader.readLine()) != null) {
				if (!cacheStr.startsWith("##")) {
					if (cacheStr.startsWith("1")) {
						regionList.add(cacheStr);
					} else if (cacheStr.startsWith("2")) {
						countyList.add(cacheStr);
					} else if (cacheStr.startsWith("3")) {
						hospitalList.add(cacheStr);
					} else if (cacheStr.startsWith("4")) {
						schoolList.add(cacheStr);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (strReader != null) {
					strReader.close();
				}
				if (lineNumberReader != null) {
					lineNumberReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
