/*
 * Opens the target file in append mode for each record, creating missing parent directories first.
 * Each line is prefixed with the time of day from ltms. If the open fails it returns null, and the
 * base class then drops the record.
 */
package mirevel.log;

import com.google.common.base.Supplier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;

import org.apache.commons.lang.time.FastDateFormat;

public class TdDynFileHandler2 extends AbstractFileHandler {

	public TdDynFileHandler2(String f) {
		super(f);
	}

	public TdDynFileHandler2(Supplier<File> fileSupplier) {
		super(fileSupplier);
	}

	static final FastDateFormat timeFormat = FastDateFormat.getInstance("HH:mm:ss,SSS");

	@Override
	protected void writePrefix(PrintStream out, long ltms) {
		out.append(timeFormat.format(new Date(ltms))); // print date and time
		out.append(' ');

	}

	@Override
	protected PrintStream openFile(File file) {

		if (!file.exists()) { // 创建日志目录
			if (file.isDirectory()) {
				file.mkdirs();
			} else if (!file.getAbsoluteFile().getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}

		try {
			return new PrintStream(new FileOutputStream(file, true));
		} catch (IOException e) {
			return null;
		}
	}

}
