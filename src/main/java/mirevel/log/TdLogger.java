/*
 * Filters records by level and passes each one, stamped with the current time, to a single
 * handler. A level method forwards only when the logger's level number is no larger than the
 * message level's number, so raising the logger's level silences the lower ones. close and flush
 * are passed on only when the handler implements Closeable or Flushable.
 */
package mirevel.log;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public class TdLogger implements Closeable, Flushable, ILog {

	protected ILogHandler handler;

	private TdLoggerLevel level;
	private final String name;

	/**
	 * These overloads skip the level check. Only debug, info and the other level methods apply it.
	 */
	public void log(TdLoggerLevel level, String format, Object[] args) {
		handler.log(System.currentTimeMillis(), level, format, args);
	}

	public void log(TdLoggerLevel level, String format, Object[] args, Throwable e) {
		handler.log(System.currentTimeMillis(), level, format, args, e);
	}

	public TdLogger(String name, TdLoggerLevel level, ILogHandler handler) {
		this.name = name;
		this.level = level;
		this.handler = handler;
	}

	public String getName() {
		return name;
	}

	public TdLoggerLevel getLevel() {
		return level;
	}

	public boolean isDebugEnabled() {

		// Each isXEnabled test matches the one in its log method, so callers can skip building
		// arguments that would be dropped.
		if (level.toInt() <= TdLoggerLevel.DEBUG.toInt())
			return true;
		else
			return false;
	}

	public boolean isInfoEnabled() {

		if (level.toInt() <= TdLoggerLevel.INFO.toInt())
			return true;
		else
			return false;
	}

	public boolean isWarnEnabled() {

		if (level.toInt() <= TdLoggerLevel.WARN.toInt())
			return true;
		else
			return false;
	}

	public boolean isErrorEnabled() {

		if (level.toInt() <= TdLoggerLevel.ERROR.toInt())
			return true;
		else
			return false;
	}

	public boolean isFatalEnabled() {

		if (level.toInt() <= TdLoggerLevel.FATAL.toInt())
			return true;
		else
			return false;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("TdLogger [_level=");
		sb.append(level);
		sb.append(", _name=");
		sb.append(name);
		sb.append(", handler=");
		sb.append(handler);
		sb.append("]");
		return sb.toString();
	}

	public void debug(String format, Object... args) {
		if (level.toInt() <= TdLoggerLevel.DEBUG.toInt())
			log(TdLoggerLevel.DEBUG, format, args);
	}

	public void info(String format, Object... args) {
		if (level.toInt() <= TdLoggerLevel.INFO.toInt()) {
			log(TdLoggerLevel.INFO, format, args);
		}
	}

	public void warn(String format, Object... args) {
		if (level.toInt() <= TdLoggerLevel.WARN.toInt())
			log(TdLoggerLevel.WARN, format, args);
	}

	public void error(String format, Object... args) {
		if (level.toInt() <= TdLoggerLevel.ERROR.toInt())
			log(TdLoggerLevel.ERROR, format, args);
	}

	public void error(Throwable cause, String format, Object... args) {
		if (level.toInt() <= TdLoggerLevel.ERROR.toInt())
			log(TdLoggerLevel.ERROR, format, args, cause);
	}

	public void fatal(String format, Object... args) {
		if (level.toInt() <= TdLoggerLevel.FATAL.toInt())
			log(TdLoggerLevel.FATAL, format, args);
	}

	public void fatal(Throwable cause, String format, Object... args) {
		if (level.toInt() <= TdLoggerLevel.FATAL.toInt())
			log(TdLoggerLevel.FATAL, format, args, cause);
	}

	/**
	 * The throwable is passed as a %s argument, so only its toString is logged, without the stack
	 * trace, and only when WARN is enabled.
	 */
	public void ignore(Throwable cause) {
		warn("IGNORED %s", cause);
	}

	/**
	 * Goes through Loggers.toLevel, so "yes" means INFO and the digits 1 to 6 name levels.
	 */
	public void setLogLevel(String levelOrInt) {
		// 修改日志级别
		this.level = Loggers.toLevel(levelOrInt);
	}

	public void closeQuietly(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			// The failure is logged here at ERROR with its exception and is not rethrown.
			error(e, "IOException should not have been thrown.");
		}
	}

	public void close() throws IOException {
		if (handler instanceof Closeable) {
			((Closeable) handler).close();
		}
	}

	public void flush() throws IOException {
		if (handler instanceof Flushable) {
			((Flushable) handler).flush();
		}
	}

	/**
	 * Also skips the level check, and uses the caller's timestamp instead of the current time.
	 */
	@Override
	public void log(long ltms, TdLoggerLevel level, String format, Object... args) {
		handler.log(ltms, level, format, args);
	}
}
