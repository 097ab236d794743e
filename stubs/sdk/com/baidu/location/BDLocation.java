package com.baidu.location;

/**
 * Stand-in for the Baidu map/location SDK's BDLocation, members only: the app never takes its Baidu path.
 */
public class BDLocation {

	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}
}
