package mirevel.log;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * trcHandler gets every record. logHandler gets plain records only at ERROR and above (toInt() >=
 * 40000), but gets records with a cause at any level.
 */
public final class MixedLogHandler implements Closeable, Flushable, ILogHandler {
	private final ILogHandler trcHandler;// trc文件日志
	private final ILogHandler logHandler;// 指定级别的日志

	public MixedLogHandler(ILogHandler trcHandler, ILogHandler logHandler) {
		this.trcHandler = trcHandler;
		this.logHandler = logHandler;
	}

	@Override
	public void log(long ltms, TdLoggerLevel level, String format, Object[] args,Throwable cause) {
		// Only the cause's message goes to the trc log, not its stack trace. The message is joined
		// into the format string with each '%' doubled, so it is written as is. A null cause
		// throws before either handler is called.
		trcHandler.log(ltms, level, format + " : " + String.valueOf(cause.getMessage()).replace("%", "%%"), args);
		logHandler.log(ltms, level, format, args, cause);
	}

	@Override
	public void log(long ltms, TdLoggerLevel level, String format, Object[] args) {

		trcHandler.log(ltms, level, format, args);

		// 只有ERROR及以上级别才写入指定级别的日志
		if (level.toInt() >= TdLoggerLevel.ERROR.toInt()) {
			logHandler.log(ltms, level, format, args);
		}

	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("MixedLogHandler [trcHandler=");
		sb.append(trcHandler);
		sb.append(", logHandler=");
		sb.append(logHandler);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public void close() throws IOException {
		// If the first close throws, the second handler is not closed.
		if (trcHandler instanceof Closeable) {
			((Closeable) trcHandler).close();
		}
		if (logHandler instanceof Closeable) {
			((Closeable) logHandler).close();
		}
	}

	@Override
	public void flush() throws IOException {
		if (trcHandler instanceof Flushable) {
			((Flushable) trcHandler).flush();
		}
		if (logHandler instanceof Flushable) {
			((Flushable) logHandler).flush();
		}
	}

}
