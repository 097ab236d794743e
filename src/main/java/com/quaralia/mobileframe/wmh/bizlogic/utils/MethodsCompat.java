/*
 * Returns the context's external cache directory, which can be null when external storage is
 * unavailable.
 */
package com.quaralia.mobileframe.wmh.bizlogic.utils;

import android.content.Context;

import java.io.File;

/**
 * 按系统版本调用的方法
 */
public class MethodsCompat {

	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
