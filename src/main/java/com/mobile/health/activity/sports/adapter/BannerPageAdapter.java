package com.mobile.health.activity.sports.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图的页。isCycle为true时页数不限，位置对图片个数取余。
 */
public class BannerPageAdapter extends PagerAdapter {

	public static boolean isCycle = false;
	private Context context;
	private List<View> viewList;

	public BannerPageAdapter(Context context, List<View> viewList) {
		this.context = context;
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		if (isCycle && viewList.size() > 0) {
			return Integer.MAX_VALUE;
		}
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position % viewList.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
