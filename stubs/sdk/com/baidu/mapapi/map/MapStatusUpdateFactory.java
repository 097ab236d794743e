package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map/location SDK's MapStatusUpdateFactory, members only: the app never takes its Baidu path.
 */
public class MapStatusUpdateFactory {

	public static MapStatusUpdate zoomTo(float zoom) {
		return null;
	}

	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return null;
	}
}
