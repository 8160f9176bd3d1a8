package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.health.JYPZActivity;
import com.mobile.health.activity.health.KeshiActivity;
import com.mobile.health.activity.health.TJSCActivity;
import com.mobile.health.bean.Product;

import java.util.List;
import java.util.Map;

/**
 * The bookable dates of an institution's product. A date opens the booking that the product's
 * type calls for: 11 (registration with a doctor) the department chooser, 12 (with a department
 * typed in) JYPZActivity, any other (check-ups, services) TJSCActivity.
 */
public class GridViewAdapter_date extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> dateList;
	private Product product;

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
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent;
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
		return convertView;
	}
}
