/*
 * Shows a searchable, paged list of the user's friends, loaded from the server's attention-user
 * list endpoint. Each load runs in an Http_getAttentionList task. The task's flag decides whether
 * the returned page replaces the list (first load, search, pull-down refresh) or is appended to it
 * (pull-up load more). The activity fields lastId and searchContent carry the paging cursor and
 * the current query from one task to the next.
 */
package com.mobile.health.activity.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.adapter.AttentionUserAdapter;
import com.mobile.health.bean.AttentionUser;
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

public class AttentionUserListActivity extends SupportActivity implements SlideViewForSport.OnHeaderRefreshListener,SlideViewForSport.OnFooterRefreshListener{
	private Button left;
	private TextView tv_title;
	private SlideViewForSport refreshView;
	private ListView lv;
	private AttentionUserAdapter adapter;
	/**
	 * The adapter's backing list. It is only cleared or extended in place, never reassigned after
	 * onCreate, so the adapter keeps showing its contents.
	 */
	private List<AttentionUser> userList;
	private String searchContent = "";
	/**
	 * Paging cursor taken from the last successful response. An empty string requests the first
	 * page, and only onFooterRefresh sends the stored value.
	 */
	private String lastId = "";
	private EditText et_search;
	private Button bt_search;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_user_list);
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("好友");
		et_search = (EditText) findViewById(R.id.et_search);
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The query is stored so that later pull-down refreshes and load-more requests
				// keep filtering by it.
				searchContent = et_search.getText().toString();
				// Flag 0 replaces the list with the first page of up to 10 results and has no
				// refresh header or footer to close.
				Http_getAttentionList task = new Http_getAttentionList("", "10", searchContent, 0);
				task.execute();
			}
		});
		initRefreshView();
		lv = (ListView) findViewById(R.id.lv);
		userList = new ArrayList<AttentionUser>();
		adapter = new AttentionUserAdapter(this, userList);
		lv.setAdapter(adapter);
		Http_getAttentionList task = new Http_getAttentionList("", "10", "", 0);
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this,"latestConfer");
	}
	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// Load more sends the saved cursor and query, and flag 2 appends the results to the
		// current list.
		Http_getAttentionList task = new Http_getAttentionList(lastId, "10", searchContent, 2);
		task.execute();
	}
	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		// A refresh restarts from an empty cursor but keeps the current search query.
		Http_getAttentionList task = new Http_getAttentionList("", "10", searchContent, 1);
		task.execute(); 
	}
	// flag: 0 = initial load or search, 1 = pull-down refresh, 2 = load more
	class Http_getAttentionList extends AsyncTask<Void, Void, Void> {
		String url = Config.URL+"app_getAttentionUserList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;
		/**
		 * These shadow the activity fields. The task's lastId is overwritten with the server's
		 * cursor in doInBackground and copied back only on success.
		 */
		String lastId,pageSize,searchContent;
		List<AttentionUser> list;
		int flag = 0;
		
		public Http_getAttentionList(String lastId,String pageSize,String searchContent,int flag){
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.searchContent = searchContent;
			this.flag = flag;
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("lastId",  lastId));
			paramss.add(new BasicNameValuePair("pageSize",  pageSize ));
			paramss.add(new BasicNameValuePair("searchContent", searchContent));
			dialog = new CustomProgressDialog(AttentionUserListActivity.this, "正在加载中", R.anim.frame);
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
				// serverReturn is parsed only when result is 1. Otherwise list stays null and the
				// server's message is shown later.
				if(result==1){
					JSONObject jo1 = new JSONObject(serverReturn);
					lastId = jo1.getString("lastId");
					JSONArray arr = jo1.getJSONArray("datas");
					list = new ArrayList<AttentionUser>();
					for (int i = 0; i < arr.length(); i++) {
						AttentionUser user = new AttentionUser();
						JSONObject jo2 = arr.getJSONObject(i);
						// userId and isSelf are read as ints and stored as strings. isFriend is
						// kept as a string and later compared to "1".
						user.setUserId(jo2.getInt("userId")+"");
						user.setUserName(jo2.getString("userName"));
						user.setUserIcon(jo2.getString("userIcon"));
						user.setIsSelf(jo2.getInt("isSelf")+"");
						user.setIsFriend(jo2.getString("isFriend"));
						list.add(user);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including bad JSON or a missing key, resets result to 0. This
				// keeps a partly parsed list from being used, and onPostExecute shows the failure
				// toast instead.
				result = 0;
				message = "请求失败";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result2) {
			dialog.dismiss();
			if (result == 1) {
				// The cursor is saved only on success, so a failed load more asks for the same
				// page again.
				AttentionUserListActivity.this.lastId = lastId;
				// keep only users that are friends
				for (int i = 0; i < list.size(); i++) {
					if(!list.get(i).getIsFriend().equals("1")){
						list.remove(i);
						// Stepping back after a removal rechecks the element that shifted into
						// index i. For example, with [A isFriend "0", B "1"], A is removed at i=0,
						// i becomes -1 and then 0 again, so B is checked and kept.
						i--;
					}
				}
				// Because of the filter, a page can hold fewer than 10 users even when more exist.
				if(flag==0){
					userList.clear();
					userList.addAll(list);
					adapter.notifyDataSetChanged();
				}else if(flag==1){
					userList.clear();
					userList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				}else if(flag==2){
					userList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			}else{
				// On failure the refresh header or footer still has to be closed for flags 1 and
				// 2. Flag 0 only dismisses the dialog and shows the toast.
				if(flag==1){
					refreshView.onHeaderRefreshComplete();
				}else if(flag==2){
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(AttentionUserListActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}

	}
}
