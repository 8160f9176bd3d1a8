/*
 * Lists physical reports from the caller's list, showing number, measure time and location. Child
 * views are looked up once per inflated row and kept in a ViewHolder set as the row tag, so later
 * binds of a recycled row reuse them. Only the inner layout ll carries the click, which opens the
 * details screen for the report bound last.
 */
package com.mobile.health.activity.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.personal.TJBGDetailsActivity;
import com.mobile.health.bean.Report;

import java.util.List;

/**
 * Rows of physical reports. A row tap opens the report's details with its id as "recordId".
 */
public class ReportAdapter extends BaseAdapter {
	private Context context;
	private List<Report> reportList;

	public ReportAdapter(Context context, List<Report> reportList) {
		this.context = context;
		this.reportList = reportList;
	}

	@Override
	public int getCount() {
		return reportList.size();
	}

	@Override
	public Object getItem(int position) {
		return reportList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Either filled fresh or read back from the tag of a row this adapter inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_report, null);
			holder = new ViewHolder();
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.tv_recordNo = (TextView) convertView.findViewById(R.id.tv_recordNo);
			holder.tv_measureTime = (TextView) convertView.findViewById(R.id.tv_measureTime);
			holder.tv_locationName = (TextView) convertView.findViewById(R.id.tv_locationName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Report report = reportList.get(position);
		holder.tv_recordNo.setText(report.getRecordNo());
		holder.tv_measureTime.setText(report.getMeasureTime());
		holder.tv_locationName.setText(report.getLocationName());
		// Set on ll rather than on the whole row, so taps outside it do nothing. It is replaced on
		// each bind, so reuse cannot open an earlier report.
		holder.ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TJBGDetailsActivity.class);
				intent.putExtra("recordId", report.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches only the four views found at inflation.
	 */
	class ViewHolder {
		LinearLayout ll;
		TextView tv_recordNo, tv_measureTime, tv_locationName;
	}
}
