/*
 * Shows a paged list of message entries fetched from the server's app_getUnReadPMList endpoint,
 * ten at a time. Every load goes through the inner Http_getMsgList task. Its onPreExecute builds
 * the lastId and pageSize form fields and shows a progress dialog, doInBackground posts them and
 * parses the reply into Message beans, and onPostExecute merges them into msgList, the list
 * MsgAdapter displays. The task's flag chooses the merge: 0 for the load run on each resume, 1 for
 * a pull-down refresh, and 2 for a pull-up page that continues from the cursor saved in
 * totalLastId.
 */
package com.mobile.health.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.adapter.MsgAdapter;
import com.mobile.health.bean.Message;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.SlideViewForSport;
import com.mobile.health.view.SlideViewForSport.OnFooterRefreshListener;
import com.mobile.health.view.SlideViewForSport.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as both header and footer listener of the SlideViewForSport, so each pull
 * gesture starts a load directly.
 */
public class SiXinListActivity extends SupportActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	private Button left;

	private ListView lv;
	private List<Message> msgList;
	private MsgAdapter adapter;
	private SlideViewForSport refreshView;

	/**
	 * Cursor taken from the last successful reply; empty asks for the first page. Any successful
	 * load overwrites it, including a header refresh or a resume, so the next footer load
	 * continues after whatever page arrived last.
	 */
	private String totalLastId = "";

	private TextView tv_title;
	private Button bt_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sixinlist);

		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("私信");
		// The right button opens AttentionUserListActivity; when the user comes back, onResume
		// reloads the list.
		bt_right = (Button) findViewById(R.id.right);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText("发信息");
		bt_right.setTextColor(Color.WHITE);
		bt_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SiXinListActivity.this,
						AttentionUserListActivity.class);
				startActivity(intent);
			}
		});
		initRefreshView();
		lv = (ListView) findViewById(R.id.lv);
		// msgList is the same instance handed to MsgAdapter. Tasks change it in place and call
		// notifyDataSetChanged, so replacing it with a new list would leave the adapter showing
		// the old one.
		msgList = new ArrayList<Message>();
		adapter = new MsgAdapter(SiXinListActivity.this, msgList);
		lv.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only after onCreate, so the list is fresh after returning from
		// another screen. Flag 0 replaces the list but touches no refresh indicator, because no
		// gesture started it.
		Http_getMsgList task = new Http_getMsgList("", "10", 0);
		task.execute();
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(SiXinListActivity.this, "latestConfer");
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {

		Http_getMsgList task = new Http_getMsgList(totalLastId, "10", 2);
		task.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {

		Http_getMsgList task = new Http_getMsgList("", "10", 1);
		task.execute();
	}

	/**
	 * An AsyncTask instance can execute only once, so every load creates a new one. The message
	 * and result fields carry the outcome from the background thread to onPostExecute, and result
	 * stays 0 unless the server answers with result 1.
	 */
	class Http_getMsgList extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_getUnReadPMList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";

		String lastId;

		String pageSize;

		int flag;

		List<Message> list;

		public Http_getMsgList(String lastId, String pageSize, int flag) {
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(SiXinListActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);

				// The reply holds message, result and serverReturn. serverReturn is itself a JSON
				// string carrying lastId and a datas array, so it is parsed a second time. A
				// missing key throws and ends in the catch below.
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				if (result == 1) {
					list = new ArrayList<Message>();
					JSONObject jo1 = new JSONObject(serverReturn);

					totalLastId = jo1.getString("lastId");

					JSONArray arr = jo1.getJSONArray("datas");
					for (int i = 0; i < arr.length(); i++) {
						Message msg = new Message();

						JSONObject jo2 = arr.getJSONObject(i);

						// Numeric id and count are stored as strings by concatenating with an
						// empty string, e.g. 42 becomes "42".
						msg.setId(jo2.getInt("id") + "");
						msg.setContent(jo2.getString("content"));
						msg.setCount(jo2.getInt("count") + "");
						msg.setAddTime(jo2.getString("addTime"));
						msg.setFriendId(jo2.getString("friendId") + "");
						msg.setFriendName(jo2.getString("friendName"));
						msg.setFriendIcon(jo2.getString("friendIcon"));

						list.add(msg);
					}
				}

			} catch (Exception e) {
				// Network and parse failures set result back to 0, so onPostExecute shows the
				// failure message instead of reading a missing list.
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();

			if (result == 1) {

				// Flags 0 and 1 replace the list; only flag 1 also closes the header indicator its
				// gesture opened.
				if (flag == 0) {
					msgList.clear();
					msgList.addAll(list);
					adapter.notifyDataSetChanged();

				} else if (flag == 1) {
					msgList.clear();
					msgList.addAll(list);
					adapter.notifyDataSetChanged();

					refreshView.onHeaderRefreshComplete();

				} else if (flag == 2) {
					// A footer page is appended after the rows already shown, e.g. 10 rows plus a
					// 10-row page gives 20.
					msgList.addAll(list);
					adapter.notifyDataSetChanged();

					refreshView.onFooterRefreshComplete();
				}
			} else {
				// On failure, each flag closes only the indicator its own gesture opened; flag 0
				// has none, so only the toast appears.
				if (flag == 1) {
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					refreshView.onFooterRefreshComplete();
				}

				Toast.makeText(SiXinListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
