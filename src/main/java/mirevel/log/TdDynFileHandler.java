/*
 * Buffers formatted log lines in memory and appends them to the file in one open-write-close pass.
 * That happens once the buffer reaches cacheSize characters, or when flush is called. Lines carry
 * only a time of day, taken from ltms. log and flush both synchronize on the handler, so records
 * from different threads are not interleaved and a flush cannot overlap an append.
 */
package mirevel.log;

import com.google.common.base.Supplier;

import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.IllegalFormatException;

import org.apache.commons.lang.SystemUtils;

public class TdDynFileHandler extends TdDynFileHandler2 implements Flushable {
	/**
	 * The threshold counts buffered characters, not bytes. A value of 0 or less makes every record
	 * flush at once.
	 */
	private int cacheSize = 102400;// 100k

	public TdDynFileHandler(String f) {
		super(f);
	}

	public TdDynFileHandler(Supplier<File> fileSupplier) {
		super(fileSupplier);
	}

	private StringBuilder buffer = new StringBuilder(2000);

	public void setCacheSize(int aValue) {
		this.cacheSize = aValue;
	}

	@Override
	public synchronized void log(long ltms, TdLoggerLevel level, String format, Object[] args) {
		buffer.append(timeFormat.format(new Date(ltms))) // print date and time
				.append(' ')
				.append(level.toString())
				.append(' ')
				.append('-')
				.append(' ');

		try {

			// Formatting into a String first means a bad format adds only the error text, with no
			// partial message.
			buffer.append(String.format(format, args));

		} catch (IllegalFormatException e) {
			buffer.append("Format Error:" + e.getMessage());
			buffer.append(SystemUtils.LINE_SEPARATOR);
			buffer.append("format : [" + format + "]");
		} finally {
			buffer.append(SystemUtils.LINE_SEPARATOR);// println
		}

		if (buffer.length() >= cacheSize) {
			try {
				flush();
			} catch (IOException e) {
				e.printStackTrace();
			}// 刷新到日志文件
		}
	}

	@Override
	public void log(long ltms, TdLoggerLevel level, String format, Object[] args,
			Throwable e) {
		log(ltms, level, format, args);
		// The stack trace goes in as a %s argument, so a '%' inside it is not read as a format
		// specifier.
		log(ltms, level, "%s", new Object[] { stackTraceToString(e) });
	}

	public void dumpMsg2File(String message) {
		// 1.生成文件 2.关闭文件
		PrintStream out = open();
		if (out != null) {
			try {
				out.append(message);
			} finally {
				close(out);
			}
		}
	}

	@Override
	protected void writePrefix(PrintStream out, long ltms) {}

	private String stackTraceToString(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		return sw.toString();
	}

	@Override
	public synchronized void flush() throws IOException {
		String message = buffer.toString();

		// The buffer is cleared before the write, so if the file cannot be opened the buffered
		// lines are lost. trimToSize also gives back the grown capacity.
		buffer.delete(0, buffer.length());
		buffer.trimToSize();

		if (!"".equals(message)) {// 只有内容不为空的情况,才刷新到目标文件中.不打空文件.
			dumpMsg2File(message);
		}
	}

}
