/*
 * Shows the posts of one topic, the topic id taken from the launching intent, in pages of 10
 * fetched from the server. The first load and each pull-down ask for a first page, which replaces
 * the list; each pull-up sends the id of the last post shown and appends what comes back. The list
 * adapter receives the handler and posts a topic id to it to like or unlike that post; a
 * successful like or unlike reloads the first page. All three request tasks post form fields
 * through SimpleClient and read the reply's "result", "message" and "serverReturn" fields, where
 * result 1 means success.
 */
package com.mobile.health.activity.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.dynamic.adapter.AttentionTopicListAdapter;
import com.mobile.health.bean.Attention;
import com.mobile.health.bean.RecommendUser;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.SlideViewForSport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题贴子列表
 */
public class TagAttentionListActivity extends SupportActivity implements
		SlideViewForSport.OnHeaderRefreshListener, SlideViewForSport.OnFooterRefreshListener {

	private ListView attention_lv;

	/**
	 * The adapter is built on this same list object, so its contents are only changed through
	 * clear and addAll on the UI thread and the field is never reassigned.
	 */
	private List<Attention> attention_list;

	TextView title;
	Button left, right;

	private SlideViewForSport refreshView;
	DisplayImageOptions options;

	AttentionTopicListAdapter attentionTopicListAdapter;

	/**
	 * Messages from the adapter carry the topic id in obj as an Integer; what 1 starts a like
	 * request and what 2 an unlike request, and any other value is ignored.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 点赞
				int id = (Integer) msg.obj;
				http_zanTopic zantopic = new http_zanTopic(id);
				zantopic.execute();

				break;
			case 2:// 取消赞
				int id2 = (Integer) msg.obj;
				http_unZanTopic unzantopic = new http_unZanTopic(id2);
				unzantopic.execute();
				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuti_tiezi);
		// Read before initData, because the first request sends it; without the extra the id is 0.
		lableId = getIntent().getIntExtra("id", 0);
		// Rounded-corner display with radius 6, one placeholder image for loading, empty address
		// and failure, cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian)
				.showImageOnFail(R.drawable.image_tupian).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6)).build();
		// initView has to run first, since initData attaches the adapter to the ListView it looks
		// up.
		initView();
		initRefreshView();
		initData();
	}

	private void initView() {

		left = (Button) findViewById(R.id.left);
		right = (Button) findViewById(R.id.right);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("\u4e3b\u9898");
		left.setBackgroundResource(R.drawable.image_back);
		left.setVisibility(View.VISIBLE);
		attention_lv = (ListView) findViewById(R.id.lv);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(TagAttentionListActivity.this, "latestConfer");
	}

	private void initData() {

		attention_list = new ArrayList<Attention>();
		// The handler is passed in so that taps in a row can post like and unlike messages back to
		// this activity.
		attentionTopicListAdapter = new AttentionTopicListAdapter(this,
				attention_list, handler);
		attention_lv.setAdapter(attentionTopicListAdapter);

		// Empty lastId with type "0" asks for the first page; the result replaces the list and
		// closes the header refresh.
		Http_getTopicList gettz = new Http_getTopicList("", "10", lableId + "",
				"", "0");
		gettz.execute();

	}

	int lableId;// 话题id

	int attentionFlag;

	// 加载更多
	@Override
	public void onFooterRefresh(final SlideViewForSport view) {

		// nothing loaded yet, so there is no last id to page from
		if (attention_list.isEmpty()) {
			refreshView.onFooterRefreshComplete();
			return;
		}

		// With posts whose last id is 37, this sends lastId "37" and type "1", so the returned
		// page is appended and the footer refresh is closed.
		Http_getTopicList gettz = new Http_getTopicList(attention_list.get(
				attention_list.size() - 1).getId()
				+ "", "10", lableId + "", "", "1");
		gettz.execute();

	}

	@Override
	public void onHeaderRefresh(final SlideViewForSport view) {

		// A pull-down repeats the first-page request, so the whole list is replaced.
		Http_getTopicList gettz = new Http_getTopicList("", "10", lableId + "",
				"", "0");
		gettz.execute();

	}

	/**
	 * The type field is never sent to the server; it only decides in onPostExecute whether the
	 * page replaces ("0") or extends ("1") the list and which refresh indicator is closed.
	 */
	class Http_getTopicList extends AsyncTask<Void, Void, Void> {
		String lableId;// 话题id
		String lastId;// 下一页
		String pageSize;
		String userId;
		String type;

		public Http_getTopicList(String lastId, String pageSize,
				String lableId, String userId, String type) {
			this.lableId = lableId;
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.userId = userId;
			this.type = type;
		}

		CustomProgressDialog dialog;
		String url = Config.URL + "app_getTopicList";
		/**
		 * Filled in onPreExecute on the UI thread before doInBackground reads it; each task
		 * instance runs once, so the list is not reused.
		 */
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		String message = "";
		int result = 0;
		String serverReturn = "";
		String zanList = "";

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("lableId", lableId));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			paramss.add(new BasicNameValuePair("userId", userId));
			dialog = new CustomProgressDialog(TagAttentionListActivity.this,
					"\u6b63\u5728\u52a0\u8f7d\u4e2d", R.anim.frame);
			dialog.show();
		}

		/**
		 * Assigned only when the server reports result 1 and the whole page parses; onPostExecute
		 * reads it only in that same case.
		 */
		List<Attention> list;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				// An exception from the request or parsing sets result back to 0, and
				// onPostExecute checks result alone.
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				if (result == 1) {
					// serverReturn holds a JSON document as a string, so it is parsed a second
					// time to reach the "datas" array.
					JSONObject jo1 = new JSONObject(serverReturn);
					JSONArray arr = jo1.getJSONArray("datas");
					list = new ArrayList<Attention>();
					for (int i = 0; i < arr.length(); i++) {
						Attention attention = new Attention();
						JSONObject jo2 = arr.getJSONObject(i);
						attention.setId(jo2.getInt("id"));
						attention.setUserName(jo2.getString("userName"));
						attention.setContent(jo2.getString("content"));
						attention.setUserId(jo2.getInt("userId"));
						attention.setUserIcon(jo2.getString("userIcon"));
						attention.setAddTime(jo2.getString("addTime"));
						attention.setCommentCount(jo2.getInt("commentCount"));
						attention.setLableId(jo2.getInt("lableId"));
						attention.setLableName(jo2.getString("lableName"));
						attention.setLayoutType(jo2.getInt("layoutType"));
						attention.setZanCount(jo2.getInt("zanCount"));
						List<String> plist = new ArrayList<String>();
						JSONArray pic = jo2.getJSONArray("picUrls");
						for (int j = 0; j < pic.length(); j++) {
							plist.add(pic.get(j).toString());
						}
						attention.setPicUrls(plist);
						// Each post carries a nested "strMap" with its like flag and a "zanList"
						// string that is itself JSON whose "datas" array lists the users who liked
						// it.
						JSONObject jo3 = jo2.getJSONObject("strMap");
						attention.setHasZanFlag(jo3.getInt("hasZanFlag"));
						zanList = jo3.getString("zanList");
						JSONObject jo4 = new JSONObject(zanList);
						JSONArray arr1 = jo4.getJSONArray("datas");
						List<RecommendUser> rlist = new ArrayList<RecommendUser>();
						for (int n = 0; n < arr1.length(); n++) {
							RecommendUser u = new RecommendUser();
							JSONObject jo5 = arr1.getJSONObject(n);
							u.setUserIcon(jo5.getString("userIcon"));
							u.setUserId(jo5.getInt("userId"));
							u.setUserName(jo5.getString("userName"));
							rlist.add(u);
						}

						attention.setZanList(rlist);
						// A missing or mistyped key on any post throws, and the catch below drops
						// the whole page rather than keeping the posts parsed so far.
						list.add(attention);

					}

					return null;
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
			// Dismissed before branching, so the loading dialog closes on success and failure
			// alike.
			dialog.dismiss();
			if (result == 1) {
				if (type.equals("0")) {
					attention_list.clear();
					// After clear, only the new first page remains, e.g. 30 loaded posts become
					// the 10 just fetched.
					attention_list.addAll(list);
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					// Appends behind what is shown, e.g. 10 posts plus a page of 10 give 20.
					attention_list.addAll(list);
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}

			} else {
				// On failure the list keeps its current posts; only the matching indicator is
				// closed and the message is shown.
				if (type.equals("0")) {
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(TagAttentionListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Sends the liked topic's id; the reply's result decides between a success toast with a reload
	 * and a toast with the server message.
	 */
	class http_zanTopic extends AsyncTask<Void, Void, Void> {
		int topicId;

		public http_zanTopic(int topicId) {
			this.topicId = topicId;

		}

		CustomProgressDialog dialog;
		String url = Config.URL + "app_zanTopic";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// Built here on the UI thread, like the topic list task, before the background post
			// runs.
			paramss.add(new BasicNameValuePair("topicId", topicId + ""));
			dialog = new CustomProgressDialog(TagAttentionListActivity.this,
					"\u6b63\u5728\u52a0\u8f7d\u4e2d", R.anim.frame);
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

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {

				Toast.makeText(TagAttentionListActivity.this, "\u5df2\u70b9\u8d5e",
						Toast.LENGTH_SHORT).show();

				// Reloads the first page so like counts and flags come from the server; this
				// replaces any pages added by load more and shows a second loading dialog.
				Http_getTopicList gettz = new Http_getTopicList("", "10",
						lableId + "", "", "0");
				gettz.execute();

			} else {
				Toast.makeText(TagAttentionListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Mirrors the like task, posting the topic id to the unlike endpoint.
	 */
	class http_unZanTopic extends AsyncTask<Void, Void, Void> {
		int topicId;

		public http_unZanTopic(int topicId) {
			this.topicId = topicId;

		}

		CustomProgressDialog dialog;
		String url = Config.URL + "app_unZanTopic";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("topicId", topicId + ""));
			dialog = new CustomProgressDialog(TagAttentionListActivity.this,
					"\u6b63\u5728\u52a0\u8f7d\u4e2d", R.anim.frame);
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

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {

				Toast.makeText(TagAttentionListActivity.this, "\u5df2\u53d6\u6d88\u70b9\u8d5e",
						Toast.LENGTH_SHORT).show();

				// The same first-page reload as after a like, replacing the list with fresh counts
				// and flags.
				Http_getTopicList gettz = new Http_getTopicList("", "10",
						lableId + "", "", "0");
				gettz.execute();
			} else {
				Toast.makeText(TagAttentionListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
