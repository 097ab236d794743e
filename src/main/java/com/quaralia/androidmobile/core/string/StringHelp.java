/*
 * Extracts elements from XML text by string search, without a parser. find locates the first
 * element with the tag and returns four offsets. getXMLAtt takes the inner text and getXMLAttOut
 * the whole element, and both return "" when nothing matches. Nesting is not tracked, so the first
 * closing tag of that name ends the element.
 */
package com.quaralia.androidmobile.core.string;

import android.text.TextUtils;

/**
 * 按标签名截取XML文本
 */
public class StringHelp {

	/**
	 * 第一个&lt;tag&gt;与其&lt;/tag&gt;之间的文本，没有时返回""
	 */
	public static String getXMLAtt(String xml, String tag) {
		int[] range = find(xml, tag);
		return range == null ? "" : xml.substring(range[1], range[2]);
	}

	/**
	 * 第一个&lt;tag&gt;...&lt;/tag&gt;整个元素，没有时返回""
	 */
	public static String getXMLAttOut(String xml, String tag) {
		int[] range = find(xml, tag);
		return range == null ? "" : xml.substring(range[0], range[3]);
	}

	public static String getAttOut(String xml, String tag) {
		return getXMLAttOut(xml, tag);
	}

	/**
	 * 元素文本，去掉CDATA标记
	 */
	public static String getXMLInFilterCData(String xml, String tag) {
		// CDATA markers are removed wherever they appear in the text.
		return getXMLAtt(xml, tag).replace("<![CDATA[", "").replace("]]>", "");
	}

	/**
	 * 转义后可放入ParasXml
	 */
	public static String filterXmlString(String s) {
		// Escapes markup characters such as < > & and quotes; null becomes "".
		return s == null ? "" : TextUtils.htmlEncode(s);
	}

	/**
	 * [元素开始, 内容开始, 内容结束, 元素结束]；标签可带属性；自闭合标签内容为空
	 */
	private static int[] find(String xml, String tag) {
		// A null input or tag means no match.
		if (xml == null || tag == null) {
			return null;
		}
		int from = 0;
		while (true) {
			int start = xml.indexOf("<" + tag, from);
			if (start < 0) {
				return null;
			}
			int nameEnd = start + 1 + tag.length();
			if (nameEnd >= xml.length()) {
				return null;
			}
			char c = xml.charAt(nameEnd);
			// Only a full tag name followed by >, a space or / counts; e.g. for tag Status,
			// "<StatusCode>" has C next and is skipped.
			if (c == '>' || c == ' ' || c == '/') {
				int gt = xml.indexOf('>', nameEnd);
				if (gt < 0) {
					return null;
				}
				// Example: "<Status/>" sets content start and end both just past the '>', so its
				// text is "".
				if (xml.charAt(gt - 1) == '/') {
					return new int[] { start, gt + 1, gt + 1, gt + 1 };
				}
				int close = xml.indexOf("</" + tag + ">", gt + 1);
				if (close < 0) {
					return null;
				}
				// close + tag.length() + 3 skips past "</", the name and ">", the end of the
				// closing tag.
				return new int[] { start, gt + 1, close, close + tag.length() + 3 };
			}
			// Searching resumes after the rejected prefix, so a later proper match is still found.
			from = nameEnd;
		}
	}
}
