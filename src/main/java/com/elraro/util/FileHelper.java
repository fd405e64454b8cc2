/*
 * Reads and writes UTF-8 text files and Java-serialized objects. Failures print a stack trace and
 * give a neutral result instead of throwing. Text paths resolve through
 * NewsApplication.getFileDirectory(dirName), while object paths resolve under the app's internal
 * files directory. Every stream is closed through close(), which accepts null.
 */
package com.elraro.util;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件读写：文本文件放在 NewsApplication.getFileDirectory(dir) 下（有 SD 卡时在 SD 卡上，卸载后仍在），
 * 对象文件放在应用文件目录下。
 */
public class FileHelper {

	/**
	 * 读取文本文件，文件不存在或读取失败时返回 ""
	 */
	public static String getStringFromFile(String fileName, String dirName) {
		File file = new File(NewsApplication.getInstance().getFileDirectory(dirName), fileName);
		if (!file.exists()) {
			return "";
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length, and the loop fills it until it is full or
			// the stream ends. A short read returns only the bytes actually read; reading 0 bytes
			// gives "".
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int len;
			while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
				off += len;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * 把文本写入文件（覆盖），失败时只打印异常
	 */
	public static void writeStringToFile(String content, String dirName, String fileName) {
		File dir = NewsApplication.getInstance().getFileDirectory(dirName);
		FileOutputStream out = null;
		try {
			// Creates missing directories; if that fails, the FileOutputStream constructor throws
			// and the text is not written.
			dir.mkdirs();
			out = new FileOutputStream(new File(dir, fileName));
			out.write(content.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 读取序列化对象，文件不存在或读取失败时返回 null
	 */
	public static Object readObjectFromFile(Context context, String dirName, String fileName) {
		File file = new File(new File(context.getFilesDir(), dirName), fileName);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 写入序列化对象
	 * 
	 * @param append 追加到文件末尾，否则覆盖
	 * @param handler 不为 null 时写完发送消息：what 为 1 成功，0 失败
	 */
	public static void writeObjectToFile(Context context, Object obj, String dirName, String fileName,
			boolean append, Handler handler) {
		File dir = new File(context.getFilesDir(), dirName);
		ObjectOutputStream out = null;
		int what = 1;
		try {
			dir.mkdirs();
			// With append true, a new ObjectOutputStream header is written after the existing
			// data. readObjectFromFile reads a single object, so it returns the first object ever
			// written to that file.
			out = new ObjectOutputStream(new FileOutputStream(new File(dir, fileName), append));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
			what = 0;
		} finally {
			close(out);
		}
		// Sent only after close(), so when what is 1 the file is fully written.
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
