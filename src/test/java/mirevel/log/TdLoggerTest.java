/*
 * Checks how TdLogger forwards to its handler. Level methods pass only at or above the logger's
 * level, while ignore, closeQuietly, log, flush and close each reach the handler. MixedLogHandler
 * sends every record to its trace handler and sends ERROR-and-above records, plus every record
 * with a cause, to its error handler. Recorder captures records as text and counts flushes and
 * closes.
 */
package mirevel.log;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.Closeable;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TdLoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Keeps each record as "LEVEL message" (and " / cause message"), and counts flushes and closes.
	 */
	static class Recorder implements ILogHandler, Closeable, Flushable {
		final List<String> records = new ArrayList<String>();
		int flushes, closes;

		public void log(long ltms, TdLoggerLevel level, String format, Object[] args) {
			records.add(level + " " + String.format(format, args));
		}

		public void log(long ltms, TdLoggerLevel level, String format, Object[] args, Throwable cause) {
			records.add(level + " " + String.format(format, args) + " / " + cause.getMessage());
		}

		public void flush() {
			flushes++;
		}

		public void close() {
			closes++;
		}
	}

	@Test
	public void levelMethodsLogOnlyAtOrAboveTheLoggersLevel() {
		// There are seven calls per logger. DEBUG passes all 7 and INFO 6, dropping debug. WARN
		// passes 5, and ERROR passes 4: two error and two fatal. FATAL passes 2 and OFF passes 0.
		int[] expected = { 7, 6, 5, 4, 2, 0 };
		for (TdLoggerLevel level : TdLoggerLevel.values()) {
			Recorder r = new Recorder();
			TdLogger logger = new TdLogger("t", level, r);
			logger.debug("m");
			logger.info("m");
			logger.warn("m");
			logger.error("m");
			logger.error(new Exception(), "m");
			logger.fatal("m");
			logger.fatal(new Exception(), "m");
			assertEquals(level.name(), expected[level.ordinal()], r.records.size());
			for (String record : r.records) {
				// Every recorded level must be at or above the logger's level.
				assertTrue(record, TdLoggerLevel.valueOf(record.split(" ")[0]).toInt() >= level.toInt());
			}
		}
	}

	@Test
	public void loggerLifeCycleReachesItsHandler() throws IOException {
		Recorder r = new Recorder();
		TdLogger logger = new TdLogger("t", TdLoggerLevel.WARN, r);
		// ignore records at WARN as "IGNORED " plus the exception's toString, so it passes the
		// WARN threshold.
		logger.ignore(new RuntimeException("x"));
		// A null stream produces no record.
		logger.closeQuietly(null);
		// An IOException from close becomes an ERROR record that carries the exception as its
		// cause.
		logger.closeQuietly(() -> {
			throw new IOException("disk");
		});
		// log bypasses the threshold, so a DEBUG record is kept even though the logger is at WARN.
		logger.log(0L, TdLoggerLevel.DEBUG, "raw %s", "y");
		logger.flush();
		logger.close();
		assertEquals(asList("WARN IGNORED java.lang.RuntimeException: x",
				"ERROR IOException should not have been thrown. / disk", "DEBUG raw y"), r.records);
		assertEquals(1, r.flushes);
		assertEquals(1, r.closes);
	}

	@Test
	public void traceLogPlusErrorLog() throws IOException {
		File trc = new File(tmp.getRoot(), "app.trc");
		File log = new File(tmp.getRoot(), "app.log");
		TdLogger logger = new TdLogger("t", TdLoggerLevel.INFO,
				new MixedLogHandler(new TdDynFileHandler2(trc.getPath()), new TdDynFileHandler(log.getPath())));
		logger.info("started");
		logger.error("failed");
		// The trace handler writes at once, but the error log stays unwritten until the flush.
		assertFalse(log.exists());
		logger.flush();
		String trcText = FileHandlersTest.read(trc);
		assertTrue(trcText.contains(" INFO - started") && trcText.contains(" ERROR - failed"));
		assertTrue(FileHandlersTest.read(log).matches(FileHandlersTest.TIME + " ERROR - failed\\R"));
	}

	@Test
	public void mixedHandlerSplitsByLevelAndCause() throws IOException {
		Recorder trc = new Recorder();
		Recorder err = new Recorder();
		MixedLogHandler mixed = new MixedLogHandler(trc, err);
		for (TdLoggerLevel level : TdLoggerLevel.values()) {
			mixed.log(0L, level, "m", new Object[0]);
		}
		// The trace handler receives the cause's message joined to the text with " : " through the
		// no-cause overload. The error handler gets the record with its cause even at DEBUG.
		mixed.log(0L, TdLoggerLevel.DEBUG, "d", new Object[0], new IOException("io"));
		mixed.flush();
		mixed.close();
		assertEquals(asList("DEBUG m", "INFO m", "WARN m", "ERROR m", "FATAL m", "OFF m", "DEBUG d : io"),
				trc.records);
		assertEquals(asList("ERROR m", "FATAL m", "OFF m", "DEBUG d / io"), err.records);
		// Each flush and close reaches both handlers once.
		assertEquals(asList(1, 1, 1, 1), asList(trc.flushes, trc.closes, err.flushes, err.closes));
	}
}
