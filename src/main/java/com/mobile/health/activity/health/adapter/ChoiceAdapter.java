/*
 * Holds the logic of single-choice grids; subclasses supply id and name for their item type. The
 * constructor shows the name of the item already chosen, and getView colours the chosen cell red
 * and others dark grey. A tap writes the item's name and id into the target and redraws every
 * cell.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.health.R;

import java.util.List;

/**
 * A filter grid whose choice is kept in a TextView: the text shows the chosen name, the tag holds
 * its id. The item whose id is already in the tag shows as chosen from the start.
 */
abstract class ChoiceAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;
	private TextView target;
	private int layout;

	ChoiceAdapter(Context context, List<T> list, TextView target, int layout) {
		this.context = context;
		this.layout = layout;
		this.list = list;
		this.target = target;
		for (T t : list) {
			// The tag is compared as a string, so an untagged target, read as "null", matches no
			// normal id. If several items match, the last one's name wins.
			if (id(t).equals(String.valueOf(target.getTag()))) {
				target.setText(name(t));
			}
		}
	}

	abstract String id(T t);

	abstract String name(T t);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		final T t = list.get(position);
		TextView tv = (TextView) convertView.findViewById(R.id.tv);
		tv.setText(name(t));
		tv.setTextColor(id(t).equals(String.valueOf(target.getTag())) ? Color.RED : Color.DKGRAY);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				target.setText(name(t));
				target.setTag(id(t));
				// Redrawing moves the red colour to the tapped cell, since each cell compares its
				// id with the new tag.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
