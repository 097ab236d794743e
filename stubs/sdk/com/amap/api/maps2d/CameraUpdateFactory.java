package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/**
 * Stand-in for the AMap 2D map SDK's CameraUpdateFactory.
 */
public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate();
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate();
	}
}
