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
import com.mobile.health.activity.health.CourseListActivity;
import com.mobile.health.bean.CourseSort;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Guide labels two per row ("left" and "right"). A label opens its guides in CourseListActivity;
 * the empty right cell of an odd count stays hidden.
 */
public class CourseSortAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, CourseSort>> list;

	public CourseSortAdapter(Context context, List<Map<String, CourseSort>> list) {
		this.context = context;
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coursesort, null);
		}
		bind(convertView.findViewById(R.id.ll_left), (ImageView) convertView.findViewById(R.id.iv_left),
				(TextView) convertView.findViewById(R.id.tv1), list.get(position).get("left"));
		bind(convertView.findViewById(R.id.ll_right), (ImageView) convertView.findViewById(R.id.iv_right),
				(TextView) convertView.findViewById(R.id.tv2), list.get(position).get("right"));
		return convertView;
	}

	private void bind(View ll, ImageView iv, TextView tv, final CourseSort course) {
		if (course == null || course.getId() == null) {
			ll.setVisibility(View.INVISIBLE);
			ll.setOnClickListener(null);
			return;
		}
		ll.setVisibility(View.VISIBLE);
		tv.setText(course.getName());
		ImageLoader.getInstance().displayImage(course.getIcon(), iv);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CourseListActivity.class);
				intent.putExtra("lableId", course.getId());
				context.startActivity(intent);
			}
		});
	}
}
