/*
 * Adds nothing to the sports pager adapter: the given views are shown one per page, in list order.
 */
package com.mobile.health.activity.health.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of the health categories pager, one GridView each: the same pages as the sports pager.
 */
public class TuijianSportPageAdapter extends com.mobile.health.activity.sports.adapter.TuijianSportPageAdapter {

	public TuijianSportPageAdapter(List<View> viewList) {
		super(viewList);
	}
}
