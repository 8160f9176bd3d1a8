/*
 * Shows the user's contacts in a ListView through a ContactsAdapter that shares the list field.
 * Every load runs Http_getContactList with a mode flag, and that task changes the shared list in
 * place before notifying the adapter. onResume does a full load each time the screen comes back,
 * including after ContactsAddActivity closes. A pull-down refresh reloads the whole list, and a
 * pull-up refresh requests the next page. The add button opens ContactsAddActivity in add mode.
 */
package com.mobile.health.activity.health;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.health.adapter.ContactsAdapter;
import com.mobile.health.bean.Contacts;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.SlideViewForSport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsListActivity extends SupportActivity implements SlideViewForSport.OnHeaderRefreshListener,SlideViewForSport.OnFooterRefreshListener {
	private SlideViewForSport refreshView;
	private TextView tv_title;
	private ListView lv;
	/**
	 * The adapter holds this same list object, so it is only cleared and refilled, never
	 * reassigned; otherwise the adapter would keep showing the old list.
	 */
	private List<Contacts> list;
	private Button left;
	private Button right;
	private ContactsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactlist);
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ContactsListActivity.this.finish();
			}
		});
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setTextColor(Color.WHITE);
		right.setText("添加");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ContactsListActivity.this,
						ContactsAddActivity.class);
				intent.putExtra("flag", "添加");
				// When ContactsAddActivity finishes, onResume runs again and reloads the list,
				// which shows the added contact.
				startActivityForResult(intent, 0);
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("编辑联系人");

		initRefreshView();

		lv = (ListView) findViewById(R.id.lv);
		list = new ArrayList<Contacts>();
		adapter = new ContactsAdapter(this, list);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and on every return to the screen, so this initial-mode
		// load also covers the first display.
		Http_getContactList listTask = new Http_getContactList(0);
		listTask.execute();
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this, "latestConfer");
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// Flag 2 appends the next page after the last contact shown.
		Http_getContactList listTask = new Http_getContactList(2);
		listTask.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		// Flag 1 replaces the whole list and ends the header animation.
		Http_getContactList listTask = new Http_getContactList(1);
		listTask.execute();
	}

	class Http_getContactList extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getContactList";
		/**
		 * Only load more (flag 2) carries parameters: the last contact's id as lastId and a page
		 * size, so it gets the contacts after those shown. The other loads get every contact.
		 */
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		List<Contacts> returnList;
		// 0: initial load, 1: pull-down refresh, 2: load more
		int flag;

		public Http_getContactList(int flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			if (flag == 2) {
				// When no contact is shown yet, lastId is sent as an empty string. If the last
				// contact's id is "42", lastId is "42".
				paramss.add(new BasicNameValuePair("lastId", list.isEmpty() ? "" : list.get(list.size() - 1).getId()));
				paramss.add(new BasicNameValuePair("pageSize", "10"));
			}
			dialog = new CustomProgressDialog(ContactsListActivity.this,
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
					returnList = new ArrayList<Contacts>();
					// serverReturn is a JSON array string of contacts. Each numeric id becomes a
					// string, and persId is stored as the identity.
					JSONArray arr1 = new JSONArray(serverReturn);
					for (int i = 0; i < arr1.length(); i++) {
						JSONObject jo1 = arr1.getJSONObject(i);
						Contacts c = new Contacts();
						c.setId(jo1.getInt("id") + "");
						c.setName(jo1.getString("name"));
						c.setIdentity(jo1.getString("persId"));
						c.setPhone(jo1.getString("phone"));
						c.setAddress(jo1.getString("address"));
						returnList.add(c);
					}
				}

			} catch (Exception e) {
				// Any failure, whether network, parsing or a missing key, forces result to 0 with
				// a fixed failure message, so onPostExecute takes the failure branch.
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// The dialog is closed first, whatever the outcome.
			dialog.dismiss();

			// Flags 0 and 1 replace the list and flag 2 appends to it. Flags 1 and 2 end the
			// matching refresh animation, on success and on failure.
			if (result == 1) {
				// The initial load is not started by a pull gesture, so it has no refresh
				// animation to end.
				if (flag == 0) {
					list.clear();
					list.addAll(returnList);
					adapter.notifyDataSetChanged();
				} else if (flag == 1) {
					list.clear();
					list.addAll(returnList);
					adapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					list.addAll(returnList);
					adapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			} else {
				if (flag == 1) {
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(ContactsListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
