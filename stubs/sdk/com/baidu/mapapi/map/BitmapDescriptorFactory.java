package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map/location SDK's BitmapDescriptorFactory, members only: the app never takes its Baidu path.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return null;
	}
}
