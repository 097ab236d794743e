/*
 * Opens the dialer with a number already filled in, through a chooser titled by the caller.
 */
package com.quaralia.androidmobile.bizlogic.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneService {

	/**
	 * 拨打电话：以title为标题选择拨号程序
	 */
	public static void call(Context context, String title, String number) {
		// ACTION_DIAL only fills in the number, so the user still has to press call.
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(Intent.createChooser(dial, title));
	}
}
