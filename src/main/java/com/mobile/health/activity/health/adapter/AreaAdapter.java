/*
 * Binds City to ChoiceAdapter: a city's id is the value kept in the target's tag and its name the
 * shown text, drawn in item_gv_area cells.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.bean.City;

import java.util.List;

/**
 * The area filter of the institution list: the chosen area's name goes into tv_area, its id into
 * tv_area's tag.
 */
public class AreaAdapter extends ChoiceAdapter<City> {

	public AreaAdapter(Context context, List<City> cityList, TextView tv_area) {
		super(context, cityList, tv_area, R.layout.item_gv_area);
	}

	@Override
	String id(City city) {
		return city.getId();
	}

	@Override
	String name(City city) {
		return city.getName();
	}
}
