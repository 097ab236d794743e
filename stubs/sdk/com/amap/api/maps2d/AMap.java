package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * Stand-in for the AMap 2D map SDK's AMap: draws nothing; with the location layer on it starts
 * its location source, as the SDK does.
 */
public class AMap {

	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled;

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (locationSource != null && enabled != myLocationEnabled) {
			if (enabled) {
				locationSource.activate(new LocationSource.OnLocationChangedListener() {
					@Override
					public void onLocationChanged(Location location) {
						// 定位蓝点：没有绘制
					}
				});
			} else {
				locationSource.deactivate();
			}
		}
		myLocationEnabled = enabled;
	}

	public float getMinZoomLevel() {
		return 3f;
	}

	public void animateCamera(CameraUpdate update) {
	}
}
