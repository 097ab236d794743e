package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map/location SDK's PoiInfo, members only: the app never takes its Baidu path.
 */
public class PoiInfo {

	public String address;
	public String name;
}
