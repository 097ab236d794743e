package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map/location SDK's UiSettings, members only: the app never takes its Baidu path.
 */
public class UiSettings {

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
