/*
 * Checks the Loggers factories and TdLogger level handling. Console and print-stream loggers
 * prefix each record with "name:", while the plain appendable handler does not. mappend feeds its
 * handlers in argument order. The tests also cover how text maps to a level. STAMP and stdoutOf
 * are reused by the other tests.
 */
package mirevel.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LoggersTest {

	/**
	 * Full date-time stamp. FileHandlersTest and the assertions here match records against it.
	 */
	static final String STAMP = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2},\\d{3}";

	/**
	 * What the code writes to System.out while it runs.
	 */
	static String stdoutOf(Runnable code) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An autoflush stream is used so every println reaches the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			code.run();
		} finally {
			// System.out is restored in finally so later tests keep the real stdout even if the
			// code throws.
			System.setOut(stdout);
		}
		return out.toString();
	}

	@Test
	public void consoleLoggerWritesNamedRecordsAtItsLevel() {
		String[] lines = stdoutOf(() -> {
			ILog log = Loggers.consoleLogger("app", "WARN");
			log.info("hidden");
			log.warn("n=%d", 1);
			// After the record the test expects the cause's toString on its own line, followed by
			// stack frames. The first frame names this test class.
			log.error(new IllegalStateException("boom"), "failed");
		}).split("\\R");
		assertTrue(lines[0], lines[0].matches("app:" + STAMP + " WARN - n=1"));
		assertTrue(lines[1], lines[1].matches("app:" + STAMP + " ERROR - failed"));
		assertEquals("java.lang.IllegalStateException: boom", lines[2]);
		assertTrue(lines[3].contains("LoggersTest"));
	}

	@Test
	public void streamLoggerAndComposedHandlers() {
		ByteArrayOutputStream named = new ByteArrayOutputStream();
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		Loggers.printStreamLogger("svc", "debug", new PrintStream(named, true)).debug("a");
		PrintStream ps = new PrintStream(plain, true);
		// The unnamed handler comes first, so its line precedes the "x:" line in the output.
		Loggers.mappend(Loggers.appendableHandler(ps), Loggers.namedAppendableHandler("x", ps))
				.log(0L, TdLoggerLevel.INFO, "b%s", new Object[] { "c" });
		assertTrue(named.toString(), named.toString().matches("svc:" + STAMP + " DEBUG - a\\R"));
		assertTrue(plain.toString(), plain.toString().matches(STAMP + " INFO - bc\\Rx:" + STAMP + " INFO - bc\\R"));
	}

	@Test
	public void levelFromText() {
		// Numbers map by position: "1" gives INFO and "2" gives DEBUG, then WARN, ERROR, FATAL and
		// OFF follow. "yes" gives INFO, while "no", "7" and null all give ERROR.
		String[] texts = { "1", "2", "3", "4", "5", "6", "info", "Debug", "WARN", "error", "Fatal", "off", "yes",
				"no", "7", null };
		TdLoggerLevel[] levels = { TdLoggerLevel.INFO, TdLoggerLevel.DEBUG, TdLoggerLevel.WARN, TdLoggerLevel.ERROR,
				TdLoggerLevel.FATAL, TdLoggerLevel.OFF, TdLoggerLevel.INFO, TdLoggerLevel.DEBUG, TdLoggerLevel.WARN,
				TdLoggerLevel.ERROR, TdLoggerLevel.FATAL, TdLoggerLevel.OFF, TdLoggerLevel.INFO, TdLoggerLevel.ERROR,
				TdLoggerLevel.ERROR, TdLoggerLevel.ERROR };
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], levels[i], Loggers.toLevel(texts[i]));
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TdLogger logger = new TdLogger("t", TdLoggerLevel.DEBUG, Loggers.appendableHandler(new PrintStream(out, true)));
		// By the table above, "5" is FATAL, so the error call is dropped and only the fatal record
		// is written.
		logger.setLogLevel("5");
		logger.error("hidden");
		logger.fatal("shown");
		assertTrue(out.toString(), out.toString().matches(STAMP + " FATAL - shown\\R"));
	}
}
