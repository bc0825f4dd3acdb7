package mirevel.log;

import java.io.Closeable;

/**
 * What callers reach through a logger, such as the ones Loggers builds.
 */
public interface ILog {

	void debug(String format, Object... args);

	void info(String format, Object... args);

	void warn(String format, Object... args);

	void error(String format, Object... args);

	void error(Throwable cause, String format, Object... args);

	void fatal(String format, Object... args);

	void fatal(Throwable cause, String format, Object... args);

	void closeQuietly(Closeable stream);

	void log(long ltms, TdLoggerLevel level, String format, Object... args);
}
