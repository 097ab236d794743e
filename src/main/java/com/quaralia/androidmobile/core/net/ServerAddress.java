/*
 * When the server.host system property is set and non-empty, every occurrence of CODE_HOST in a
 * URL is swapped for that host; otherwise the URL is returned unchanged.
 */
package com.quaralia.androidmobile.core.net;

/**
 * 服务器地址设置：系统属性server.host（未设置时按代码中的地址）替换代码中的服务器主机
 */
public class ServerAddress {

	public static final String CODE_HOST = "203.0.113.10";

	public static String of(String url) {
		String host = System.getProperty("server.host");
		if (url == null || host == null || host.length() == 0) {
			return url;
		}
		// This is a plain text replace, so a match in the path or query is swapped too.
		return url.replace(CODE_HOST, host);
	}
}
