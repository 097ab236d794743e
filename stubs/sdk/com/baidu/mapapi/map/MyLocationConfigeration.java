package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map/location SDK's MyLocationConfigeration, members only: the app never takes its Baidu path.
 */
public class MyLocationConfigeration {

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
	}

	public enum LocationMode {
		NORMAL
	}
}
