package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK 2.x's platform base class (cn.sharesdk.framework.AbstractWeibo), with
 * only the members the app calls. There is no sharing service here: the share itself goes to
 * Android's share intent (see cn.sharesdk.onekeyshare.ShareAllGird), so platforms hold nothing.
 */
public class AbstractWeibo {

	public static void initSDK(Context context) {
	}

	public static AbstractWeibo getWeibo(Context context, String name) {
		return new AbstractWeibo();
	}

	/** single sign-on of the platform's own app; Android's share intent needs none */
	public void SSOSetting(boolean disable) {
	}
}
