package com.mobile.health.activity.sports.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 轮播图的页，与健康首页的相同：页不循环（isCycle为false），页的位置就是图片的序号。
 */
public class BannerPageAdapter extends com.mobile.health.activity.health.adapter.BannerPageAdapter {

	public BannerPageAdapter(Context context, List<View> viewList) {
		super(context, viewList);
	}
}
