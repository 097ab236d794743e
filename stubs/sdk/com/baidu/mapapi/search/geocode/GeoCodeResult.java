package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map/location SDK's GeoCodeResult, members only: the app never takes its Baidu path.
 */
public class GeoCodeResult {
}
