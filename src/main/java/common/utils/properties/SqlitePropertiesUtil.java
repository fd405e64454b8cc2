/*
 * Loads sqlite.properties from the class path into a Properties object and reads entries through
 * getValue.
 */
package common.utils.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SqlitePropertiesUtil extends Properties {


	private static final long serialVersionUID = 1L;

	private static SqlitePropertiesUtil propertiesUtil = null;

	private SqlitePropertiesUtil(String propertiesName) {
		// The stream is closed by try-with-resources; an IOException is only printed and leaves no
		// entries.
		try (InputStream in = SqlitePropertiesUtil.class.getClassLoader().getResourceAsStream(propertiesName)) {
			super.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static SqlitePropertiesUtil getInstance() {
		// Builds a new instance from sqlite.properties whenever the static field is null.
		return propertiesUtil == null ? new SqlitePropertiesUtil("sqlite.properties")
				: propertiesUtil;
	}

	/**
	 * Returns null for a key that is not present.
	 */
	public String getValue(String key) {
		return super.getProperty(key);
	}
}
