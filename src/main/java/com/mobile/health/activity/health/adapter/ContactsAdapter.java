/*
 * Lists Contacts in item_contacts rows and opens ContactsAddActivity for the tapped one, with the
 * flag 修改 and that Contacts object. Rows are recycled, so every bind rewrites all three texts and
 * the click listener.
 */
package com.mobile.health.activity.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.health.ContactsAddActivity;
import com.mobile.health.bean.Contacts;

import java.util.List;

/**
 * The user's contacts: name, phone and ID number. A row opens the contact for editing ("修改").
 */
public class ContactsAdapter extends BaseAdapter {
	private Context context;
	private List<Contacts> list;

	public ContactsAdapter(Context context, List<Contacts> list) {
		this.context = context;
		this.list = list;
	}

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
			// Inflating with a null parent drops the row root's layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, null);
		}
		final Contacts contacts = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(contacts.getName());
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(contacts.getPhone());
		((TextView) convertView.findViewById(R.id.tv_persId)).setText(contacts.getIdentity());
		// A fresh listener per bind captures this row's contact, so a recycled row never opens the
		// contact it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ContactsAddActivity.class);
				intent.putExtra("flag", "修改");
				// For putExtra, Contacts must be Serializable or Parcelable. The started activity
				// gets its own copy, so edits there do not change this list's object.
				intent.putExtra("contacts", contacts);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
