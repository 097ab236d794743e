package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's AMapLocation: a fix from Android's LocationManager.
 */
public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}
}
