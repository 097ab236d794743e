package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * Stand-in for the Baidu map/location SDK's ReverseGeoCodeResult, members only: the app never takes its Baidu path.
 */
public class ReverseGeoCodeResult {

	public List<PoiInfo> getPoiList() {
		return null;
	}

	public AddressComponent getAddressDetail() {
		return null;
	}

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
	}
}
