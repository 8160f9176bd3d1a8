// Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap): it keeps the markers added and
// centres its MapView on the latest one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private final MapView view;
	LatLng center;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * Returns nothing here, whereas the SDK's addOverlay returns the Overlay it added.
	 */
	public void addOverlay(MarkerOptions marker) {
		center = marker.position;
		view.setContentDescription(center.longitude + "," + center.latitude);
		view.invalidate();
	}
}
