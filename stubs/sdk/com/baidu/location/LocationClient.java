package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu map/location SDK's LocationClient, members only: the app never takes its Baidu path.
 */
public class LocationClient {

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}
}
