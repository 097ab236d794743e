package standin;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One SOAP call: the method, its plain parameters and the fields of its ParasXml, read leniently
 * (names in any case, spaces inside tags, values escaped or not).
 */
public final class Request {

	private static final Pattern FIELD = Pattern.compile("<\\s*([A-Za-z_][\\w.-]*)\\s*>(.*?)<\\s*/\\s*\\1\\s*>",
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	public final String method;
	/** host:port the app called, for addresses handed back to it */
	public final String host;
	private final Map<String, String> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	Request(String method, String host, Map<String, String> params) {
		this.method = method;
		this.host = host;
		for (Map.Entry<String, String> e : params.entrySet()) {
			values.put(e.getKey(), e.getValue());
		}
		String paras = params.get("ParasXml");
		if (paras != null) {
			String body = paras.replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
			Matcher outer = FIELD.matcher(body);
			if (outer.find()) {
				Matcher m = FIELD.matcher(outer.group(2));
				while (m.find()) {
					values.put(m.group(1), unescape(m.group(2).trim()));
				}
			}
		}
	}

	/** the value sent under this name (any case), "" when absent */
	public String get(String name) {
		String v = values.get(name);
		return v == null ? "" : v;
	}

	public int getInt(String name, int fallback) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** the raw text of a field that holds nested elements (attachment lists) */
	public String raw(String name) {
		String paras = values.get("ParasXml");
		if (paras == null) {
			return "";
		}
		Matcher m = Pattern.compile("<\\s*" + name + "\\s*>(.*?)<\\s*/\\s*" + name + "\\s*>",
				Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(paras);
		return m.find() ? m.group(1) : "";
	}

	static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
