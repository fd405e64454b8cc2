/*
 * Exposes the class-path resource hakka.properties as a Properties object, with getValue as a
 * plain lookup by key.
 */
package common.utils.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil extends Properties {

	
	private static final long serialVersionUID = 1L;
	
	
	private static PropertiesUtil propertiesUtil = null;
	

	private PropertiesUtil(String propertiesName){
		// The stream is closed by try-with-resources; an IOException is only printed and leaves no
		// entries.
		try (InputStream in = PropertiesUtil.class.getClassLoader().getResourceAsStream(propertiesName)) {
			super.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static PropertiesUtil getInstance(){
		
		// Builds a new instance from hakka.properties whenever the static field is null.
		return propertiesUtil == null ? new PropertiesUtil("hakka.properties") : propertiesUtil;
	}
	

	public String getValue(String key) {
		return super.getProperty(key);
	}
}
