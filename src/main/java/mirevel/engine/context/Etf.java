package mirevel.engine.context;

import java.util.HashMap;
import java.util.Map;

/**
 * The named fields of the record the current thread works on.
 */
public class Etf {

	private static final ThreadLocal<Map<String, String>> fields = ThreadLocal.withInitial(HashMap::new);

	public static void setChildValue(String key, String value) {
		fields.get().put(key, value);
	}

	/**
	 * The field's value, or null when it is not set.
	 */
	public static String getChildValue(String key) {
		return fields.get().get(key);
	}
}
