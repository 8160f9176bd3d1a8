package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Banner pages of the health home. The pages do not repeat endlessly, so isCycle stays false and
 * the page positions are the banner indexes.
 */
public class BannerPageAdapter extends TuijianSportPageAdapter {
	public static boolean isCycle = false;

	public BannerPageAdapter(Context context, List<View> viewList) {
		super(viewList);
	}
}
