package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.health.MedicalListActivity;
import com.mobile.health.activity.health.VenueActivity;
import com.mobile.health.bean.Sport;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The health categories of one pager page. A medical category (type 1) opens the institutions of
 * the city chosen on the left button; any other category opens the first institution offering it.
 */
public class TuijianSportAdapter extends BaseAdapter {
	private Context context;
	private List<Sport> sportList;
	private Button left;

	public TuijianSportAdapter(Context context, List<Sport> sportList, Button left) {
		this.context = context;
		this.sportList = sportList;
		this.left = left;
	}

	@Override
	public int getCount() {
		return sportList.size();
	}

	@Override
	public Object getItem(int position) {
		return sportList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_tuijiansport, null);
		}
		final Sport sport = sportList.get(position);
		((TextView) convertView.findViewById(R.id.tv)).setText(sport.getName());
		ImageLoader.getInstance().displayImage(sport.getIcon(), (ImageView) convertView.findViewById(R.id.iv));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				if ("1".equals(sport.getType())) {
					intent = new Intent(context, MedicalListActivity.class);
					intent.putExtra("areaId", left.getTag().toString());
					intent.putExtra("area", left.getText().toString());
					intent.putExtra("sportType", sport.getId());
					intent.putExtra("sportName", sport.getName());
				} else {
					intent = new Intent(context, VenueActivity.class);
					intent.putExtra("sportType", sport.getId());
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
