package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.health.VenueActivity;
import com.mobile.health.bean.Venue;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Institutions of the list: icon, name, area and distance. A row opens the institution.
 */
public class VenueAdapter extends BaseAdapter {
	private Context context;
	private List<Venue> venueList;

	public VenueAdapter(Context context, List<Venue> venueList, TextView tv_medical) {
		this.context = context;
		this.venueList = venueList;
	}

	@Override
	public int getCount() {
		return venueList.size();
	}

	@Override
	public Object getItem(int position) {
		return venueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_venue, null);
		}
		final Venue venue = venueList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(venue.getName());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(venue.getAreaName());
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(venue.getDistance());
		ImageLoader.getInstance().displayImage(venue.getIcon(), (ImageView) convertView.findViewById(R.id.iv_icon));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, VenueActivity.class);
				intent.putExtra("venueId", venue.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
