package mirevel.log;

/**
 * Log levels. toInt() gives the value TdLogger compares with each level method's threshold.
 */
public enum TdLoggerLevel {
	DEBUG(10000), INFO(20000), WARN(30000), ERROR(40000), FATAL(50000), OFF(Integer.MAX_VALUE);

	private final int value;

	TdLoggerLevel(int value) {
		this.value = value;
	}

	public int toInt() {
		return value;
	}

	/**
	 * The level whose name matches, ignoring case, or defaultLevel when none does.
	 */
	public static TdLoggerLevel toLevel(String name, TdLoggerLevel defaultLevel) {
		for (TdLoggerLevel level : values()) {
			if (level.name().equalsIgnoreCase(name)) {
				return level;
			}
		}
		return defaultLevel;
	}
}
