package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding is handed on to Android's
 * Geocoder on a worker thread, and the answer comes back on the main thread (code 0 = found, as in
 * the old SDK; any other code = failed).
 */
public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	/** 没有找到地址或查询出错 */
	private static final int ERROR = 1;

	private final Geocoder geocoder;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		geocoder = new Geocoder(context);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				RegeocodeResult result = null;
				try {
					List<Address> addresses = geocoder.getFromLocation(query.point.getLatitude(),
							query.point.getLongitude(), 10);
					if (addresses != null && !addresses.isEmpty()) {
						result = new RegeocodeResult(new RegeocodeAddress(addresses));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final RegeocodeResult answer = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(answer, answer == null ? ERROR : 0);
						}
					}
				});
			}
		}.start();
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
