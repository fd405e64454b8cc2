/*
 * Caches a list of news items by Java-serializing it to one file under the app's internal files
 * directory and reading it back. writeFile and readFile both build the path from getStorageDir and
 * getFileName. Errors are printed, and a failed read returns null.
 */
package com.elraro.util;

import android.content.Context;

import com.elraro.entity.ListItemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class NewsUtils {
	/**
	 * 存入缓存文件，obj为null时删除缓存文件
	 * 
	 * @param c
	 * @param obj
	 */
	public synchronized static void writeFile(Context c, List<ListItemInfo> obj) {
		File file = new File(getStorageDir(c), getFileName(c));
		// Passing null clears the cache.
		if (obj == null) {
			if (file != null && file.exists()) {
				file.delete();
			}
		} else {
			try {
				// Parent directories are created only when the file is missing; an existing file
				// is overwritten.
				if (!file.exists()) {
					File parent = file.getParentFile();
					parent.mkdirs();
				}
				ObjectOutputStream oos = new ObjectOutputStream(
						new FileOutputStream(file));
				oos.writeObject(obj);
				oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String getFileName(Context c) {
		return "news_cache.obj";
	}

	/**
	 * 对缓存文件进行读取
	 * 
	 * @param c
	 * @return
	 */
	public static List<ListItemInfo> readFile(Context c) {
		try {
			File file = new File(getStorageDir(c), getFileName(c));
			if (file != null && file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				Object obj;
				try {
					ObjectInputStream ois = new ObjectInputStream(
							fis);
					obj = ois.readObject();
				} finally {
					fis.close();
				}
				// Returns null when the file is absent or holds something other than a List; the
				// element type is not checked.
				if (obj != null && obj instanceof List) { 
					return (List<ListItemInfo>) obj;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getStorageDir(Context c) {
		String root = c.getFilesDir().getPath();
		return root + "/Elraro_search/news";
	}
}
