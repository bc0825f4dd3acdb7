/*
 * Writes each log record to a file by opening it, writing that one record and closing it again, so
 * no stream is held open between calls. Subclasses decide how the file is opened (openFile) and
 * what goes in front of the level (writePrefix). Both log methods call open, then writePrefix,
 * then write the level and the formatted message, and close the stream in a finally block. The
 * file is fetched from the supplier on every open, so a supplier can hand back a different file on
 * each call.
 */
package mirevel.log;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.io.File;
import java.io.PrintStream;
import java.util.IllegalFormatException;

public abstract class AbstractFileHandler implements ILogHandler {
    /**
     * 输出文件
     */
    protected final Supplier<File> fileSupplier;

    public AbstractFileHandler(Supplier<File> fileSupplier) {
        this.fileSupplier = fileSupplier;
    }

    public AbstractFileHandler(String dst) {
        // The File is built once here, and open gets this same instance every time.
        this(Suppliers.ofInstance(new File(dst)));
    }

    /**
     * 关闭文件句柄
     */
    public void close(PrintStream printStream) {
        // Accepts null, which is what open returns when a subclass cannot open the file.
        if (printStream != null) {
            printStream.flush();
            printStream.close();
        }
    }

    /**
     * 由子类实现如何打开文件
     */
    public PrintStream open() {
        // The supplier is asked again on each call, so the file is resolved per record and not at
        // construction.
        return openFile(fileSupplier.get());
    }

    protected abstract PrintStream openFile(File file);

    public void log(long ltms, TdLoggerLevel level, String format, Object[] args) {
        PrintStream printStream = open();
        // A null stream means the file could not be opened, and the record is dropped with no
        // error.
        if (printStream != null) {
            try {
                writePrefix(printStream, ltms);
                printStream.append(level.toString());
                printStream.append(' ');
                printStream.append('-');
                printStream.append(' ');
                // If formatting fails, the prefix and level are already written, so "Format
                // Error:" follows them on the same line and the arguments are not written.
                printStream.format(format, args);
                printStream.println();
            } catch (IllegalFormatException ex) {
                printStream.println("Format Error:" + ex.getMessage());
                printStream.println("format : " + format);
            } finally {
                close(printStream);
            }
        }
    }

    /**
     * 写入日志信息最前面
     */
    protected abstract void writePrefix(PrintStream out, long ltms);

    public void log(long ltms, TdLoggerLevel level, String format, Object[] args,
            Throwable e) {
        PrintStream printStream = open();
        if (printStream != null) {
            try {
                writePrefix(printStream, ltms);
                printStream.append(level.toString());
                printStream.append(' ');
                printStream.append('-');
                printStream.append(' ');
                printStream.format(format, args);
                // There is no println before this, so the stack trace text starts right after the
                // message on the same line. A null e throws NullPointerException, which this catch
                // does not handle, but finally still closes the stream.
                e.printStackTrace(printStream);
            } catch (IllegalFormatException ex) {
                printStream.println("Format Error:" + ex.getMessage());
                printStream.println("format : " + format);
            } finally {
                close(printStream);
            }
        }

    }

}
