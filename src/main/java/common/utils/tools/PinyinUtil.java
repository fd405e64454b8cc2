/*
 * Converts Chinese text to pinyin with pinyin4j and works with a SQL database through the shared
 * static Connection conn, which must be set before the query and insert methods run. checkType
 * classifies a character by Unicode range. FliterCharSequence first looks up a stored suffix for
 * the text; otherwise it cuts the text to its first run of Chinese characters. spell, getTerm and
 * cn2FirstSpell produce, in turn, the full lowercase pinyin, its first letter, and the initial of
 * each character. genetips inserts every prefix of a pinyin string as a row, while spectips builds
 * mixed hanzi-plus-pinyin prefix statements from KeyValue pairs and only prints them.
 */
package common.utils.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/*
 * 汉字转拼音类
 */
public class PinyinUtil {
	private final static Object[] Byte = null;
	/**
	 * Shared by every spell call, which sets its options again on each call.
	 */
	private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	static Connection conn = null;

	/**
	 * Pairs a source character (key) with its pinyin or lowercase form (value); spectips reads
	 * lists of these.
	 */
	public static class KeyValue {
		private String key;
		private String Value;

		public String getKey() {
			return this.key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return this.Value;
		}

		public void setValue(String Value) {
			this.Value = Value;
		}

	}

	enum CharType {
		DELIMITER, NUM, LETTER, OTHER, CHINESE
	}

	/**
	 * Full-width letters and digits in U+FF00–U+FFEF map to LETTER and NUM like their ASCII forms,
	 * and other full-width symbols map to DELIMITER. For example, U+FF21 is LETTER and U+FF13 is
	 * NUM.
	 */
	private static CharType checkType(char c) {
		if (c >= '\u4E00' && c <= '\u9fbb')
			return CharType.CHINESE;
		else if (c >= '\uff00' && c <= '\uffef') {
			if (c >= '\uff21' && c <= '\uff3a' || c >= '\uff41'
					&& c <= '\uff5a')
				return CharType.LETTER;
			else if (c >= '\uff10' && c <= '\uff19')
				return CharType.NUM;
			else
				return CharType.DELIMITER;
		} else if (c >= 0x0021 && c <= 0x007E) {
			// Printable ASCII outside 0-9, A-Z and a-z, such as '-' or '@', is a DELIMITER; the
			// space (0x20) lies outside every range tested and falls through to OTHER.
			if (c < '0' || c > '9' && c < 'A' || c > 'Z' && c < 'a' || c > 'z')
				return CharType.DELIMITER;
			if (c >= '0' && c <= '9')
				return CharType.NUM;
			else
				return CharType.LETTER;
		} else if (c >= '\u00a1' && c <= '\u00ff') {
			// Every character from U+00C0 to U+00FF counts as LETTER, including the multiplication
			// and division signs that lie in that range.
			if (c >= '\u00c0' && c <= '\u00ff')
				return CharType.LETTER;
			else
				return CharType.DELIMITER;
		} else {
			return CharType.OTHER;
		}
	}

	public static String FliterCharSequence(String str) {
		PreparedStatement stmt = null;
		String suffix = null;
		ResultSet rs = null;
		try {
			// A stored suffix for the exact text takes priority over the character scan below.
			stmt = conn.prepareStatement("select suffix from asstips where hanzi = ?;");
			stmt.setString(1, str);
			rs = stmt.executeQuery();
			// The row count is read from the cursor position after last(); when rows exist, the
			// suffix is taken from the first one.
			rs.last();
			int cnt = rs.getRow();
			if (cnt > 0) {
				rs.first();
				suffix = rs.getString(1);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (stmt != null)
					stmt.close();
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		if (suffix != null) {
			return suffix;
		}
		// Every Unicode punctuation character becomes '-', and only the text before the first one
		// is kept: "北京（朝阳）" becomes "北京-朝阳-" and then "北京".
		str = str.replaceAll("[\\pP]", "-");
		str = str.split("-", -1)[0];
		int strLength = str.length();
		int hb_index = -1;
		int he_index = -1;
		// Finds the first run of CHINESE characters: hb_index marks where it starts and he_index
		// the first non-Chinese character after it.
		for (int i = 0; i < strLength; i++) {
			char ch = str.charAt(i);
			if (checkType(ch) == CharType.CHINESE) {
				if (hb_index == -1) {
					hb_index = i;
				}
			} else {
				if (hb_index != -1) {
					he_index = i;
					break;
				}

			}
		}
		// With no Chinese character, the whole remaining text is returned. For example, "ab北京c"
		// gives hb_index 2 and he_index 4, so the result is "北京".
		if (hb_index == -1) {
			hb_index = 0;
		}
		if (he_index == -1) {
			he_index = str.length();
		}
		str = str.subSequence(hb_index, he_index).toString();
		suffix = str;
		return suffix;
	}

	public static String spell(String src) {
		// Lowercase output, no tone marks, and ü written as v.
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String[] arr;
		StringBuffer sb = new StringBuffer();
		int strLength = src.length();
		try {
			for (int i = 0; i < strLength; i++) {
				char ch = src.charAt(i);
				String b;
				KeyValue kv = new KeyValue();
				// Only ASCII capitals are lowercased here; everything else goes to pinyin4j, and
				// anything without a reading, such as digits, lowercase letters or spaces, is
				// dropped. For example, "ABc中" gives "abzhong".
				if (ch >= 'A' && ch <= 'Z') {
					b = String.valueOf(ch).toLowerCase();
					sb.append(b);
					kv.setKey(b);
					kv.setValue(b);
				} else {
					arr = PinyinHelper.toHanyuPinyinStringArray(ch, format);
					if (arr != null && arr.length > 0) {
						// For a character with several readings, only the first one pinyin4j
						// returns is used.
						sb.append(arr[0]);
						kv.setKey(String.valueOf(ch));
						kv.setValue(arr[0]);
					}
				}

			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		System.out.print(src + " <<<<<<<<<<<<<<<<<<<>>>>>>>>>>>>>>>>>>>>> "
				+ sb.toString());
		return sb.toString();
	}

	public static String getTerm(String term) {
		ArrayList<String> hash = new ArrayList<String>();
		String res = spell(term);
		// Returns "OT" when nothing could be spelled, as for an all-digit term; otherwise returns
		// the first letter of the pinyin.
		if(res==null||res.length()<=0){
			return "OT";
		} 
		String r = new StringBuilder(String.valueOf(res.toLowerCase().charAt(0))).toString();
		return r;
	}
	 /** 
     * 汉字转换位汉语拼音首字母，英文字符不变 
     * @param chinese 汉字 
     * @return 拼音 
     */  
    public static String cn2FirstSpell(String chinese){  
        StringBuffer pybf = new StringBuffer();  
        char[] arr = chinese.toCharArray();  
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();   
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);   
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);   
        for (int i = 0; i < arr.length; i++) {  
            // Characters above 128 contribute the first letter of their first reading; characters
            // up to 128 pass through unchanged.
            if (arr[i] > 128) {  
                try {  
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], defaultFormat);  
                    if (temp != null) {  
                        pybf.append(temp[0].charAt(0));  
                    }  
                } catch (BadHanyuPinyinOutputFormatCombination e) {  
                    e.printStackTrace();  
                }  
            } else {  
                pybf.append(arr[i]);  
            }  
        }  
        // \W removes everything except ASCII letters, digits and underscore, so "中国 A-1" goes from
        // "zg A-1" to "zgA1".
        return pybf.toString().replaceAll("\\W", "").trim();  
    }  


	public static void main(String[] args) {
  }

	/**
	 * Inserts one row per prefix of py, all sharing the same hz and fre: "bj" gives rows for "b"
	 * and "bj". The SQL string is only printed; the prepared statement performs the insert.
	 */
	private static void genetips(String py, String hz, long fre) {
		String tmp = new String();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement("insert into pytips values(?,?,?)");
			for (int i = 0; i < py.length(); ++i) {
				tmp += py.charAt(i);
				String sql = "insert into pytips values('" + tmp + "','" + hz
						+ "'," + String.valueOf(fre) + ")";
				System.out.println(sql);
				stmt.setString(1, tmp);
				stmt.setString(2, hz);
				stmt.setLong(3, fre);
				stmt.execute();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For each split point i from 1 to size-1, the keys before i form a hanzi prefix. The values
	 * of up to three following pairs are then appended one character at a time, and an insert is
	 * printed for each growing prefix; nothing is executed. For example, pairs 北/bei, 京/jing,
	 * 市/shi at i=1 print 北j, 北ji and so on up to 北jingshi. Every element must be a KeyValue, or
	 * the cast fails.
	 */
	private static void spectips(ArrayList arraylist, String hz, long fre) {
		String tmp = new String();
		int size = arraylist.size();
		for (int i = 1; i < size; ++i) {
			String hzpart = new String();
			for (int j = 0; j < i; ++j) {
				KeyValue kv = (KeyValue) arraylist.get(j);
				hzpart = hzpart + kv.getKey();
			}
			String pypart = new String();
			for (int j = i; j < size && (j - i) < 3; ++j) {
				KeyValue kv = (KeyValue) arraylist.get(j);
				String value = kv.getValue();
				for (int k = 0; k < value.length(); ++k) {
					pypart += value.charAt(k);
					String sql = "insert into pytips values('" + hzpart + pypart
							+ "','" + hz + "'," + String.valueOf(fre) + ")";
					System.out.println(sql);
				}
			}
		}
	}

}
