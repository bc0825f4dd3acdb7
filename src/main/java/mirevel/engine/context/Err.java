package mirevel.engine.context;

/**
 * Reports the program's errors.
 */
public class Err {

	/**
	 * Logs message at ERROR with the cause's trace.
	 */
	public static void addError(Throwable cause, String message) {
		Log.error(cause, "%s", message);
	}
}
