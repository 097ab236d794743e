/*
 * Looks up drawable ids and string values by resource name in the app's own package, using the
 * global context from FrameApplication.
 */
package com.quaralia.androidmobile.core.res;

import android.content.Context;

import com.quaralia.androidmobile.v5.application.FrameApplication;

/**
 * 按名称取应用资源
 */
public class ResUtils {

	private static final ResUtils instance = new ResUtils();

	public static ResUtils getInstance() {
		return instance;
	}

	public int getDrawableInt(String name) {
		return getId(name, "drawable");
	}

	public String getString(String name) {
		Context context = FrameApplication.getContext();
		return context.getString(getId(name, "string"));
	}

	private int getId(String name, String type) {
		Context context = FrameApplication.getContext();
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws a
		// resource-not-found exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
