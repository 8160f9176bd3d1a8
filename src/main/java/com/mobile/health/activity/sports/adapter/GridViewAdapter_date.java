/*
 * Each cell shows one bookable date from the caller's list of string maps. Tapping it opens
 * booking for the single product given at construction, on that date. Each map must hold
 * "monthAndDay" and "weekofDay" for display and "wholeDate" for the request; a missing key gives
 * null text or a null extra.
 */
package com.mobile.health.activity.sports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.sports.BookingSportActivity;
import com.mobile.health.bean.Product;

import java.util.List;
import java.util.Map;

/**
 * 可预约日期（星期、月日）。点击一天打开该服务项目在这一天的预约。
 */
public class GridViewAdapter_date extends BaseAdapter {

	protected Context context;
	/**
	 * Only read here; changes appear after notifyDataSetChanged.
	 */
	private List<Map<String, String>> dateList;
	/**
	 * Shared by every cell, so all dates book the same product.
	 */
	protected Product product;

	public GridViewAdapter_date(Context context, List<Map<String, String>> dateList, Product product) {
		this.context = context;
		this.dateList = dateList;
		this.product = product;
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_date, null);
		}
		final Map<String, String> map = dateList.get(position);
		((TextView) convertView.findViewById(R.id.tv1)).setText(map.get("monthAndDay"));
		((TextView) convertView.findViewById(R.id.tv2)).setText(map.get("weekofDay"));
		// Reset on each bind so a recycled cell books the date it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BookingSportActivity.class);
				intent.putExtra("productId", product.getId());
				intent.putExtra("wholeDate", map.get("wholeDate"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
