/*
 * Helpers that build loggers and handlers. toLevel parses a level name or digit, the console and
 * stream factories wrap a TdLogger around a handler writing to a PrintStream, and mappend passes
 * each record on to several handlers. The stream handlers share println, which writes the time,
 * level and formatted message as one line. They swallow every Throwable, so a failed write never
 * reaches the caller.
 */
package mirevel.log;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;

public class Loggers {

	public static TdLoggerLevel toLevel(String levelOrInt) {

		TdLoggerLevel result = null;

		// Digits 1 to 6 must match exactly, while names match in any case. "yes" gives INFO and
		// "no" gives ERROR. Null matches no branch and goes to the fallback.
		if ((StringUtils.equals(levelOrInt, "1")) || (StringUtils.equalsIgnoreCase(levelOrInt, "INFO"))
				|| (StringUtils.equalsIgnoreCase(levelOrInt, "yes")))
			result = TdLoggerLevel.INFO;
		else if ((StringUtils.equals(levelOrInt, "2")) || (StringUtils.equalsIgnoreCase(levelOrInt, "DEBUG")))
			result = TdLoggerLevel.DEBUG;
		else if ((StringUtils.equals(levelOrInt, "3")) || (StringUtils.equalsIgnoreCase(levelOrInt, "WARN")))
			result = TdLoggerLevel.WARN;
		else if ((StringUtils.equals(levelOrInt, "4")) || (StringUtils.equalsIgnoreCase(levelOrInt, "ERROR"))
				|| (StringUtils.equalsIgnoreCase(levelOrInt, "no")))
			result = TdLoggerLevel.ERROR;
		else if ((StringUtils.equals(levelOrInt, "5")) || (StringUtils.equalsIgnoreCase(levelOrInt, "FATAL"))
				|| (StringUtils.equalsIgnoreCase(levelOrInt, "no")))
			result = TdLoggerLevel.FATAL;
		else if ((StringUtils.equals(levelOrInt, "6")) || (StringUtils.equalsIgnoreCase(levelOrInt, "OFF"))
				|| (StringUtils.equalsIgnoreCase(levelOrInt, "no")))
			result = TdLoggerLevel.OFF;
		else {
			// Any other text goes to TdLoggerLevel.toLevel, with ERROR as the default.
			result = TdLoggerLevel.toLevel(levelOrInt, TdLoggerLevel.ERROR);
		}

		return result;
	}

	/**
	 * A single shared instance formats timestamps for every handler built here.
	 */
	static final FastDateFormat df = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss,SSS");

	static void println(PrintStream out, TdLoggerLevel level, String format, Object... args) throws IOException {
		// The time is read when the line is written, not taken from ltms, so these handlers ignore
		// the ltms they receive.
		out.append(df.format(new Date()));
		out.append(' ');
		out.append(level.toString());
		out.append(' ');
		out.append('-');
		out.append(' ');
		// A bad format throws here, leaving a partial line with no newline. The handlers' catch
		// then discards the exception.
		out.format(format, args);
		out.println();
	}

	// ////////////////////////////CONSOLE/////////////////////////////

	public static ILog consoleLogger(String name, String levelOrInt) {
		// Each line starts with the logger name and a colon, before the timestamp.
		return new TdLogger(name, toLevel(levelOrInt), namedAppendableHandler(name, System.out));
	}

	// /////////////////////////Stream//////////////////////////////////////

	public static ILog printStreamLogger(final String name, final String levelOrInt, final PrintStream ps) {
		return new TdLogger(name, toLevel(levelOrInt), namedAppendableHandler(name, ps));
	}

	public static ILogHandler namedAppendableHandler(final String name, final PrintStream out) {

		return new ILogHandler() {

			@Override
			public void log(long ltms, TdLoggerLevel level, String format, Object[] args,
					Throwable cause) {
				try {
					out.append(name);// 加入名称
					out.append(':');

					println(out, level, format, args);

					// A null cause throws here after the message line is written, and the catch
					// below hides it.
					cause.printStackTrace(out);

				} catch (Throwable e) {
					// silence
				}
			}

			@Override
			public void log(long ltms, TdLoggerLevel level, String format, Object[] args) {
				try {
					out.append(name);
					out.append(':');
					println(out, level, format, args);
				} catch (Throwable e) {
					// silence
				}
			}
		};
	}

	public static ILogHandler appendableHandler(final PrintStream out) {

		return new ILogHandler() {

			@Override
			public void log(long ltms, TdLoggerLevel level, String format, Object[] args,
					Throwable cause) {
				try {
					println(out, level, format, args);
					cause.printStackTrace(out);
				} catch (Throwable e) {
					// silence
				}
			}

			@Override
			public void log(long ltms, TdLoggerLevel level, String format,
					Object[] arguments) {
				try {
					println(out, level, format, arguments);
				} catch (Throwable e) {
					// silence
				}
			}
		};
	}

	static void log2File(String format) {

	}

	/**
	 * Handlers run in array order. An exception from one stops the rest, since nothing is caught
	 * here.
	 */
	public static ILogHandler mappend(final ILogHandler... handlers) {

		return new ILogHandler() {

			@Override
			public void log(long ltms, TdLoggerLevel level, String format, Object[] args,
					Throwable cause) {
				for (ILogHandler handler : handlers) {
					handler.log(ltms, level, format, args, cause);
				}
			}

			@Override
			public void log(long ltms, TdLoggerLevel level, String format,
					Object[] arguments) {
				for (ILogHandler handler : handlers) {
					handler.log(ltms, level, format, arguments);
				}
			}
		};
	}

}
