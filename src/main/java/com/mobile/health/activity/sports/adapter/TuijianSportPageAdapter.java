package com.mobile.health.activity.sports.adapter;

import android.view.View;

import java.util.List;

/**
 * 推荐运动的分页，每页是一个GridView；与健康首页的分页相同。
 */
public class TuijianSportPageAdapter extends com.mobile.health.activity.health.adapter.TuijianSportPageAdapter {

	public TuijianSportPageAdapter(List<View> viewList) {
		super(viewList);
	}
}
