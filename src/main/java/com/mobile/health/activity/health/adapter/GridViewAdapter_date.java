/*
 * Extends the sports date grid and replaces the click of each date cell for products that are not
 * sports. getView lets the parent build the cell, then routes by product type. Type 11 goes to
 * KeshiActivity with the product and date. Type 12 goes to JYPZActivity, and any other type to
 * TJSCActivity, each with id, type and date.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.health.activity.health.JYPZActivity;
import com.mobile.health.activity.health.KeshiActivity;
import com.mobile.health.activity.health.TJSCActivity;
import com.mobile.health.bean.Product;

import java.util.List;
import java.util.Map;

/**
 * The bookable dates of an institution's product, shown as the sports ones. A date opens the booking that the
 * product's type calls for: 11 (a doctor of a department) the department chooser, 12 (a department typed in)
 * JYPZActivity, 2x (check-ups, services) TJSCActivity; a sports product (3x, its venue reached from a sports
 * icon) the sports booking.
 */
public class GridViewAdapter_date extends com.mobile.health.activity.sports.adapter.GridViewAdapter_date {
	public GridViewAdapter_date(Context context, List<Map<String, String>> dateList, Product product) {
		super(context, dateList, product);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Types starting with 3 keep whatever click the parent set, so sports dates behave as in
		// the sports grid.
		if (product.getType().startsWith("3")) {
			return view;
		}
		@SuppressWarnings("unchecked")
		final Map<String, String> map = (Map<String, String>) getItem(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
				// Only exact "11" goes to the department chooser, which gets the whole Product.
				// Other types receive only its id and type; "21", for example, goes to
				// TJSCActivity.
				if ("11".equals(product.getType())) {
					intent = new Intent(context, KeshiActivity.class);
					intent.putExtra("product", product);
					intent.putExtra("selectDate", map.get("wholeDate"));
				} else {
					intent = new Intent(context, "12".equals(product.getType()) ? JYPZActivity.class : TJSCActivity.class);
					intent.putExtra("productId", product.getId());
					intent.putExtra("productType", product.getType());
					intent.putExtra("wholeDate", map.get("wholeDate"));
				}
				context.startActivity(intent);
			}
		});
		return view;
	}
}
