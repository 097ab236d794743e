/*
 * Logs a web method name, its request and its raw response as one debug entry under the WebService
 * tag.
 */
package com.quaralia.mobileframe.wmh.bizlogic.utils;

import android.util.Log;

/**
 * Web服务调用的调试日志
 */
public class PrintHelp {

	public static void printAll(String method, String request, String response) {
		Log.d("WebService", method + "\n请求:" + request + "\n返回:" + response);
	}
}
