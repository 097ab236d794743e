package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map/location SDK's ReverseGeoCodeOption, members only: the app never takes its Baidu path.
 */
public class ReverseGeoCodeOption {

	public ReverseGeoCodeOption location(LatLng latLng) {
		return this;
	}
}
