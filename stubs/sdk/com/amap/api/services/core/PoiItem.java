package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's PoiItem: a named place near the searched point.
 */
public class PoiItem {

	private final String title;

	public PoiItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
