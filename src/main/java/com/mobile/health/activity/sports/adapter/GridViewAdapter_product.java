/*
 * Keeps one selected index and paints that item's name red and the others black. A tap moves the
 * selection, redraws the grid, and passes the tapped Product to the owner's handler.
 */
package com.mobile.health.activity.sports.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.bean.Product;

import java.util.List;

/**
 * 场馆的服务项目，一行排开。点击一项，给handler发what=0、obj=该Product，并标红选中的一项。
 */
public class GridViewAdapter_product extends BaseAdapter {

	private Context context;
	private List<Product> productList;
	private Handler handler;
	/**
	 * Starts at 0, so the first product is red before any tap, and no message is sent for it.
	 */
	private int selected = 0;

	public GridViewAdapter_product(Context context, List<Product> productList, Handler handler) {
		this.context = context;
		this.productList = productList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(productList.get(position).getName());
		// Set on every bind, since a recycled cell may still carry the red of another item.
		tv_name.setTextColor(position == selected ? context.getResources().getColor(R.color.red) : Color.BLACK);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: tapping index 2 sets selected to 2, and the redraw turns 2 red and the
				// previous one black.
				selected = position;
				notifyDataSetChanged();
				// Sent after the redraw request, with what 0 and obj the tapped Product.
				handler.sendMessage(handler.obtainMessage(0, productList.get(position)));
			}
		});
		return convertView;
	}
}
