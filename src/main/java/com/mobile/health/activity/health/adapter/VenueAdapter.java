/*
 * Builds each row with the parent's venue layout in its default mode. It then replaces the
 * parent's row click, so the row opens the health institution screen instead of the sports one.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.health.activity.health.VenueActivity;
import com.mobile.health.activity.sports.adapter.TuijianVenueAdapter;
import com.mobile.health.bean.Venue;

import java.util.List;

/**
 * Institutions of the list, in the rows of the sports venues; a row opens the institution.
 */
public class VenueAdapter extends TuijianVenueAdapter {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public VenueAdapter(Context context, List<Venue> venueList, TextView tv_medical) {
		// The raw cast lets a list of Venue pass where the parent takes List<Object>; the parent
		// reads each element back as a Venue while its flag stays 0.
		super(context, (List) venueList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final Venue venue = (Venue) getItem(position);
		// Set after super.getView, so this listener is the one that stays on the row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, VenueActivity.class);
				intent.putExtra("venueId", venue.getId());
				context.startActivity(intent);
			}
		});
		return view;
	}
}
