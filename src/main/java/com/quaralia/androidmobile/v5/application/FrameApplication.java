package com.quaralia.androidmobile.v5.application;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaralia.androidmobile.core.net.ServerAddress;

import java.io.IOException;
import java.io.InputStream;

/**
 * 框架的Application：保存全局Context，初始化图片加载器
 */
public class FrameApplication extends Application {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra)
							throws IOException {
						return super.getStreamFromNetwork(ServerAddress.of(imageUri), extra);
					}
				}).build());
	}
}
