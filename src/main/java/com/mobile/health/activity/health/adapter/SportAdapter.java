/*
 * Binds Sport to ChoiceAdapter: a sport's id is the value kept in the target's tag and its name
 * the shown text, drawn in item_gv_sport cells.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.bean.Sport;

import java.util.List;

/**
 * The category filter of the institution list: the chosen category's name goes into tv_medical,
 * its id (the productType of the merchant list) into tv_medical's tag.
 */
public class SportAdapter extends ChoiceAdapter<Sport> {

	public SportAdapter(Context context, List<Sport> sportList, TextView tv_medical) {
		super(context, sportList, tv_medical, R.layout.item_gv_sport);
	}

	@Override
	String id(Sport sport) {
		return sport.getId();
	}

	@Override
	String name(Sport sport) {
		return sport.getName();
	}
}
