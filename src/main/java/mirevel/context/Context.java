package mirevel.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's registry of instances by type.
 */
public class Context {

	private static final Context prototype = new Context();

	private final Map<Class<?>, Object> instances = Collections.synchronizedMap(new HashMap<Class<?>, Object>());

	public static Context getPrototype() {
		return prototype;
	}

	public <T> void setInstance(Class<T> type, T instance) {
		instances.put(type, instance);
	}

	/**
	 * The instance registered under type, or null when there is none.
	 */
	public static <T> T getInstance(Class<T> type) {
		return type.cast(prototype.instances.get(type));
	}
}
