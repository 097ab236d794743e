package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map/location SDK's BaiduMap, members only: the app never takes its Baidu path.
 */
public class BaiduMap {

	public void setMaxAndMinZoomLevel(float max, float min) {
	}

	public UiSettings getUiSettings() {
		return null;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationConfigeration(MyLocationConfigeration configeration) {
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}
}
