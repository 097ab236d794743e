package com.amap.api.services.geocoder;

import android.location.Address;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's RegeocodeAddress, read from the addresses Android's Geocoder
 * gives for a point: the first one is the address (province = admin area, city = locality,
 * district = sub-locality, township = thoroughfare, building = premises), each one with a feature
 * name is a nearby place.
 */
public class RegeocodeAddress {

	private final Address first;
	private final List<PoiItem> pois = new ArrayList<PoiItem>();

	RegeocodeAddress(List<Address> addresses) {
		first = addresses.get(0);
		for (Address a : addresses) {
			if (a.getFeatureName() != null) {
				pois.add(new PoiItem(a.getFeatureName()));
			}
		}
	}

	public String getFormatAddress() {
		if (first.getMaxAddressLineIndex() >= 0) {
			return first.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { getProvince(), getCity(), getDistrict(), getTownship() }) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}

	public String getProvince() {
		return first.getAdminArea();
	}

	public String getCity() {
		return first.getLocality();
	}

	public String getDistrict() {
		return first.getSubLocality();
	}

	public String getTownship() {
		return first.getThoroughfare();
	}

	public String getNeighborhood() {
		return first.getSubThoroughfare();
	}

	public String getBuilding() {
		return first.getPremises();
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
