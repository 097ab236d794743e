package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map/location SDK's GeoCoder, members only: the app never takes its Baidu path.
 */
public class GeoCoder {

	public static GeoCoder newInstance() {
		return null;
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		return false;
	}
}
