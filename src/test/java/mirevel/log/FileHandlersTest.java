/*
 * Checks the file handlers. TdFileHandler writes full date stamps, creates missing folders and
 * rolls a file over once it passes MAX_FILE_SIZE. TdDynFileHandler2 picks its file again for every
 * record and stamps only the time of day. TdDynFileHandler buffers records until a flush or until
 * its cache fills. The last test has two threads log through shared and separate handlers at the
 * same time. The read and logToBareName helpers are also used by TdLoggerTest.
 */
package mirevel.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Function;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHandlersTest {

	/**
	 * Time-of-day stamp without a date, written by the dynamic and buffered handlers.
	 * LoggersTest.STAMP is the full date-time form.
	 */
	static final String TIME = "\\d{2}:\\d{2}:\\d{2},\\d{3}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Logs "x" through a handler made on a file name with no folder part, in the working folder.
	 */
	static String logToBareName(Function<String, ILogHandler> handler) throws IOException {
		// The nanoTime suffix keeps file names from clashing across runs. A bare name has no
		// parent folder, so File.getParentFile() is null for it, and each handler must still write
		// the file.
		File file = new File("mirevel-test-" + System.nanoTime() + ".log");
		try {
			new TdLogger("app", TdLoggerLevel.INFO, handler.apply(file.getName())).info("x");
			return read(file);
		} finally {
			// The delete sits in finally so the working folder is cleared even when the read or an
			// assertion fails.
			file.delete();
		}
	}

	@Test
	public void fileLogMakesFoldersAndRollsOverPast5M() throws IOException {
		File file = new File(tmp.getRoot(), "a/b/app.log");
		TdFileHandler handler = new TdFileHandler(file.getPath());
		handler.log(0L, TdLoggerLevel.INFO, "first %d", new Object[] { 1 });
		assertTrue(read(file).matches(LoggersTest.STAMP + " INFO - first 1\\R"));

		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			// Growing the file to one byte past the limit, without writing records, forces the
			// next log call to roll it over.
			raf.setLength(TdFileHandler.MAX_FILE_SIZE + 1);
		}
		handler.log(0L, TdLoggerLevel.ERROR, "second", new Object[0]);
		assertTrue(read(file).matches(LoggersTest.STAMP + " ERROR - second\\R"));
		// The test expects exactly one rolled file, named app.log plus a numeric suffix, holding
		// the old MAX_FILE_SIZE + 1 bytes. It also expects app.log to restart with only the second
		// record.
		File[] rolled = file.getParentFile().listFiles((dir, name) -> name.matches("app\\.log\\.\\d+"));
		assertEquals(1, rolled.length);
		assertEquals(TdFileHandler.MAX_FILE_SIZE + 1, rolled[0].length());

		assertTrue(logToBareName(TdFileHandler::new).matches(LoggersTest.STAMP + " INFO - x\\R"));
	}

	@Test
	public void dynamicFileIsChosenAtEachRecord() throws IOException {
		File first = new File(tmp.getRoot(), "x/1.log");
		File second = new File(tmp.getRoot(), "2.log");
		// The one-element array lets the supplier lambda see the target change between calls. The
		// test expects the first file, including its missing x folder, to be created on the first
		// record.
		File[] target = { first };
		TdDynFileHandler2 handler = new TdDynFileHandler2(() -> target[0]);
		handler.log(0L, TdLoggerLevel.INFO, "one", new Object[0]);
		target[0] = second;
		handler.log(0L, TdLoggerLevel.WARN, "two", new Object[0]);
		assertTrue(read(first).matches(TIME + " INFO - one\\R"));
		assertTrue(read(second).matches(TIME + " WARN - two\\R"));

		assertTrue(logToBareName(TdDynFileHandler2::new).matches(TIME + " INFO - x\\R"));
	}

	@Test
	public void bufferedFileLogWritesOnFlushOrWhenFull() throws IOException {
		File file = new File(tmp.getRoot(), "buf.log");
		TdDynFileHandler handler = new TdDynFileHandler(file.getPath());
		handler.flush();
		handler.log(0L, TdLoggerLevel.INFO, "kept", new Object[0]);
		handler.log(0L, TdLoggerLevel.ERROR, "failed", new Object[0], new IllegalStateException("boom"));
		// Neither the empty flush nor the two log calls has created the file yet, which shows that
		// records wait in the buffer.
		assertFalse(file.exists());

		handler.flush();
		String[] lines = read(file).split("\\R");
		assertTrue(lines[0].matches(TIME + " INFO - kept"));
		assertTrue(lines[1].matches(TIME + " ERROR - failed"));
		// A record with a cause gets a third line that carries the cause's toString with the same
		// stamp and level.
		assertTrue(lines[2].matches(TIME + " ERROR - java.lang.IllegalStateException: boom"));

		// A cache size of 10 is small enough that the next record fills it and is written without
		// a flush. The (?s).* prefix in the check allows for the lines already in the file.
		handler.setCacheSize(10);
		handler.log(0L, TdLoggerLevel.INFO, "full", new Object[0]);
		assertTrue(read(file).matches("(?s).*" + TIME + " INFO - full\\R"));
	}

	static long count(File f, String line) throws IOException {
		return Files.readAllLines(f.toPath()).stream().filter(line::equals).count();
	}

	/**
	 * Two threads, each with its own record time, log at once through one buffered handler and
	 * through file handlers of their own: every record comes out whole, with its own time.
	 */
	@Test
	public void threadsLoggingAtOnceKeepEveryRecordWhole() throws Exception {
		File shared = new File(tmp.getRoot(), "shared.log");
		TdDynFileHandler buffered = new TdDynFileHandler(shared.getPath());
		// An unbounded cache keeps all 4000 records from both threads in the buffer until the
		// flush below, so the buffer is exercised under concurrent adds.
		buffered.setCacheSize(Integer.MAX_VALUE);
		// Two distinct ltms values let each thread's lines be told apart in the shared file.
		long[] times = { 0L, 1234567890123L };
		Thread[] threads = new Thread[2];
		for (int t = 0; t < 2; t++) {
			ILogHandler handler = Loggers.mappend(buffered, new TdFileHandler(new File(tmp.getRoot(), t + ".log").getPath()),
					new TdDynFileHandler2(new File(tmp.getRoot(), t + ".trc").getPath()));
			// Copied into an effectively final local so the thread lambda can capture it.
			long ltms = times[t];
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 2000; i++) {
					handler.log(ltms, TdLoggerLevel.INFO, "at %d", new Object[] { ltms });
				}
			});
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		buffered.flush();
		for (int t = 0; t < 2; t++) {
			Date time = new Date(times[t]);
			String record = " INFO - at " + times[t];
			// The expected stamps format ltms in the JVM's default time zone. The test therefore
			// expects handlers to stamp records from ltms rather than from the clock.
			String timeOfDay = new SimpleDateFormat("HH:mm:ss,SSS").format(time) + record;
			// Counting exact whole-line matches makes any torn or interleaved record lower the
			// count below 2000.
			assertEquals(2000, count(shared, timeOfDay));
			assertEquals(2000, count(new File(tmp.getRoot(), t + ".trc"), timeOfDay));
			assertEquals(2000, count(new File(tmp.getRoot(), t + ".log"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(time) + record));
		}
	}
}
