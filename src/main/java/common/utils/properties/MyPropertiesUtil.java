/*
 * Reads the class-path resource citycode.properties into a Properties object whose key/value pairs
 * JsonUtil.getCityNumber matches against addresses.
 */
package common.utils.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MyPropertiesUtil extends Properties {

	
	private static final long serialVersionUID = 1L;
	
	
	private static MyPropertiesUtil propertiesUtil = null;
	

	private MyPropertiesUtil(String propertiesName){
		// try-with-resources closes the stream; a load failure is only printed and leaves no
		// entries.
		try (InputStream in = MyPropertiesUtil.class.getClassLoader().getResourceAsStream(propertiesName)) {
			super.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static MyPropertiesUtil getInstance(){
		
		// Builds a new instance from citycode.properties whenever the static field is null.
		return propertiesUtil == null ? new MyPropertiesUtil("citycode.properties") : propertiesUtil;
	}
	

	public String getValue(String key) {
		return super.getProperty(key);
	}
}
