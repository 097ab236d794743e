package com.baidu.location;

/**
 * Stand-in for the Baidu map/location SDK's LocationClientOption, members only: the app never takes its Baidu path.
 */
public class LocationClientOption {

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
	}
}
