/*
 * Application entry point. It stores the application context for static lookup, seeds a default
 * push type in the config table, and sets up the image loader so network images go through
 * ServerAddress host redirection.
 */
package com.quaralia.androidmobile.v5.application;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.ServerAddress;

import java.io.IOException;
import java.io.InputStream;

/**
 * 框架的Application：保存全局Context，初始化图片加载器，设定推送类型的默认值
 */
public class FrameApplication extends Application {

	/**
	 * Read by the database and resource helpers, so it must be set before any of them runs.
	 */
	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the DBFrameUtil calls below, which open the database through this
		// context.
		context = getApplicationContext();
		// 本应用的推送为Mqtt（AndroidPushType=1）：开机启动与退出时停止推送都按它判断
		if (DBFrameUtil.getConfigValue("AndroidPushType").equals("")) {
			// Only an empty value is replaced, so a push type already stored is kept.
			DBFrameUtil.setConfigValue("AndroidPushType", "1");
		}
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra)
							throws IOException {
						// Only network fetches are rewritten; other URI schemes keep the default
						// handling.
						return super.getStreamFromNetwork(ServerAddress.of(imageUri), extra);
					}
				}).build());
	}
}
