package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map/location SDK's MyLocationData, members only: the app never takes its Baidu path.
 */
public class MyLocationData {

	public static class Builder {

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return null;
		}
	}
}
