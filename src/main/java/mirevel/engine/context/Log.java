package mirevel.engine.context;

import java.io.Closeable;

import mirevel.context.Context;
import mirevel.log.ILog;
import mirevel.log.Loggers;

/**
 * The program's log: the ILog registered in Context, or a console logger at INFO when none is.
 */
public class Log {

	private static final ILog console = Loggers.consoleLogger("mirevel", "INFO");

	private static ILog get() {
		ILog log = Context.getInstance(ILog.class);
		return log != null ? log : console;
	}

	public static void info(String format, Object... args) {
		get().info(format, args);
	}

	public static void error(Throwable cause, String format, Object... args) {
		get().error(cause, format, args);
	}

	public static void closeQuietly(Closeable stream) {
		get().closeQuietly(stream);
	}
}
