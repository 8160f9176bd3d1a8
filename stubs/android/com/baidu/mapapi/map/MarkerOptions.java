// Stand-in for the Baidu map SDK's marker description (com.baidu.mapapi.map.MarkerOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {

	/**
	 * Only the position is kept. The SDK's marker options also carry an icon and other settings,
	 * which this stub lacks.
	 */
	LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
