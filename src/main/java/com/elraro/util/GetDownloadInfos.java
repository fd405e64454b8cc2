/*
 * Stores resumable-download progress for DownloadAsyncTask in the download_info table, where
 * saveInfos keeps one row per URL. A single shared instance holds the first Context ever passed to
 * getInstance. Each synchronized method opens its own database through a new helper and closes it
 * before returning, so no connection is held between calls. Failures are printed and swallowed,
 * and the method then returns its default result.
 */
package com.elraro.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.db.DatabaseHelper;
import com.elraro.model.DownloadInfo;

public class GetDownloadInfos {
	private Context context;
	private static GetDownloadInfos dao = null;

	private GetDownloadInfos(Context context) {
		this.context = context;
	}

	/**
	 * Once the instance exists, later contexts are ignored.
	 */
	public static GetDownloadInfos getInstance(Context context) {
		if (dao == null) {
			dao = new GetDownloadInfos(context);
		}
		return dao;
	}

	/**
	 * Returns null if opening fails; callers then throw inside their own try blocks and fall back
	 * to their defaults.
	 */
	public SQLiteDatabase getConnection() {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = new DatabaseHelper(context,
					"book_DB");
			db = helper.getReadableDatabase();
		} catch (Exception e) {
		}
		return db;
	}

	/**
	 * 数据库中没有该应用的下载记录时返回true
	 * 
	 * @param appname
	 * @return
	 */
	public synchronized boolean isHasInfors(String appname) {
		boolean flag = false;
		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		int result = -1;

		try {
			String sql = "select count(*)  from download_info where appname=?";

			cursor = database.rawQuery(sql, new String[] { String.valueOf(appname) });
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (null != cursor) {
				cursor.close();
			}
		}
		// Only a successful count of zero returns true. A failed query leaves result at -1 and
		// returns false, which DownloadAsyncTask reads as a record existing.
		if (result == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 保存下载的具体信息
	 * 
	 * @param data
	 */
	public synchronized void saveInfos(DownloadInfo data) {

		delete(data.getUrl());// 每次保存前先删除以此url为主键的旧数据
		SQLiteDatabase database = getConnection();

		try {

			String sql = "insert into download_info(start_pos, end_pos,compelete_size,total_size,url,appname) values (?,?,?,?,?,?)";
			Object[] bindArgs = { data.getStartPos(), data.getEndPos(),
					data.getCompeleteSize(), data.getTotalSize(),
					data.getUrl(), data.getAppname() };
			database.execSQL(sql, bindArgs);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}

	}

	/**
	 * 得到下载具体信息
	 * 
	 * @param appname
	 * @return
	 */
	public synchronized DownloadInfo getInfo(String appname) {

		SQLiteDatabase database = getConnection();
		Cursor cursor = null;
		DownloadInfo data = null;
		try {
			String sql = "select start_pos, end_pos,compelete_size,total_size,url,appname from download_info where appname=?";
			cursor = database.rawQuery(sql, new String[] { String.valueOf(appname) });

			// If several rows share the name, the last one read wins; returns null when no row
			// matches.
			while (cursor.moveToNext()) {

				data = new DownloadInfo(cursor.getInt(0), cursor.getInt(1),
						cursor.getInt(2), cursor.getInt(3), cursor
								.getString(4), cursor.getString(5));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (null != cursor) {
				cursor.close();
			}
		}

		return data;
	}

	/**
	 * 更新当前下载进度
	 * 
	 * @param compeleteSize
	 * @param urlstr
	 * @param name
	 */
	public synchronized void updataInfos(long compeleteSize, String urlstr,
			String name) {
		SQLiteDatabase database = getConnection();

		try {

			// Matches by file name, whereas delete and saveInfos key on the URL; urlstr is not
			// used in the query.
			String sql = "update download_info set compelete_size=? where  appname=?";

			database.execSQL(sql, new Object[] { compeleteSize, String.valueOf(name) });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}

		}

	}

	/**
	 * 下载完成后删除对应的信息
	 * 
	 * @param url
	 */
	public synchronized void delete(String url) {
		SQLiteDatabase database = getConnection();

		try {

			database.delete("download_info", "url=?", new String[] { url });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
}
