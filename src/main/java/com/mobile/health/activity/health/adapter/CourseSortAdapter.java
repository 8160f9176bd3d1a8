/*
 * Reuses the sports TuijianVenueAdapter for rows of CourseSort pairs. The raw cast passes the list
 * of maps to the parent without a type check, and setFlag(1) is set right after construction.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;

import com.mobile.health.activity.sports.adapter.TuijianVenueAdapter;
import com.mobile.health.bean.CourseSort;

import java.util.List;
import java.util.Map;

/**
 * Guide labels two per row ("left" and "right"), as the sports course rows: a label opens its guides.
 */
public class CourseSortAdapter extends TuijianVenueAdapter {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CourseSortAdapter(Context context, List<Map<String, CourseSort>> list) {
		super(context, (List) list);
		setFlag(1);
	}
}
