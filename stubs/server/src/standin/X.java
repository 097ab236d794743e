package standin;

import java.util.List;
import java.util.Map;

/** Builds the XML the app reads. */
public final class X {

	public static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static String el(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	/** text the screens strip of CDATA markers themselves (HTML content) */
	public static String cdata(String name, String value) {
		return "<" + name + "><![CDATA[" + (value == null ? "" : value) + "]]></" + name + ">";
	}

	/** the named columns of a row, each as an element */
	public static String fields(Map<String, String> row, String... columns) {
		StringBuilder sb = new StringBuilder();
		for (String c : columns) {
			sb.append(el(c, row.get(c)));
		}
		return sb.toString();
	}

	/** a list element: one item element per row with the named columns */
	public static String list(String wrapper, String item, List<Map<String, String>> rows, String... columns) {
		StringBuilder sb = new StringBuilder("<" + wrapper + ">");
		for (Map<String, String> row : rows) {
			sb.append("<").append(item).append(">").append(fields(row, columns)).append("</").append(item)
					.append(">");
		}
		return sb.append("</").append(wrapper).append(">").toString();
	}
}
