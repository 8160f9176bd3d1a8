/*
 * Lets the user add a contact or edit one, chosen by the "flag" extra: "添加" adds and "修改" edits.
 * In edit mode, the Contacts passed in fills the four fields and the delete button is shown.
 * Saving runs Http_SaveContact. On success it returns the saved contact to the caller with result
 * code 1 for add or 2 for edit, then finishes. Deleting runs Http_RemoveContact and returns result
 * code 3 with no data. Any other result shows the server's message in a toast and keeps the screen
 * open.
 */
package com.mobile.health.activity.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.bean.Contacts;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ContactsAddActivity extends SupportActivity {

	private TextView tv_title;
	private EditText et_name;
	private EditText et_identity;
	private EditText et_phone;
	private EditText et_address;
	private Button left;
	private Button right;
	private Button bt_send;
	/**
	 * Holds a new Contacts in add mode and the passed contact in edit mode. Its id is what the
	 * save and delete requests send.
	 */
	private Contacts contacts = null;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactsadd);
		Intent intent = getIntent();
		// The caller must supply flag: when the extra is absent, getStringExtra gives null and the
		// equals call throws. A value other than the two handled leaves contacts null.
		flag = intent.getStringExtra("flag");
		if (flag.equals("添加")) {
			contacts = new Contacts();
		} else if (flag.equals("修改")) {
			contacts = (Contacts) intent.getSerializableExtra("contacts");
		}

		left = (Button) findViewById(R.id.left);
		left.setBackgroundResource(R.drawable.image_back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ContactsAddActivity.this.finish();
			}
		});

		right = (Button) findViewById(R.id.right);
		// The delete button is set up here but made visible only in edit mode below.
		right.setText("删除");
		right.setTextColor(Color.WHITE);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Http_RemoveContact task = new Http_RemoveContact(
						contacts.getId());
				task.execute();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("添加常用联系人");

		et_name = (EditText) findViewById(R.id.et_name);
		et_identity = (EditText) findViewById(R.id.et_identity);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		// Only edit mode prefills the fields from the passed contact.
		if (flag.equals("修改")) {
			et_name.setText(contacts.getName());
			et_identity.setText(contacts.getIdentity());
			et_phone.setText(contacts.getPhone());
			et_address.setText(contacts.getAddress());
			right.setVisibility(View.VISIBLE);
		}
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Add and edit send the same request; only the contact id taken from contacts
				// differs.
				Http_SaveContact task = new Http_SaveContact(contacts.getId(),
						et_name.getEditableText().toString(), et_identity
								.getEditableText().toString(),
						et_phone.getEditableText().toString(), et_address
								.getEditableText().toString());
				task.execute();
			}
		});

	}

	/**
	 * onPreExecute runs on the UI thread, builds the five form parameters and shows a progress
	 * dialog. doInBackground posts them. onPostExecute closes the dialog and either returns the
	 * result or shows a toast.
	 */
	class Http_SaveContact extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_saveContact";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		String returnId;

		String id;
		String name;
		String persId;
		String phone;
		String address;

		public Http_SaveContact(String id, String name, String persId,
				String phone, String address) {
			this.id = id;
			this.name = name;
			this.persId = persId;
			this.phone = phone;
			this.address = address;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("id", id));
			paramss.add(new BasicNameValuePair("name", name));
			paramss.add(new BasicNameValuePair("persId", persId));
			paramss.add(new BasicNameValuePair("phone", phone));
			paramss.add(new BasicNameValuePair("address", address));

			dialog = new CustomProgressDialog(ContactsAddActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				// The response must carry message, result and serverReturn. serverReturn is itself
				// a JSON string that is parsed again to read the new id.
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					// The numeric id is turned into a string, e.g. 15 becomes "15", to match the
					// String id field of Contacts.
					returnId = jo1.getInt("id") + "";
				}

			} catch (Exception e) {
				// Errors are only printed. result keeps its last value, which is 0 if the failure
				// came before it was read, so the toast path runs.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();

			if (result == 1) {

				// The returned contact is rebuilt from the values that were sent plus the id from
				// the server, so the caller gets what was saved.
				Contacts contacts = new Contacts();
				contacts.setId(returnId);
				contacts.setName(name);
				contacts.setIdentity(persId);
				contacts.setPhone(phone);
				contacts.setAddress(address);

				Intent intent = new Intent();
				intent.putExtra("contacts", contacts);
				// The result code tells the caller which mode finished: 1 for add, 2 for edit.
				if (flag.equals("添加"))
					ContactsAddActivity.this.setResult(1, intent);
				else if (flag.equals("修改")) {
					ContactsAddActivity.this.setResult(2, intent);
				}
				ContactsAddActivity.this.finish();
			} else {
				Toast.makeText(ContactsAddActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Deletes one contact by sending its id under the parameter name "ids", with the same dialog
	 * and response handling as saving.
	 */
	class Http_RemoveContact extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_removeContact";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		String returnId;
		String id;

		public Http_RemoveContact(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("ids", id));
			dialog = new CustomProgressDialog(ContactsAddActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					// successIds must parse as an int, or the exception is caught and only
					// printed.
					returnId = jo1.getInt("successIds") + "";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();

			if (result == 1) {

				// Result code 3 with no data tells the caller that the contact was deleted.
				ContactsAddActivity.this.setResult(3, null);
				ContactsAddActivity.this.finish();
			} else {
				Toast.makeText(ContactsAddActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
