/*
 * Formats dates with a caller pattern in the China locale; the pull-to-refresh label uses month,
 * day, hour and minute only.
 */
package com.quaralia.androidmobile.core.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * 下拉刷新的“最后更新”时间
	 */
	public static String getListUpdateStr() {
		return convertDate(new Date(), "MM-dd HH:mm");
	}

	public static String convertDate(Date date, String pattern) {
		// Each call builds its own SimpleDateFormat, so concurrent callers never share one.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
