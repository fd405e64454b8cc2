/*
 * Looks up a MIME type from a file's extension.
 */
package common.utils.resource;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 按文件扩展名取打开文件用的 MIME 类型
 */
public class MIMEUtils {

	/**
	 * 无扩展名或不认识的扩展名时为任意类型
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
		return type == null ? "*/*" : type;
	}
}
