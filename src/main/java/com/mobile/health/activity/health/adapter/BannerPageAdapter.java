/*
 * Only forwards the context and page views to the sports banner adapter; every behaviour comes
 * from it.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Banner pages of the health home: the same pages (and the same isCycle) as the sports banner.
 */
public class BannerPageAdapter extends com.mobile.health.activity.sports.adapter.BannerPageAdapter {

	public BannerPageAdapter(Context context, List<View> viewList) {
		super(context, viewList);
	}
}
