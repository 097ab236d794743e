package com.baidu.location;

/**
 * Stand-in for the Baidu map/location SDK's BDLocationListener, members only: the app never takes its Baidu path.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
