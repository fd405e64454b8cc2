/*
 * Persists the user's favorites as one Java-serialized List of ListItemInfo in the app's private
 * files directory. Every insert or delete reads the whole list, changes it in memory and rewrites
 * the file; those two methods are synchronized on the class, while reads are not. Writes go to a
 * .tmp file that is then renamed over the target.
 */
package com.elraro.util;

import android.content.Context;

import com.elraro.entity.ListItemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class FavCacheUtils {
	/** 存储新闻详情 */
	public static final int FLAG_DETAIL = 0x0b;
	/** 新闻列表详情 */
	public static final int FLAG_LIST = 0x0c;

	private static String getFavList(Context app) {
		return app.getFilesDir().getPath() + "/fav_list";
	}

	private static String getFavDetailList(Context app) {
		return app.getFilesDir().getPath() + "/fav_detail_list";
	}

	public static boolean queryFavNews(Context app, String id) {
		boolean flag = false;

		List<ListItemInfo> list = getFavNewsList(app);
		if (list != null) {
			for (ListItemInfo entity : list) {
				// The match ignores case and stops at the first hit; a missing file gives false.
				if (entity.getId().equalsIgnoreCase(id)) {
					flag = true;
					break;
				}
			}
		}

		return flag;
	}

	/**
	 * 收藏 插入缓存
	 * */
	public synchronized static void insertFavNews(Context app, ListItemInfo entity) {
		List<ListItemInfo> list = getFavNewsList(app);
		if (list == null) {
			list = new ArrayList<ListItemInfo>();
		}
		// New favorites go to the head, so the list reads newest first; duplicates are not
		// checked.
		list.add(0, entity);
		writeFile(new File(getFavList(app)), list);
	}

	/**
	 * 删除收藏
	 * */
	public synchronized static void deleteFavNews(Context app, String id) {
		List<ListItemInfo> list = getFavNewsList(app);
		if (list != null) {
			ListItemInfo befor = null;
			for (int i = 0; i < list.size(); i++) {
				ListItemInfo entity = list.get(i);
				if (entity.getId().equalsIgnoreCase(id)) {
					befor = entity;
					// Only the first matching entry is removed, and the file is rewritten only
					// when a match was found.
					list.remove(befor);
					writeFile(new File(getFavList(app)), list);
					break;
				}
			}
		}
	}

	public static List<ListItemInfo> getFavNewsList(Context app) {
		return readFile(new File(getFavList(app)));
	}

	/**
	 * 写数据到文件中
	 */
	private static void writeFile(File file, List<ListItemInfo> obj) {
		if (file != null) {
			// A null list deletes the stored file instead of writing anything.
			if (obj == null) {
				if (file != null && file.exists()) {
					file.delete();
				}
				return;
			}

			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}
			ObjectOutputStream objWriter = null;
			try {
				// Serializing into a side file leaves the existing file intact until the rename
				// succeeds.
				File tmp = new File(file.getPath() + ".tmp");
				objWriter = new ObjectOutputStream(new FileOutputStream(tmp));
				objWriter.writeObject(obj);
				objWriter.close();
				if (!tmp.renameTo(file)) {
					throw new IOException("rename failed: " + tmp);
				}
			} catch (Exception e) {
				// Write errors are printed and swallowed, and the previous file is left in place.
				e.printStackTrace();
			} finally {
				if (objWriter != null) {
					try {
						objWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 从本地文件中读取数据
	 */
	@SuppressWarnings("unchecked")
	private static List<ListItemInfo> readFile(File file) {
		if (file != null) {

			if (file.exists()) {
				ObjectInputStream objReader = null;
				try {
					objReader = new ObjectInputStream(new FileInputStream(file));
					Object obj = objReader.readObject();
					// Any List passes this check; element types are not verified until the items
					// are used.
					if (obj != null && obj instanceof List<?>) {
						return (List<ListItemInfo>) obj;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (objReader != null) {
						try {
							objReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// Null covers a missing file, a read or deserialization error, and content that is not a
		// List.
		return null;
	}
}
