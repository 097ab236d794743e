package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's RegeocodeQuery: the point to look up (radius and coordinate
 * type are left to Android's Geocoder).
 */
public class RegeocodeQuery {

	final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}
}
