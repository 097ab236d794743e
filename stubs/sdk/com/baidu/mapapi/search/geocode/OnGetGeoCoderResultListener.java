package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map/location SDK's OnGetGeoCoderResultListener, members only: the app never takes its Baidu path.
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
