/*
 * Builds initials from Chinese text using pinyin4j.
 */
package common.utils.activity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinYinUtils {

	/**
	 * 每个汉字取其拼音的首字母(大小写按 format)，其他字符原样保留
	 */
	public static String getPinYinHeadChar(String str, HanyuPinyinOutputFormat format) {
		StringBuilder head = new StringBuilder();
		for (char c : str.toCharArray()) {
			String[] pinyin = null;
			try {
				// Returns null for characters with no pinyin reading.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// For a character with several readings, the first is used; when the lookup fails or
			// is empty, the character itself is kept.
			head.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
		}
		return head.toString();
	}
}
