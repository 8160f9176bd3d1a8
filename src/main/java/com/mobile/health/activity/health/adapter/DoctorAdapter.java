/*
 * Lists Doctor items with name, skill and photo, and carries the product, department and date it
 * was built with into the booking screen. A row tap opens DoctorDetails with the doctor. The
 * button opens YYGHActivity with product, doctor, keshi and the date. Rows are recycled, so each
 * bind resets the texts, the button state and both listeners.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.health.DoctorDetails;
import com.mobile.health.activity.health.YYGHActivity;
import com.mobile.health.bean.Doctor;
import com.mobile.health.bean.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Doctors of a department on the chosen day. A row opens the doctor's page; "预约" (only while the
 * doctor can still be booked, canReserve "1") opens the appointment with the chosen day as
 * wholeDate.
 */
public class DoctorAdapter extends BaseAdapter {
	private Context context;
	private List<Doctor> doctorList;
	private Product product;
	private String keshi, selectDate;

	public DoctorAdapter(Context context, List<Doctor> doctorList, Product product, String keshi, String selectDate) {
		this.context = context;
		this.doctorList = doctorList;
		this.product = product;
		this.keshi = keshi;
		this.selectDate = selectDate;
	}

	@Override
	public int getCount() {
		return doctorList.size();
	}

	@Override
	public Object getItem(int position) {
		return doctorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_doctor, null);
		}
		final Doctor doctor = doctorList.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(doctor.getDoctorName());
		((TextView) convertView.findViewById(R.id.tv_skill)).setText(doctor.getSkilled());
		ImageLoader.getInstance().displayImage(doctor.getDoctorPic(), (ImageView) convertView.findViewById(R.id.iv));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, DoctorDetails.class);
				intent.putExtra("doctor", doctor);
				context.startActivity(intent);
			}
		});
		Button bt = (Button) convertView.findViewById(R.id.bt);
		// Only the exact string "1" counts. Null, "0" or any other value shows 约满 with the button
		// disabled.
		boolean canReserve = "1".equals(doctor.getCanReserve());
		bt.setEnabled(canReserve);
		bt.setText(canReserve ? "预约" : "约满");
		// The listener is set even on a disabled button, which receives no clicks. A recycled row
		// is enabled again when it shows a bookable doctor.
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, YYGHActivity.class);
				intent.putExtra("product", product);
				intent.putExtra("doctor", doctor);
				intent.putExtra("keshi", keshi);
				// The day arrives as selectDate but goes on under "wholeDate", the key
				// GridViewAdapter_date also uses for JYPZActivity and TJSCActivity.
				intent.putExtra("wholeDate", selectDate);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
