/*
 * Stamps each record with the full date and time, and rolls the file over when it grows past
 * MAX_FILE_SIZE. Both log methods are synchronized, so one record's size check, rename and append
 * never overlap with another thread's.
 */
package mirevel.log;

import com.google.common.base.Supplier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

import org.apache.commons.lang.time.FastDateFormat;

public class TdFileHandler extends AbstractFileHandler {

	/** 日志文件滚动策略 **/
	static final int MAX_FILE_SIZE = 1024 * 1024 * 5;// 5M

	static final String DATE_DIR_PATTERN = "yyyyMM"+ File.separator + "dd";

	static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss,SSS");

	public TdFileHandler(Supplier<File> fileSupplier) {
		super(fileSupplier);
	}

	public TdFileHandler(String f) {
		super(f);
	}

	@Override
	protected PrintStream openFile(File file) {
		String dst = file.getAbsolutePath();

		if (!file.exists()) { // 创建日志目录
			if (file.isDirectory()) {
				file.mkdirs();
			} else if (!file.getAbsoluteFile().getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		} else {
			// The check runs before writing. A file of 5242881 bytes is renamed to its path plus
			// "." and the current millis, and this record starts a new file at the original path.
			// Because the check happens only at open, a file can pass the limit by one record.
			if (file.length() > MAX_FILE_SIZE) {
				file.renameTo(new File(dst + "." + System.currentTimeMillis()));
				file = new File(dst);
			}
		}

		try {
			return new PrintStream(new FileOutputStream(file, true));
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void writePrefix(PrintStream out, long ltms) {
		out.append(dateFormat.format(new Date(ltms))); // print date and time
		out.append(' ');
	}

	@Override
	public synchronized void log(long ltms, TdLoggerLevel level, String format, Object[] args) {
		super.log(ltms, level, format, args);
	}

	@Override
	public synchronized void log(long ltms, TdLoggerLevel level, String format, Object[] args,
			Throwable e) {
		super.log(ltms, level, format, args, e);
	}

}
