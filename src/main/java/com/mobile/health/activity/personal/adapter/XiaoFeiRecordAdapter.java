/*
 * Shows one row per consumption record: merchant, product, time and amount. Rows are recycled
 * through a ViewHolder set as the row tag at inflation, so each bind only sets text. Rows have no
 * click handling, so the list is display only.
 */
package com.mobile.health.activity.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.bean.XiaoFeiRecord;

import java.util.List;

/**
 * Rows of a card's consumption records: where, what, when and how much.
 */
public class XiaoFeiRecordAdapter extends BaseAdapter {
	private Context context;
	private List<XiaoFeiRecord> recordList;

	public XiaoFeiRecordAdapter(Context context, List<XiaoFeiRecord> recordList) {
		this.context = context;
		this.recordList = recordList;
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_xiaofei_record, null);
			holder = new ViewHolder();
			holder.tv_merchantName = (TextView) convertView.findViewById(R.id.tv_merchantName);
			holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
			holder.tv_consumeTime = (TextView) convertView.findViewById(R.id.tv_consumeTime);
			holder.tv_totalMoney = (TextView) convertView.findViewById(R.id.tv_totalMoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XiaoFeiRecord record = recordList.get(position);
		holder.tv_merchantName.setText(record.getMerchantName());
		holder.tv_productName.setText(record.getProductName());
		// The time column shows the record's add time.
		holder.tv_consumeTime.setText(record.getAddTime());
		// The amount is shown exactly as getTotalMoney_cn returns it; nothing is formatted or
		// computed here.
		holder.tv_totalMoney.setText(record.getTotalMoney_cn());
		return convertView;
	}

	/**
	 * Filled once per inflated row and read back from the tag on reuse.
	 */
	class ViewHolder {
		TextView tv_merchantName, tv_productName, tv_consumeTime, tv_totalMoney;
	}
}
