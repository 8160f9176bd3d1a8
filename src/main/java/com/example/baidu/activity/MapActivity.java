/*
 * Puts one marker on a Baidu map: onCreate reads the "coordinates" extra, splits it at the comma,
 * and adds a marker overlay at that point to the map inside bmapView.
 */
package com.example.baidu.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.mobile.health.R;

/**
 * 地图：在地图上标出 extra "coordinates"（"经度,纬度"）给出的地点。
 */
public class MapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		MapView mMapView = (MapView) findViewById(R.id.bmapView);
		String[] coordinates = getIntent().getStringExtra("coordinates").split(",");
		// LatLng takes latitude first, so the second part goes first: "116.4,39.9" puts the marker
		// at latitude 39.9, longitude 116.4.
		LatLng point = new LatLng(Double.parseDouble(coordinates[1]), Double.parseDouble(coordinates[0]));
		mMapView.getMap().addOverlay(new MarkerOptions().position(point));
	}
}
