/*
 * Checks masking. InfoFilterImpl replaces each regex match with stars. InfoFilterModule reads
 * filter.cfg from a folder and registers the result in Context. LogExt.filterInfo logs values raw
 * until a filter exists and masked afterwards. Context is process-wide, so each test registers its
 * own print-stream logger, which routes this code's log lines into out, and clears both entries
 * afterwards.
 */
package mirevel.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mirevel.context.Context;
import mirevel.engine.context.Etf;
import mirevel.util.ResourceLocator;

public class MaskingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void registerLog() {
		Context.getPrototype().setInstance(ILog.class, Loggers.printStreamLogger("t", "INFO", new PrintStream(out, true)));
	}

	@After
	public void clearContext() {
		// Storing null makes getInstance return null, so later tests start with no filter and the
		// engine Log falls back to its console logger.
		Context.getPrototype().setInstance(ILog.class, null);
		Context.getPrototype().setInstance(InfoFilter.class, null);
	}

	void loadRules(String cfg) throws IOException {
		Files.write(new File(tmp.getRoot(), "filter.cfg").toPath(), Collections.singletonList(cfg));
		new InfoFilterModule().loadConfigFile(new ResourceLocator(tmp.getRoot()));
	}

	@Test
	public void filterMasksMatchesAndMainPrintsTheExample() {
		// A key with no rule yields null rather than the value.
		assertNull(new InfoFilterImpl(Collections.singletonMap("key", "x")).filter("other", "x"));
		// Rules that can match the mask or an empty string
		assertEquals("**ab", new InfoFilterImpl(Collections.singletonMap("key", "[^a-z]")).filter("key", "12ab"));
		// The pattern also matches the empty string, yet "a12" becomes "a**", so empty matches add
		// no stars.
		assertEquals("a**", new InfoFilterImpl(Collections.singletonMap("key", "\\d*")).filter("key", "a12"));

		// trim drops the line end that main prints.
		assertEquals("**abc****", LoggersTest.stdoutOf(() -> InfoFilterImpl.main(new String[0])).trim());
	}

	@Test
	public void loadConfigFileRegistersTheRules() throws IOException {
		// The file receives card=\\d(?=\\d{4}). The test expects a rule that stars every digit
		// followed by four more digits, so "1234567890" becomes six stars and then "7890".
		loadRules("card=\\\\d(?=\\\\d{4})");
		assertEquals("******7890", Context.getInstance(InfoFilter.class).filter("card", "1234567890"));
		assertTrue(out.toString().contains("INFO - cfgFilePath is: [" + new File(tmp.getRoot(), "filter.cfg").getAbsolutePath() + "]"));
	}

	@Test
	public void missingOrUnreadableConfigFile() throws IOException {
		// With no filter.cfg, nothing is registered.
		new InfoFilterModule().loadConfigFile(new ResourceLocator(tmp.getRoot()));
		assertNull(Context.getInstance(InfoFilter.class));

		// A folder named filter.cfg makes opening it fail with FileNotFoundException. The test
		// expects an ERROR line naming the file, followed by the trace, and a registered filter
		// that returns null for card.
		new File(tmp.getRoot(), "filter.cfg").mkdir();
		new InfoFilterModule().loadConfigFile(new ResourceLocator(tmp.getRoot()));
		assertTrue(out.toString(), out.toString().matches("(?s).* ERROR - .*\\[filter.cfg\\].*\\Rjava.io.FileNotFoundException.*"));
		assertNull(Context.getInstance(InfoFilter.class).filter("card", "1234"));
	}

	/**
	 * The log holds the card raw (no filter yet), the rules' load line, the card masked, then the name raw (no rule).
	 */
	void assertRawThenMasked() {
		// lines[1] is the line logged when the rules are loaded, and it is not checked.
		String[] lines = out.toString().split("\\R");
		assertTrue(lines[0].endsWith("INFO - card 1234567890"));
		assertTrue(lines[2].endsWith("INFO - card ******7890"));
		assertTrue(lines[3].endsWith("INFO - name Bob"));
	}

	@Test
	public void maskedLogging() throws IOException {
		LogExt.filterInfo("card %s", "card", "1234567890");
		loadRules("card=\\\\d(?=\\\\d{4})");
		LogExt.filterInfo("card %s", "card", "1234567890");
		LogExt.filterInfo("name %s", "name", "Bob");
		assertRawThenMasked();
	}

	@Test
	public void deprecatedMaskedLoggingReadsTheValueFromEtf() throws IOException {
		// Etf is thread-local, and the two-argument filterInfo looks the value up there by key.
		// Everything here runs on the test thread.
		Etf.setChildValue("card", "1234567890");
		Etf.setChildValue("name", "Bob");
		LogExt.filterInfo("card %s", "card");
		loadRules("card=\\\\d(?=\\\\d{4})");
		LogExt.filterInfo("card %s", "card");
		LogExt.filterInfo("name %s", "name");
		assertRawThenMasked();
	}
}
