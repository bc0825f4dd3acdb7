package mirevel.log;

/**
 * Writes one record somewhere. TdLogger hands every record to one of these.
 */
public interface ILogHandler {

	void log(long ltms, TdLoggerLevel level, String format, Object[] args);

	void log(long ltms, TdLoggerLevel level, String format, Object[] args, Throwable cause);

}
