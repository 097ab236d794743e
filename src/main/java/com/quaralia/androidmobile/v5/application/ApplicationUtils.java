/*
 * App-wide helpers: the base parameter map for web-service tasks, a screen-size check, fixed
 * broadcast action names, URL encoding for downloads, and the error log file with its writer.
 * Settings are read from the config table through DBFrameUtil, with resource strings from ResUtils
 * as fallbacks.
 */
package com.quaralia.androidmobile.v5.application;

import android.content.Context;
import android.content.res.Configuration;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.res.ResUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 应用级工具：任务通用参数、广播名称、设备类型
 */
public class ApplicationUtils {

	/**
	 * Each broadcast name is this prefix plus a suffix, so senders and receivers must both use
	 * these getters for the names to match.
	 */
	private static final String PREFIX = "com.quaralia.androidmobile.";

	/**
	 * 每次返回新的参数表：命名空间、校验串和移动服务地址（未配置时用应用资源中的地址）
	 */
	public static HashMap<String, Object> getPassMap(Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("namespace", ResUtils.getInstance().getString("Epoint_DNet_WS_NameSpace"));
		map.put("validata", ResUtils.getInstance().getString("Epoint_DNet_WS_ValidateData"));
		// A stored URL overrides the resource default; an empty value, which is also what a
		// missing key returns, falls back to it.
		String url = DBFrameUtil.getConfigValue("Epoint_MobileOAWebService_URL");
		map.put("Epoint_MobileOAWebService_URL",
				url.length() > 0 ? url : ResUtils.getInstance().getString("Epoint_DNet_WMH"));
		return map;
	}

	/**
	 * 手机（非大屏）
	 */
	public static boolean isPhone() {
		int size = FrameApplication.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		// Small and normal screens count as phones; large and xlarge do not.
		return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getCloseAppBroadcastReceiverName() {
		return PREFIX + "CLOSE_APP";
	}

	public static String getMqttLostBroadcastReceiverName() {
		return PREFIX + "MQTT_LOST";
	}

	public static String getStopMqttServiceReceiver() {
		return PREFIX + "STOP_MQTT_SERVICE";
	}

	public static String getStartMqttInitReceiverName() {
		return PREFIX + "START_MQTT_INIT";
	}

	/**
	 * 服务返回的附件地址转为可下载地址：空格和非ASCII字符按UTF-8编码
	 */
	public static String getRealDownloadUrl(String url) {
		StringBuilder sb = new StringBuilder();
		try {
			for (char c : url.toCharArray()) {
				// Example: "a b中.doc" becomes "a%20b%E4%B8%AD.doc". URLEncoder writes a space as
				// +, which is turned into %20, and ASCII characters such as / ? & % pass
				// unchanged.
				if (c > 127 || c == ' ') {
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
				} else {
					sb.append(c);
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available on Java, so this returns the input unchanged only in
			// theory.
			return url;
		}
		return sb.toString();
	}

	public static String getMPUrl() {
		return ResUtils.getInstance().getString("Epoint_MobileManager_URL");
	}

	public static String getToken() {
		return DBFrameUtil.getConfigValue("Token");
	}

	/**
	 * 错误日志文件，由Task_UploadErrLog上传
	 */
	public static File getErrorLogFile() {
		return new File(FrameApplication.getContext().getFilesDir(), "errorlog.txt");
	}

	public static synchronized void saveErrorLog(Exception e) {
		try {
			// Appends each exception with its trace; entries build up until the file is deleted
			// after a successful upload.
			FileWriter writer = new FileWriter(getErrorLogFile(), true);
			writer.write(IOHelp.throwException2String(e) + "\n");
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
