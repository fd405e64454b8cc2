/*
 * Caches news in two ways. Each NewsInfo is Java-serialized to its own file, named by its id,
 * under news_temp in the app cache directory, and the recommended list is serialized to the
 * private file recommend_news. Per-item write, read and existence checks are synchronized on the
 * class, so they never interleave with one another; the size check and deletions are not
 * synchronized. checkNewsCacheSize removes only entries older than two days once the directory
 * passes 200 MB, while deleteNewsCache clears everything.
 */
package com.elraro.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public final class NewsCacheUtils {
	private static final String RECOMMEND_NEWS = "recommend_news";


	private static String getNewsCacheDir(Context context) {
		return getInternalCacheDir(context);
	}

	/**
	 * Returns null when the id resolves outside the cache directory or the path cannot be
	 * resolved. Example: "../x" canonicalises to a sibling of news_temp and is rejected. An empty
	 * id resolves to the directory itself, which lacks the trailing separator, so it is rejected
	 * too.
	 */
	private static File getNewsCacheFile(Context context, String newsId) {
		File dir = new File(getNewsCacheDir(context));
		File file = new File(dir, newsId);
		try {
			String dirPath = dir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(dirPath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	private static String getExternalCacheDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/elraroSearch/news_temp";
	}

	private static String getInternalCacheDir(Context context) {
		return context.getCacheDir().getPath() + "/news_temp";
	}

	public static synchronized void writeCacheFile(Context context,NewsInfo obj) {
		if(obj!=null){
			File file = getNewsCacheFile(context, obj.getId());
			// An existing file is never overwritten, so the first cached copy for an id is kept.
			if(file!=null&&!file.exists()){
				if(!file.exists()){
					file.getParentFile().mkdirs();
				}
				ObjectOutputStream oos = null;
				try {
					oos = new ObjectOutputStream(new FileOutputStream(file));
					oos.writeObject(obj);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed write, for example a NotSerializableException, deletes the partial
					// file so that later reads do not meet a truncated stream.
					file.delete();
				}finally{
					if(oos!=null){
						try {
							oos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null for a rejected id, a missing file, an unreadable stream or an object that is
	 * not a NewsInfo.
	 */
	public static synchronized NewsInfo readCacheFile(Context context, String newsId) {
		File file = getNewsCacheFile(context, newsId);
		if(file!=null&&file.exists()){
			NewsInfo obj = null;
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				Object tmp = ois.readObject();
				if(tmp!=null&&tmp instanceof NewsInfo){
					obj = (NewsInfo) tmp;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}finally{
				// Closing the object stream also closes the file stream beneath it; the file
				// stream is closed on its own only when the object stream was never built.
				if(ois!=null){
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return obj;
		}
		return null;
	}

	/**
	 * Adds file lengths recursively. If listFiles returns null, as it does for a plain file, the
	 * exception is caught and the sum gathered so far is returned.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static void checkNewsCacheSize(Context context) {
		File file = new File(getNewsCacheDir(context));
		if(file!=null&&file.exists()&&file.isDirectory()){
			long length = getFolderSize(file);
			// 200 * 1024 * 1024 = 209,715,200 bytes; passing true makes deleteFolderFile remove
			// only files older than two days.
			if(length>200*1024*1024){
				deleteFolderFile(file.getAbsolutePath(), true);
			}
		}
	}

	public static void deleteNewsCache(Context context) {
		File file = new File(getNewsCacheDir(context));
		if(file!=null&&file.exists()&&file.isDirectory()){
			deleteFolderFile(file.getAbsolutePath(), false);
		}
	}

	/**
	 * Recurses into directories. A directory is deleted only if it is already empty when listed,
	 * so directories emptied in this pass stay until a later call. Files are deleted outright when
	 * deleteThisPath is false, and only when older than two days when it is true.
	 */
	private static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if(file!=null){
					if (file.isDirectory()) {
						File files[] = file.listFiles();
						if(files.length > 0){
							for (int i = 0; i < files.length; i++) {
								deleteFolderFile(files[i].getAbsolutePath(), deleteThisPath);
							}
						}else{
							file.delete();
						}
					}else{
						if(deleteThisPath){
							long lastModifiedTime = file.lastModified();
							// 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms; a file last changed three
							// days ago is deleted, and one changed yesterday is kept.
							if(System.currentTimeMillis() > (lastModifiedTime + 2 * 24 * 60 * 60 * 1000L)){
								file.delete();								
							}			
						}else{
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


    /**
     * Deserializes the whole object instead of only testing that the file exists, so a corrupt or
     * incompatible file counts as absent; any exception gives false.
     */
    public static synchronized boolean checkNewsExists(Context mContext, String newsId) {
        try {
            File file = getNewsCacheFile(mContext, newsId);
            if(file!=null&&file.exists()){
				FileInputStream fis = new FileInputStream(file);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					Object tmp = ois.readObject();
					if(tmp!=null){
						return true;
					}
				} finally {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	public static List<ListItemInfo> getRecommendNewsCacheData(Context mContext) {
		if (mContext == null) return null;
		ObjectInputStream ois = null;
		List<ListItemInfo> obj = null;
		FileInputStream fs = null;
		try {
			fs = mContext.openFileInput(RECOMMEND_NEWS);
			ois = new ObjectInputStream(fs);
			// The cast does not check element types. A missing file raises FileNotFoundException,
			// an IOException, and the method returns null.
			obj = (List<ListItemInfo>) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}

	public static void saveRecommendNewsCacheData(Context mContext, List<ListItemInfo> mBuffer) {
		// A null or empty list is not written, so the previously saved list stays in place;
		// otherwise MODE_PRIVATE replaces the file's content.
		if (mContext == null || mBuffer == null || mBuffer.size()==0) {
			return;
		}
		ObjectOutputStream oos=null;
		try {
			FileOutputStream fos = mContext.openFileOutput(RECOMMEND_NEWS, Context.MODE_PRIVATE);
			 oos = new ObjectOutputStream(fos);
			oos.writeObject(mBuffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
