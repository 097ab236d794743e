package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AMap 2D map SDK's MapView: a plain view holding its AMap; destroying it turns
 * the location layer off.
 */
public class MapView extends View {

	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}
}
