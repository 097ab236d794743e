/*
 * Reports the screen width in pixels from the context's display metrics.
 */
package com.quaralia.androidmobile.core.phoneutil;

import android.content.Context;

/**
 * 手机屏幕信息
 */
public class PhoneHelp {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getPhoneWidth(Context context) {
		// The value follows the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
