/*
 * Shows a short toast from any thread, either directly when already on the main thread or by
 * posting it to the main looper.
 */
package com.quaralia.androidmobile.core.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 短提示，可在任意线程调用
	 */
	public static void toastShort(final Context context, final String msg) {
		// Toasts need a looper thread, so calls from worker threads are moved to the main one.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
