/*
 * Pages are the given views in order, handled exactly as in the recommended sports pager.
 */
package com.mobile.health.activity.sports.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 轮播图的页。页不循环（isCycle为false），页的位置就是图片的序号，定时器到最后一张后回到第一张。
 */
public class BannerPageAdapter extends TuijianSportPageAdapter {

	/**
	 * Static, so one value is shared by every banner and can be read without an instance.
	 */
	public static boolean isCycle = false;

	public BannerPageAdapter(Context context, List<View> viewList) {
		super(viewList);
	}
}
