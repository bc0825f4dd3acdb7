package mirevel.log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoFilterImpl implements InfoFilter {

	public static String rString = "*";

	@SuppressWarnings("rawtypes")
	Map patterns = null;

	@SuppressWarnings("rawtypes")
	InfoFilterImpl(Map m) {
		this.patterns = m;
	}

	public String filter(String key, String oldValue) {

		// A key with no rule returns null, so callers log the raw value.
		String regex = (String) patterns.get(key);

		if (regex == null) {
			return null;
		}
		// 匹配
		Matcher m = Pattern.compile(regex).matcher(oldValue);

		// Each match is masked in place. The mask is as long as the match, so the matcher's
		// positions in the original string hold in the updated one. For "12abc1234" with
		// [0-9]{1,}, the result is "**abc****".
		while (m.find()) {
			String strToChange = "";
			String result = m.group(0);
			for (int i = 0; i < result.length(); i++) {
				strToChange += rString;
			}
			oldValue = oldValue.substring(0, m.start()) + strToChange + oldValue.substring(m.end());
		}
		return oldValue;
	}

	public static void main(String[] args) {
		Map pattern = new HashMap();
		pattern.put("key", "[0-9]{1,}");
		InfoFilterImpl ifilter = new InfoFilterImpl(pattern);

		System.out.println(ifilter.filter("key", "12abc1234"));

	}

}
