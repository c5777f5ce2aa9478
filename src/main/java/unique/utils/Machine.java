package unique.utils;

import java.util.Properties;

/**
 * One saved server connection: server, port, user, image and name.
 */
public class Machine {
	/** Where a property is kept: APP properties are written to the config file. */
	public enum Type { APP }

	private Properties props = new Properties();

	public void setProperty(String key, String value, Type type) {
		props.setProperty(key, value);
	} //ENDM

	public String getProperty(String key) {
		return props.getProperty(key);
	} //ENDM

	public String toString() {
		return getProperty("name");
	} //ENDM
} //ENDC
