/*
 * Fetches the users the current user follows and shows them in a grid. onCreate sets up the title
 * bar and calls initData, which starts one Http_getAttentionUserList request for up to 10 users
 * with empty lastId and searchContent. The background step turns the "datas" array into
 * RecommendUser objects in the task's list. On success onPostExecute appends them to
 * recommendUserList and initView binds a new FocusListAdapter over that list. A failure shows the
 * message as a toast.
 */
package com.mobile.health.activity.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.dynamic.adapter.FocusListAdapter;
import com.mobile.health.bean.RecommendUser;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FocusPeopleListActivity extends SupportActivity {
	Button left;
	TextView title;
	GridView gridview;
	/**
	 * Accumulates every successful page. onPostExecute only appends to it.
	 */
	List<RecommendUser> recommendUserList = new ArrayList<RecommendUser>();
	FocusListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focusper_list);

		gridview = (GridView) findViewById(R.id.GridView);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("关注人");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_tupian);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		initData();
	}

	void initData() {
		// The constructor takes the arguments in the order lastId, pageSize, searchContent, so
		// this asks for the first page of 10 with no search text.
		Http_getAttentionUserList task = new Http_getAttentionUserList("", "10",
				"");
		task.execute();
	}

	/**
	 * Called after each successful load rather than in onCreate. It creates a new adapter over the
	 * shared list each time.
	 */
	void initView() {
		adapter = new FocusListAdapter(this, recommendUserList);
		gridview.setAdapter(adapter);
	}
	class Http_getAttentionUserList extends AsyncTask<Void, Void, Void> {

		String url = Config.URL + "app_getAttentionUserList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";
		String lastId;
		String pageSize;
		/**
		 * Created only when result is 1. Any exception after that point resets result to 0, so
		 * onPostExecute reads it only when it is non-null.
		 */
		List<RecommendUser> list;
		String searchContent;

		public Http_getAttentionUserList(String lastId, String pageSize,
				String searchContent) {
			this.searchContent = searchContent;
			this.lastId = lastId;
			this.pageSize = pageSize;
		}

		@Override
		protected void onPreExecute() {
			// The parameters are added on the UI thread in onPreExecute, before doInBackground
			// posts paramss.
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("searchContent", searchContent));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));

			dialog = new CustomProgressDialog(FocusPeopleListActivity.this, "正在加载中",
					R.anim.frame);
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
					// Each entry needs an integer userId and string userName and userIcon. A
					// missing field throws and fails the whole page.
					JSONArray arr = new JSONObject(serverReturn)
							.getJSONArray("datas");
					list = new ArrayList<RecommendUser>();
					for (int i = 0; i < arr.length(); i++) {
						RecommendUser recommendUser = new RecommendUser();
						JSONObject userJson = arr.getJSONObject(i);
						recommendUser.setUserId(userJson.getInt("userId"));
						recommendUser.setUserName(userJson
								.getString("userName"));
						recommendUser.setUserIcon(userJson
								.getString("userIcon"));
						list.add(recommendUser);
					}
				}
			} catch (Exception e) {
				// Any network or parse failure sets result to 0 and the message to 请求失败, and
				// onPostExecute shows that message as a toast.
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
				recommendUserList.addAll(list);
				initView();
			} else {
				Toast.makeText(FocusPeopleListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
