package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK's BitmapDescriptorFactory.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
