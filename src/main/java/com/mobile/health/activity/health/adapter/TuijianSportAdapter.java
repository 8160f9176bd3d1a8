/*
 * Reuses the sports category cell and its click, then puts a different click on non-medical
 * categories. The order matters: the later setOnClickListener replaces the one the parent set.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mobile.health.activity.health.VenueActivity;
import com.mobile.health.bean.Sport;

import java.util.List;

/**
 * The health categories of one pager page, shown as the sports ones. A medical category (type 1) opens the
 * institutions of the city on the left button as the sports one does; any other category opens the first
 * institution offering it.
 */
public class TuijianSportAdapter extends com.mobile.health.activity.sports.adapter.TuijianSportAdapter {
	public TuijianSportAdapter(Context context, List<Sport> sportList, Button left) {
		super(context, sportList, left);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent inflates or recycles the cell, fills in the icon and name, and attaches the
		// city-list click; only that click changes here.
		View view = super.getView(position, convertView, parent);
		final Sport sport = (Sport) getItem(position);
		// "1".equals keeps a null type on the override path, so such a category also opens the
		// institution screen.
		if (!"1".equals(sport.getType())) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, VenueActivity.class);
					intent.putExtra("sportType", sport.getId());
					context.startActivity(intent);
				}
			});
		}
		return view;
	}
}
