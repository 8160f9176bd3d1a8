/*
 * Lists Course items with title, add time and picture, and opens DetailsHtmlActivity with the
 * course's URL on a tap. Rows are recycled, so getView rebinds every field and sets a new listener
 * each time.
 */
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
import com.mobile.health.activity.health.DetailsHtmlActivity;
import com.mobile.health.bean.Course;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Guides of one label: picture, title and date. A row opens the guide's page.
 */
public class CourseAdapter extends BaseAdapter {
	private Context context;
	private List<Course> courseList;

	public CourseAdapter(Context context, List<Course> courseList) {
		this.context = context;
		this.courseList = courseList;
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_course, null);
		}
		final Course course = courseList.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(course.getTitle());
		((TextView) convertView.findViewById(R.id.tv_addTime)).setText(course.getAddTime());
		// No display options are passed, so the loader's configured defaults decide placeholders
		// and caching for these pictures.
		ImageLoader.getInstance().displayImage(course.getPicUrl(), (ImageView) convertView.findViewById(R.id.iv));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, DetailsHtmlActivity.class);
				// DetailsHtmlActivity loads whatever is under "url", so this courseUrl is the page
				// it shows.
				intent.putExtra("url", course.getCourseUrl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
