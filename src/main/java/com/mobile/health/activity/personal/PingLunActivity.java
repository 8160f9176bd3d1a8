/*
 * Lists comments fetched from app_getMyCommentList in pages of ten, with header-refresh reload,
 * footer-refresh paging and a text search. Every load runs through http_getMyCommentList, which
 * posts searchContent, lastId and pageSize and parses the datas array into TopicComment items. On
 * success it also stores the server's lastId and the search text in lastId1 and searchContent1 for
 * the next footer load. The iffoot flag, set only by onFooterRefresh, makes onPostExecute append
 * instead of replace and picks which refresh indicator to close. Tapping a row opens
 * AttentionDetail with that comment's topicId.
 */
package com.mobile.health.activity.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.dynamic.AttentionDetail;
import com.mobile.health.activity.personal.adapter.PingLunListAdapter;
import com.mobile.health.bean.TopicComment;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.SlideViewForSport;
import com.mobile.health.view.SlideViewForSport.OnFooterRefreshListener;
import com.mobile.health.view.SlideViewForSport.OnHeaderRefreshListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PingLunActivity extends SupportActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {
	Button left, right;
	TextView title;
	/**
	 * Holds the paging cursor from the last successful response, and is sent as the next footer
	 * load's lastId. It is null until the first success.
	 */
	String lastId1;
	/**
	 * Search text of the list shown, taken with lastId1, so that a pull-up pages on within it.
	 */
	String searchContent1 = "";
	/**
	 * When true, the next successful load is appended instead of replacing the list. It is reset
	 * after each load.
	 */
	boolean iffoot = false;
	DisplayImageOptions options;
	PingLunListAdapter adapter;
	TopicComment topicComment;
	List<TopicComment> commentList;
	private ListView comment_lv;// 评论列表框
	Button search_bt;
	private EditText search_ev;// 搜索框
	private SlideViewForSport refreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		initView();
		initRefreshView();
		initData();
	}

	private void initView() {
		search_bt = (Button) findViewById(R.id.search_bt);
		search_ev = (EditText) findViewById(R.id.search_ev);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的评论@");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		comment_lv = (ListView) findViewById(R.id.lv);

		comment_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(PingLunActivity.this, AttentionDetail.class);
				// position indexes commentList directly, so list rows and positions must stay one to
				// one.
				intent.putExtra("id", commentList.get(position).getTopicId());
				startActivity(intent);
			}
		});
		search_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty box is rejected with a toast. Otherwise a first page (lastId empty)
				// filtered by the text is loaded, and it replaces the list because this path does
				// not set iffoot.
				if(search_ev.getText().toString().equals("")){
					Toast.makeText(PingLunActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
							.show();
				}else{
					http_getMyCommentList task = new http_getMyCommentList("", 10, search_ev
							.getText().toString());
					task.execute();
				}
			}
		});
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this, "latestConfer");
	}

	/**
	 * commentList is the adapter's backing list, so later loads change it in place and call
	 * notifyDataSetChanged instead of setting a new adapter. The first load asks for page one with
	 * no search text.
	 */
	private void initData() {
		comment_lv = (ListView) findViewById(R.id.lv);
		commentList = new ArrayList<TopicComment>();
		adapter = new PingLunListAdapter(this, commentList);
		comment_lv.setAdapter(adapter);
		http_getMyCommentList task = new http_getMyCommentList("", 10, "");
		task.execute();
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		iffoot = true;
		http_getMyCommentList task = new http_getMyCommentList(lastId1, 10, searchContent1);
		task.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		http_getMyCommentList task = new http_getMyCommentList("", 10, "");
		task.execute();
	}

	/**
	 * Each instance performs one load. Its fields carry the request into doInBackground and the
	 * parsed reply on to onPostExecute.
	 */
	class http_getMyCommentList extends AsyncTask<Void, Void, Void> {
		String zanList = "";// 赞的列表
		String searchContent;// 搜索的内容
		String lastId;// 用于分页的参数
		int pageSize;// 每页返回的条目
		String url = Config.URL + "app_getMyCommentList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";

		List<TopicComment> list;

		public http_getMyCommentList(String lastId, int pageSize,
				String searchContent) {
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.searchContent = searchContent;
		}

		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("searchContent", searchContent));
			// String concatenation turns a null lastId into the text null. That is what a footer
			// load sends before any page has succeeded.
			paramss.add(new BasicNameValuePair("lastId", lastId + ""));
			paramss.add(new BasicNameValuePair("pageSize", pageSize + ""));
			dialog = new CustomProgressDialog(PingLunActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// Only a result of 1 carries a datas page. The cursor and its search text are
				// stored before the items are read.
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					lastId1 = jo1.getString("lastId");
					searchContent1 = searchContent;
					JSONArray arr = jo1.getJSONArray("datas");
					list = new ArrayList<>();
					for (int i = 0; i < arr.length(); i++) {
						TopicComment topicComment = new TopicComment();
						JSONObject jo2 = arr.getJSONObject(i);
						// Every key is required. One missing key throws, and the whole page fails.
						topicComment.setId(jo2.getInt("id"));
						topicComment.setUserName(jo2.getString("userName"));
						topicComment.setContent(jo2.getString("content"));
						topicComment.setUserId(jo2.getInt("userId"));
						topicComment.setUserIcon(jo2.getString("userIcon"));
						topicComment.setAddTime(jo2.getString("addTime"));
						topicComment.setTargetUserId(jo2
								.getInt("targetUserId"));
						topicComment.setTargetUserName(jo2
								.getString("targetUserName"));
						topicComment.setCommentId(jo2.getInt("commentId"));
						topicComment.setTopicId(jo2.getInt("topicId"));
						list.add(topicComment);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Resetting result to 0 makes a page with one bad item fail as a whole, so
				// onPostExecute never adds a partly built list.
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		protected void onPostExecute(Void arr) {
			dialog.dismiss();
			// list is non-null here, because it is built whenever result is 1 and no exception has
			// reset result.
			if (result == 1) {
				if (iffoot)// 底部刷新
				{
					commentList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				} else {
					commentList.clear();
					commentList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				}
				// iffoot is cleared on both outcomes, so one footer load never makes a later
				// header or search load append.
				iffoot = false;
			} else {
				if (iffoot) {
					refreshView.onFooterRefreshComplete();
				} else {
					refreshView.onHeaderRefreshComplete();
				}
				iffoot = false;
				Toast.makeText(PingLunActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
