/*
 * Shows the message history with one friend, whose id and name arrive as the friendId and
 * friendName intent extras, and sends new messages to that friend. Http_getSiXinRecordList posts
 * to app_getPMHistory and rebuilds the shown list. Http_sendSiXin posts to app_sendPM and, on
 * success, clears the input and starts a fresh history load. historyList holds the loaded records
 * and recordList is the copy the adapter displays. The static isForeground and currentFriendId
 * fields record whether this screen is visible and for which friend. MessageReceiver reloads the
 * history whenever a SIXIN_RECORD_MSG_ACTION broadcast arrives.
 */
package com.mobile.health.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.adapter.SiXinRecordAdapter;
import com.mobile.health.bean.SiXinRecord;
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

public class SiXinRecordActivity extends SupportActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	private Button left;
	private TextView tv_title;

	private ListView lv;
	/**
	 * Accumulated records across pages; older pages fetched by pull-down are placed in front of
	 * it.
	 */
	private List<SiXinRecord> historyList;
	/**
	 * The adapter's list; after each load it is cleared and refilled from historyList, so both
	 * hold the same records in the same order.
	 */
	private List<SiXinRecord> recordList;
	private SiXinRecordAdapter adapter;
	private SlideViewForSport refreshView;

	private String friendId;

	private EditText et_content;
	private Button bt_send;

	/**
	 * Cursor from the last successful history reply, sent as lastId when the header is pulled to
	 * fetch the next older page. A fresh load with flag 0 overwrites it, restarting paging from
	 * that reply.
	 */
	private String totalLastId = "";

	private MessageReceiver messageReceiver; // 用于在当前页展示新信息
	/**
	 * Static, so other classes can read them without a reference to this activity. isForeground is
	 * true between onResume and onPause. currentFriendId is set on resume but not cleared on
	 * pause, so it keeps the last friend shown.
	 */
	public static boolean isForeground = false;
	public static String currentFriendId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sixinrecord);

		friendId = getIntent().getStringExtra("friendId");
		final String friendName = getIntent().getStringExtra("friendName");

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
		tv_title.setText(friendName);
		initRefreshView();
		lv = (ListView) findViewById(R.id.lv);
		historyList = new ArrayList<SiXinRecord>();
		recordList = new ArrayList<SiXinRecord>();
		adapter = new SiXinRecordAdapter(SiXinRecordActivity.this, recordList);
		lv.setAdapter(adapter);

		et_content = (EditText) findViewById(R.id.et_content);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Whitespace-only input is rejected, and the trimmed text is what gets sent.
				if (et_content.getText().toString().trim().equals("")) {
					Toast.makeText(SiXinRecordActivity.this, "发送信息不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					Http_sendSiXin task = new Http_sendSiXin(friendId, et_content
							.getText().toString().trim());
					task.execute();
				}
			}
		});

		// Registered in onCreate and unregistered in onDestroy, so broadcasts also trigger reloads
		// while the screen is paused.
		registerMessageReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both static flags are set before the load starts, so they already reflect this friend
		// while the request runs.
		currentFriendId = friendId;
		isForeground = true;
		
		Http_getSiXinRecordList task = new Http_getSiXinRecordList(friendId, "",
				"10", 0);
		task.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy; an activity that leaves a receiver registered when
		// it is destroyed leaks it.
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(SiXinRecordActivity.this, "latestConfer");
	}

	private void registerMessageReceiver() {
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects ordered broadcasts, where receivers with higher values get the
		// intent first.
		filter.setPriority(1000);
		filter.addAction("SIXIN_RECORD_MSG_ACTION");
		registerReceiver(messageReceiver, filter);
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {

		// Pulling up loads nothing on this screen; the indicator is closed at once so the view
		// does not stay in its loading state.
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {

		// Pulling down fetches the page before the saved cursor with flag 2, which onPostExecute
		// prepends instead of appending.
		Http_getSiXinRecordList task = new Http_getSiXinRecordList(friendId,
				totalLastId, "10", 2);
		task.execute();
	}

	class Http_getSiXinRecordList extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_getPMHistory";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";

		String friendId;

		String lastId;

		String pageSize;

		int flag;

		List<SiXinRecord> list;

		public Http_getSiXinRecordList(String friendId, String lastId,
				String pageSize, int flag) {
			this.friendId = friendId;
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("friendId", friendId));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(SiXinRecordActivity.this, "正在加载中",
					R.anim.frame);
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
					list = new ArrayList<SiXinRecord>();
					JSONObject jo1 = new JSONObject(serverReturn);

					totalLastId = jo1.getString("lastId");

					JSONArray arr = jo1.getJSONArray("datas");
					// Walks datas from last to first, so list holds the reply in reversed order,
					// e.g. datas [c, b, a] gives list [a, b, c].
					for (int i = arr.length() - 1; i >= 0; i--) {
						SiXinRecord record = new SiXinRecord();

						JSONObject jo2 = arr.getJSONObject(i);

						record.setId(jo2.getInt("id") + "");
						record.setContent(jo2.getString("content"));
						record.setCount(jo2.getInt("count") + "");
						record.setAddTime(jo2.getString("addTime"));
						// isSelfSend is kept as a string of the server's integer, which the
						// adapter receives with each record.
						record.setIsSelfSend(jo2.getInt("isSelfSend") + "");
						record.setToUserIcon(jo2.getString("toUserIcon"));
						record.setFromUserId(jo2.getInt("fromUserId") + "");
						record.setFromUserName(jo2.getString("fromUserName"));
						record.setFromUserIcon(jo2.getString("fromUserIcon"));
						record.setToUserName(jo2.getString("toUserName"));
						record.setToUserId(jo2.getInt("toUserId") + "");

						list.add(record);
					}

				}

			} catch (Exception e) {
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

				// Flag 0 throws away all earlier pages and shows only this reply.
				if (flag == 0) {
					historyList.clear();
					historyList.addAll(list);
					recordList.clear();
					recordList.addAll(historyList);
					adapter.notifyDataSetChanged();
					lv.setSelection(lv.getBottom());

				} else if (flag == 2) {
					// The old records are copied first because historyList is cleared next. For
					// historyList [d, e] and a new page [b, c], the result is [b, c, d, e].
					List<SiXinRecord> middleList = new ArrayList<SiXinRecord>();
					middleList.addAll(historyList);
					
					historyList.clear();
					historyList.addAll(list);
					historyList.addAll(middleList);
					
					recordList.clear();
					recordList.addAll(historyList);
					adapter.notifyDataSetChanged();

					refreshView.onHeaderRefreshComplete();

				}
			} else {
				// A failed load closes the header indicator for flags 1 and 2, since pull-down is
				// the only gesture that starts a load here.
				if (flag == 1) {
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					refreshView.onHeaderRefreshComplete();
				}

				Toast.makeText(SiXinRecordActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends one message. On success it triggers a full reload instead of inserting the text
	 * locally, so the shown list always matches the server.
	 */
	class Http_sendSiXin extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_sendPM";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";

		String friendId;
		String content;

		public Http_sendSiXin(String friendId, String content) {
			this.friendId = friendId;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("friendId", friendId));
			paramss.add(new BasicNameValuePair("content", content));
			dialog = new CustomProgressDialog(SiXinRecordActivity.this, "正在加载中",
					R.anim.frame);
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

					// serverReturn is parsed only to check that it is a JSON object; the parsed
					// value is not kept.
					new JSONObject(serverReturn);

				}

			} catch (Exception e) {
				e.printStackTrace();
				message = "请求失败";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();

			if (result == 1) {
				// Clears the input, then reloads with flag 0 and an empty cursor, so the sent
				// message appears in the first page.
				et_content.setText("");
				
				Http_getSiXinRecordList task = new Http_getSiXinRecordList(friendId,
						"", "10", 0);
				task.execute();
			} else {
				Toast.makeText(SiXinRecordActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Ignores the intent's contents and reloads the first history page for the friend this screen
	 * shows.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			Http_getSiXinRecordList task = new Http_getSiXinRecordList(friendId,
					"", "10", 0);
			task.execute();
		}
	}
}
