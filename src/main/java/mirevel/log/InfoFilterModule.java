/*
 * Reads filter.cfg, found through the resource locator, as key-to-regex rules. It then registers
 * an InfoFilterImpl built from them as the InfoFilter instance in the prototype context, where
 * LogExt looks it up. loadConfigFile, marked @AfterConfig, parses the file as Java Properties, and
 * loadMapFile splits each raw line instead. If the file is absent, nothing is registered.
 */
package mirevel.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import mirevel.annotations.AfterConfig;
import mirevel.context.Context;
import mirevel.engine.context.Err;
import mirevel.engine.context.Log;
import mirevel.util.ResourceLocator;

public class InfoFilterModule {
	
	static String cfgFileName = "filter.cfg";

	@SuppressWarnings({ "rawtypes", "unchecked", "resource" })
	@AfterConfig
	public void loadConfigFile(ResourceLocator resourceLocator) {
		// 加载配置信息,获得在该类中进行过滤的消息的key
		File cfgFilePath = resourceLocator.getFile(cfgFileName);

		if (cfgFilePath == null || !cfgFilePath.exists()) {
			return;
		}

		Log.info("cfgFilePath is: [%s]", cfgFilePath.getAbsolutePath());

		Properties pps = new Properties();
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(cfgFilePath.getAbsoluteFile());
			pps.load(inStream);
		} catch (IOException e) {
			// The filter is still registered after a read failure, with whatever entries were
			// loaded before it, possibly none.
			Err.addError(e, "配置文件[" + cfgFileName + "]装载失败");
		} finally {
			Log.closeQuietly(inStream);
		}

		InfoFilterImpl ifilter = new InfoFilterImpl(pps);

		Context.getPrototype().setInstance(InfoFilter.class, ifilter);
	}

	private void loadMapFile(ResourceLocator resourceLocator) {
		File cfgFilePath = resourceLocator.getFile(cfgFileName);

		if (cfgFilePath == null || !cfgFilePath.exists()) {
			return;
		}
		Log.info("cfgFilePath is:", cfgFilePath.getAbsolutePath());
		Map pps = new HashMap();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(cfgFilePath));
			String line = null;
			while ((line = br.readLine()) != null) {
				// Splits at the first '=', so later '=' stay in the value: a=b=c maps a to b=c. A
				// line with no '=' makes substring throw StringIndexOutOfBoundsException, which
				// the IOException catch does not handle.
				pps.put(line.substring(0, line.indexOf("=")), line.substring(line.indexOf("=")+1));
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		// Keys and values here are taken exactly as written, with none of the Properties escaping
		// or comment handling.
		InfoFilterImpl ifilter = new InfoFilterImpl(pps);
		Context.getPrototype().setInstance(InfoFilter.class, ifilter);
	}
}
