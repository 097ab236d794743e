package com.amap.api.maps2d;

/**
 * Stand-in for the AMap 2D map SDK's UiSettings (the plain map shows no controls).
 */
public class UiSettings {

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
