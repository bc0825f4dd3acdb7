/*
 * Drives each kind of logger in turn and writes into the folder given as args[0], so that argument
 * must be supplied. It uses a console logger, a single-file logger, and a trace log paired with an
 * error log. It then logs masked values once the filter rules have been loaded from the conf
 * folder.
 */
import java.io.File;
import java.io.IOException;

import mirevel.log.ILog;
import mirevel.log.InfoFilterModule;
import mirevel.log.LogExt;
import mirevel.log.Loggers;
import mirevel.log.MixedLogHandler;
import mirevel.log.TdDynFileHandler;
import mirevel.log.TdDynFileHandler2;
import mirevel.log.TdFileHandler;
import mirevel.log.TdLogger;
import mirevel.log.TdLoggerLevel;
import mirevel.util.ResourceLocator;

/**
 * Plays the caller of mirevel-log. Usage: LogExample <output folder>
 */
public class LogExample {

	public static void main(String[] args) throws IOException {
		File dir = new File(args[0]);

		ILog console = Loggers.consoleLogger("example", "INFO");
		console.debug("below INFO: not shown");
		console.info("console logger at INFO");

		TdLogger fileLog = new TdLogger("app", TdLoggerLevel.INFO, new TdFileHandler(new File(dir, "app.log").getPath()));
		fileLog.info("written to %s", "app.log");

		TdLogger mixed = new TdLogger("mixed", TdLoggerLevel.DEBUG, new MixedLogHandler(
				new TdDynFileHandler2(new File(dir, "app.trc").getPath()),
				new TdDynFileHandler(new File(dir, "error.log").getPath())));
		mixed.debug("trace only");
		mixed.error("trace and error log");
		// The error-log handler holds its records in a buffer, and this flush is what writes
		// error.log.
		mixed.flush();

		// This has to run before the filterInfo calls. If conf/filter.cfg is missing, no filter is
		// registered and the calls below log their values unmasked.
		new InfoFilterModule().loadConfigFile(new ResourceLocator(new File("conf")));
		LogExt.filterInfo("card: %s", "card", "6222020012345678");
		LogExt.filterInfo("password: %s", "password", "secret");
		LogExt.filterInfo("user: %s", "user", "alice");
	}
}
