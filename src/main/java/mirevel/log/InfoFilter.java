package mirevel.log;

// 对记录到日志文件中的内容进行过滤
public interface InfoFilter {
	
	
	/**
	 * 对记录到日志文件中的内容进行过滤.过滤结束后,被过滤的字符替换成相同长度的*
	 * 
	 * @param key
	 *            key值
	 * @param oldValue
	 *            要过滤的值
	 * @return 过滤后的值,key未配置时返回null
	 */
	String filter(String key, String oldValue);

}
