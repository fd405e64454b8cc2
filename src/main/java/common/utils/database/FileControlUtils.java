/*
 * Reads text from strings and files. It parses "#=#" key/value lines into a map, sorts lines into
 * five lists by their first digit, loads a file under the data directory into a string, and copies
 * one stream to another. Both parsers read the string line by line, skip lines that start with
 * "##", and put results into the map or lists the caller passes in. File reading returns whatever
 * bytes it got, which is an empty string when the file cannot be opened.
 */
package common.utils.database;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * 文件及字符串数据的读取操作
 * 
 */
public class FileControlUtils {

	private static FileControlUtils fileControlUtils = new FileControlUtils();

	public static FileControlUtils getInstance() {
		return fileControlUtils;
	}

	/**
	 * 将字符串中以"#=#"分隔的键值行存入map，跳过以"##"开头的行
	 */
	public void getStringList(String strdata, Map<String, String> data) {

		StringReader readString = null;
		LineNumberReader reader = null;

		String cacheStr = null;

		try {

			// Lines without "#=#" (blank ones too) are skipped. Text after a second separator is
			// dropped, and a repeated key keeps its last value.
			readString = new StringReader(strdata);
			reader = new LineNumberReader(readString);
			while ((cacheStr = reader.readLine()) != null) {
				if (!(cacheStr.startsWith("##")) && cacheStr.contains("#=#")) {
					// The limit of -1 keeps trailing empty parts, so "key#=#" stores key with an
					// empty value instead of failing at s[1]. For example, "name#=#Tom" stores
					// name→Tom.
					String[] s = cacheStr.split("#=#", -1);
					data.put(s[0], s[1]);
				}
			}

		} catch (UnsupportedEncodingException u) {
			u.printStackTrace();
		} catch (IOException i) {
			i.printStackTrace();
		} finally {
			try {
				if (readString != null) {
					// Both readers wrap an in-memory string, so closing them releases no outside
					// resource.
					readString.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException i) {
				i.printStackTrace();
			}
		}
	}

	/**
	 * 按行首数字1~5将字符串中的各行分到对应列表，跳过以"##"开头的行
	 */
	public void getStringList(String strdata, List<String> list1,
			List<String> list2, List<String> list3, List<String> list4,
			List<String> list5) {

		StringReader readString = null;
		LineNumberReader reader = null;

		String cacheStr = null;

		try {

			readString = new StringReader(strdata);
			reader = new LineNumberReader(readString);
			while ((cacheStr = reader.readLine()) != null) {
				if (!(cacheStr.startsWith("##"))) {
					// Only the first character decides the list: "12abc" goes to list1, while "6x"
					// and empty lines go nowhere. Lines keep their digit prefix.
					if (cacheStr.startsWith("1")) {
						list1.add(cacheStr);
					} else if (cacheStr.startsWith("2")) {
						list2.add(cacheStr);
					} else if (cacheStr.startsWith("3")) {
						list3.add(cacheStr);
					} else if (cacheStr.startsWith("4")) {
						list4.add(cacheStr);
					} else if (cacheStr.startsWith("5")) {
						list5.add(cacheStr);
					}
				}
			}

		} catch (UnsupportedEncodingException u) {
			u.printStackTrace();
		} catch (IOException i) {
			i.printStackTrace();
		} finally {
			try {
				if (readString != null) {
					readString.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException i) {
				i.printStackTrace();
			}
		}
	}

	/**
	 * 获取主数据的字符串
	 * 
	 * @return
	 */
	public String getMainStringFromFile() {
		// The path is resolved below Environment.getDataDirectory() rather than used as an
		// absolute path.
		String fileName = "/data/com.elraro/datacache/mainData.data";
		String str = getStringFromFile(fileName);
		return str;
	}

	public String getStringFromFile(String fileName) {
		FileInputStream in = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// File(parent, child) joins the child onto the data directory even when the child begins
		// with a slash.
		File file = new File(Environment.getDataDirectory(), fileName);
		try {
			in = new FileInputStream(file);
			byte[] b = new byte[1024];
			int len = -1;
			// 读取文件中的内容到b[]数组
			while ((len = in.read(b)) != -1) {
				// 将读到的内容b[]先缓存,读完后再整体转换成字符串
				bos.write(b, 0, len);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Bytes are decoded with the platform default charset. If opening or reading fails, the
		// bytes read so far are returned, which is an empty string when the file is missing.
		return bos.toString();
	}

	public static boolean copyFile(InputStream in, OutputStream out)
			throws Exception {
		// Returns false without touching either stream when one of them is null.
		if (in == null || out == null) {
			return false;
		}
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
		// Both streams are closed after a full copy, so callers must not use them afterwards. Read
		// and write errors are not caught here; they propagate to the caller.
		out.close();
		in.close();
		return true;
	}

}
