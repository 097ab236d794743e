/*
 * Returns a new platform XML pull parser on each call, so parsers are never shared.
 */
package com.quaralia.androidmobile.core.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML拉取解析器
 */
public class XMLManager {

	public static XmlPullParser getInstance() {
		return Xml.newPullParser();
	}
}
