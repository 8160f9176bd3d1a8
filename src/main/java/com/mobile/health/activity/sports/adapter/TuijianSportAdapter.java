/*
 * Fills one page of the sport category grid with an icon and name per item. A tap reads the city
 * from the left button at that moment: its tag as the id and its text as the name. It then starts
 * the list screen with that city and the sport's id and name. context is protected so the health
 * subclass can start its own screen from its replacement click.
 */
package com.mobile.health.activity.sports.adapter;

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
import com.mobile.health.bean.Sport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐运动的一页（4列）。点击一个运动，打开当前城市（left的文字和tag）中这类运动的场馆列表。
 */
public class TuijianSportAdapter extends BaseAdapter {

	protected Context context;
	private List<Sport> sportList;
	/**
	 * Read at tap time, so a city chosen on the button after the grid was bound is the one used.
	 */
	private Button left;
	DisplayImageOptions options;

	public TuijianSportAdapter(Context context, List<Sport> sportList, Button left) {
		this.context = context;
		this.sportList = sportList;
		this.left = left;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian).showImageOnFail(R.drawable.image_tupian)
				.cacheInMemory(true).cacheOnDisc(true).build();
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
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv);
		final Sport sport = sportList.get(position);
		tv_name.setText(sport.getName());
		// The shared options show the placeholder while loading, for empty URLs and on failure.
		ImageLoader.getInstance().displayImage(sport.getIcon(), iv_icon, options);
		// Set on each bind so a recycled cell opens the sport it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MedicalListActivity.class);
				// The button must carry a tag when a cell is tapped; a null tag throws
				// NullPointerException here.
				intent.putExtra("areaId", left.getTag().toString());
				intent.putExtra("area", left.getText().toString());
				intent.putExtra("sportType", sport.getId());
				intent.putExtra("sportName", sport.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
