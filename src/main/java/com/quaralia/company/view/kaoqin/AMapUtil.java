/*
 * Converts a search-service point into the map library's LatLng, copying its latitude and
 * longitude.
 */
package com.quaralia.company.view.kaoqin;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图工具：搜索坐标转地图坐标
 */
public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
