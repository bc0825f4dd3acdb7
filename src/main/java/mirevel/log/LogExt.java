/*
 * Logs a data value at INFO after masking it with the registered InfoFilter rule for the given
 * key. When no filter is registered, or the key has no rule, the value is logged unchanged.
 */
package mirevel.log;

import mirevel.context.Context;
import mirevel.engine.context.Etf;
import mirevel.engine.context.Log;

public class LogExt {

	/**
	 * 将脱敏后的日志输出.
	 * 
	 * @param format
	 *            日志格式
	 * @param key
	 *            过滤规则对应的key
	 * @param data
	 *            要输出的数据
	 */
	public static void filterInfo(String format, String key,String data) {

		InfoFilter ifilter = Context.getInstance(InfoFilter.class);

		if (ifilter != null) {
			String ret = ifilter.filter(key, data);
			if (ret == null) {
				// 将原始数据直接输出
				Log.info(format, data);
			} else {
				Log.info(format, ret);
			}
		} else {
			// 将原始数据直接输出
			Log.info(format, data);
		}
	}
	
	@Deprecated
	public static void filterInfo(String format, String key) {

		InfoFilter ifilter = Context.getInstance(InfoFilter.class);

		if (ifilter != null) {
			// The value to mask is the Etf child named by the key, and it is read again in the
			// unmasked branches.
			String ret = ifilter.filter(key, Etf.getChildValue(key));
			if (ret == null) {
				// 将Etf直接输出
				Log.info(format, Etf.getChildValue(key));
			} else {
				Log.info(format, ret);
			}
		} else {
			// 将Etf直接输出
			Log.info(format, Etf.getChildValue(key));
		}
	}
}
