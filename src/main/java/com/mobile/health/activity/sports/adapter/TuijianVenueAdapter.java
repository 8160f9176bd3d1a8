/*
 * Serves two row kinds from one untyped list, chosen by flag. Flag 0 expects Venue elements and
 * shows icon, name, area and distance, with a click to venue details. Flag 1 expects maps holding
 * a "left" and a "right" CourseSort and binds each half through bindCourse. The flag must match
 * the list contents before rows are drawn; elements are cast without a check, and a mismatch
 * throws ClassCastException.
 */
package com.mobile.health.activity.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.health.CourseListActivity;
import com.mobile.health.activity.sports.VenueActivity;
import com.mobile.health.bean.CourseSort;
import com.mobile.health.bean.Venue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 推荐列表。flag 0：每行一个场馆（Venue），点击打开场馆详情；flag 1：每行两个教程分类
 * （Map的"left"和"right"），点击打开该分类的教程列表。
 */
public class TuijianVenueAdapter extends BaseAdapter {

	protected Context context;
	private List<Object> list;
	/**
	 * Defaults to 0, so without setFlag the list is read as venues.
	 */
	private int flag;
	DisplayImageOptions options;

	public TuijianVenueAdapter(Context context, List<Object> list) {
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian).showImageOnFail(R.drawable.image_tupian)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * Does not redraw; call it before the list is attached, or follow it with
	 * notifyDataSetChanged.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (flag == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_venue, null);
			}
			final Venue venue = (Venue) list.get(position);
			ImageLoader.getInstance().displayImage(venue.getIcon(), (ImageView) convertView.findViewById(R.id.iv_icon), options);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(venue.getName());
			((TextView) convertView.findViewById(R.id.tv_address)).setText(venue.getAreaName());
			((TextView) convertView.findViewById(R.id.tv_distance)).setText(venue.getDistance());
			// Replaced on each bind; VenueAdapter sets its own listener after this one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VenueActivity.class);
					intent.putExtra("venueId", venue.getId());
					context.startActivity(intent);
				}
			});
		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_coursesort, null);
			}
			// Unchecked cast. Both keys must be present, because bindCourse reads the id of each
			// value and a null value throws NullPointerException.
			Map<String, CourseSort> map = (Map<String, CourseSort>) list.get(position);
			bindCourse(convertView.findViewById(R.id.ll_left), (ImageView) convertView.findViewById(R.id.iv_left),
					(TextView) convertView.findViewById(R.id.tv1), map.get("left"));
			bindCourse(convertView.findViewById(R.id.ll_right), (ImageView) convertView.findViewById(R.id.iv_right),
					(TextView) convertView.findViewById(R.id.tv2), map.get("right"));
		}
		return convertView;
	}

	/**
	 * 单数时最后一行右边是空的CourseSort（没有id），不显示。
	 */
	private void bindCourse(View ll, ImageView iv, TextView tv, final CourseSort course) {
		// INVISIBLE rather than GONE keeps the hidden half's space in the row.
		if (course.getId() == null) {
			ll.setVisibility(View.INVISIBLE);
			return;
		}
		// Restored because a recycled row may have had this half hidden for an earlier odd last
		// row.
		ll.setVisibility(View.VISIBLE);
		tv.setText(course.getName());
		ImageLoader.getInstance().displayImage(course.getIcon(), iv, options);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CourseListActivity.class);
				// The course id travels under the key "lableId".
				intent.putExtra("lableId", course.getId());
				context.startActivity(intent);
			}
		});
	}
}
