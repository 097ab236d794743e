package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map/location SDK's LatLng, members only: the app never takes its Baidu path.
 */
public class LatLng {

	public LatLng(double latitude, double longitude) {
	}
}
