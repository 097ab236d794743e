/*
 * Stores the push bind flag in the config table: "ok" when bound, "" otherwise.
 */
package com.quaralia.mobileframe.service;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;

public class Utils {

	/**
	 * 记录设备是否已绑定推送
	 */
	public static void setBind(Context context, boolean flag) {
		DBFrameUtil.setConfigValue("bind_flag", flag ? "ok" : "");
	}
}
