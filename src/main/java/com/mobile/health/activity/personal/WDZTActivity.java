/*
 * Lists the current user's topics in a pull-to-refresh list and lets the user like, unlike or
 * delete them. initData builds a new list and adapter and loads the first page. A header refresh
 * reloads the first page with type "0", which replaces the rows, and a footer refresh asks for the
 * page after the last loaded id with type "1", which appends. The adapter is given the handler,
 * and message codes 1, 2 and 3 carrying a topic id start the like, unlike and delete tasks. A
 * successful like or unlike reloads the first page, and a successful delete calls initData again.
 * Every request shows a progress dialog and reports failure with a toast.
 */
package com.mobile.health.activity.personal;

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
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.adapter.WDZTListAdapter;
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

/*
 * 我的主题
 * */
public class WDZTActivity extends SupportActivity implements SlideViewForSport.OnHeaderRefreshListener,SlideViewForSport.OnFooterRefreshListener,View.OnClickListener {
	DisplayImageOptions options;
	int userId;
	Button left;
	TextView title;
	
	
	/**
	 * This list is shared with the adapter and changed in place by Http_getTopicList. initData
	 * swaps in a new list and a new adapter each time it runs.
	 */
	private List<Attention> attention_list;
	private ListView attention_lv;
	WDZTListAdapter attentionTopicListAdapter;
	private SlideViewForSport refreshView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdzt);
		// Without an "id" extra this is the logged-in user, whose topics initData loads. It is used
		// only by the like and unlike reloads.
		userId = getIntent().getIntExtra("id", Integer.parseInt(MyApplication.getInstance().getCurrentUser().userId));
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_tupian).showImageForEmptyUri(R.drawable.image_tupian)
		.showImageOnFail(R.drawable.image_tupian).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(6)).build();
		initView();
		initRefreshView();
		initData();
	}
	

	private void initView() {
		left = (Button) findViewById(R.id.left);
		left.setBackgroundResource(R.drawable.image_back);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的主题");
		left.setVisibility(View.VISIBLE);
		attention_lv = (ListView) findViewById(R.id.lv);
		
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WDZTActivity.this.finish();
			}
		});
	}
	
	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this, "latestConfer");
	}
	
	private void initData() {
		// Each call starts from a fresh list and adapter, so calling it after a delete drops every
		// page loaded so far.
		attention_list = new ArrayList<Attention>();
		attentionTopicListAdapter = new WDZTListAdapter(WDZTActivity.this, attention_list, handler);
		attention_lv.setAdapter(attentionTopicListAdapter);
		// Arguments are lastId, pageSize, lableId, userId and type. Here there is no lastId and no
		// label, the page size is 10, and type "0" means replace.
		Http_getTopicList task=new Http_getTopicList("", "10", "", MyApplication.getInstance().getCurrentUser().userId, "0");
		task.execute();
		
	}
	
	
	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// With no rows there is no last id to page from, so the footer indicator is closed at once
		// and no request is sent.
		if(attention_list.isEmpty()){
			refreshView.onFooterRefreshComplete();
			return;
		}
		// Paging is by the id of the last loaded topic. If the last row has id 41, the request
		// sends lastId "41" and pageSize "10", and the results are appended.
		Http_getTopicList task=new Http_getTopicList(attention_list.get(attention_list.size()-1).getId()+"", "10", "", MyApplication.getInstance().getCurrentUser().userId, "1");
		task.execute();
	}


	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		Http_getTopicList task=new Http_getTopicList("", "10", "", MyApplication.getInstance().getCurrentUser().userId, "0");
		task.execute();
	}
	
	class  Http_getTopicList extends AsyncTask<Void, Void, Void> {
		private CustomProgressDialog dialog;
		String url = Config.URL + "app_getTopicList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		/**
		 * All request parameters are kept as strings. zanList holds the raw liker JSON of the
		 * topic most recently parsed.
		 */
		String lableId,lastId,pageSize,userId,zanList="";
		List<Attention> list;
		/**
		 * type is never sent to the server; it only decides how onPostExecute merges the results.
		 */
		String type;
		public Http_getTopicList(String lastId,String pageSize,String lableId,String userId,String type){
			this.lableId=lableId;
			this.lastId=lastId;
			this.pageSize=pageSize;
			this.userId=userId;
			this.type=type;
		}
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("lableId",lableId));
			paramss.add(new BasicNameValuePair("lastId",lastId));
			paramss.add(new BasicNameValuePair("pageSize",pageSize));
			paramss.add(new BasicNameValuePair("userId",userId));//用户id
			dialog = new CustomProgressDialog(WDZTActivity.this, "正在加载中", R.anim.frame);// 构造对话框
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				SimpleClient.getHttpClient();

				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo1=new JSONObject(serverReturn);
					// serverReturn is a JSON string that is parsed again to reach the "datas"
					// array of topics.
					JSONArray arr=jo1.getJSONArray("datas");
					list=new ArrayList<Attention>();
					for(int i=0;i<arr.length();i++){
						Attention attention=new Attention();
						JSONObject jo2=arr.getJSONObject(i);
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
						List<String> plist=new ArrayList<String>();
						JSONArray pic=jo2.getJSONArray("picUrls");
						for(int j=0;j<pic.length();j++){
							// Appending "" turns each array element into a string, whatever its
							// JSON type.
							plist.add(pic.get(j)+"");
						}
						attention.setPicUrls(plist);
						JSONObject jo3=jo2.getJSONObject("strMap");
						attention.setHasZanFlag(jo3.getInt("hasZanFlag"));
						// The liker list is nested one level deeper: strMap.zanList is another
						// JSON string with its own "datas" array.
						zanList=jo3.getString("zanList");
						JSONObject jo4=new JSONObject(zanList);
						JSONArray arr1=jo4.getJSONArray("datas");
						List<RecommendUser> rlist=new ArrayList<RecommendUser>();
						for(int n=0;n<arr1.length();n++){
							RecommendUser u=new RecommendUser();
							JSONObject jo5=arr1.getJSONObject(n);
							u.setUserIcon(jo5.getString("userIcon"));
							u.setUserId(jo5.getInt("userId"));
							u.setUserName(jo5.getString("userName"));
							rlist.add(u);
						}
						attention.setZanList(rlist);
						list.add(attention);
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
			if(result==1){
				// Only "0" and "1" are handled. Each branch merges the rows and then closes the
				// matching refresh indicator.
				if(type.equals("0")){
					attention_list.clear();
					attention_list.addAll(list);
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				}else if(type.equals("1")){
					attention_list.addAll(list);
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			}
			else {
				// The refresh indicator is closed on failure too, so it does not stay spinning
				// after an error.
				if(type.equals("0")){
					refreshView.onHeaderRefreshComplete();
				}else if(type.equals("1")){
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(WDZTActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//处理列表项的点赞、取消点赞和删除
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// msg.obj must be an Integer topic id, because each case unboxes it with a cast.
			switch (msg.what) {
			case 1:
				int topicId=(Integer) msg.obj;
				//点赞
				http_zanTopic zan=new http_zanTopic(topicId);
				zan.execute();
				break;
			case 2:
				int topicId2=(Integer) msg.obj;
				//取消点赞
				http_unZanTopic unZan=new http_unZanTopic(topicId2);
				unZan.execute();
				break;
			case 3:
				int topicId3=(Integer) msg.obj;
				//删除
				http_deleteTopic dele=new http_deleteTopic(topicId3);
				dele.execute();
				break;
			default:
				break;
			}
			// Returning false lets the Handler run its own handleMessage after this callback.
			return false;
		}
	});
	
	//点赞
	class http_zanTopic extends AsyncTask<Void, Void, Void> {
		private CustomProgressDialog dialog;
		String url = Config.URL + "app_zanTopic";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		/**
		 * result stays 0 unless a reply is parsed, so a request that fails before then shows
		 * "请求失败".
		 */
		int result = 0;
		String serverReturn = "";
		int topicId;
		public http_zanTopic(int topicId) {
			this.topicId=topicId;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("topicId", topicId+""));
			dialog = new CustomProgressDialog(WDZTActivity.this, "正在加载中", R.anim.frame);// 构造对话框
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				SimpleClient.getHttpClient();

				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
			} catch (Exception e) {
				e.printStackTrace();
				message = "请求失败";
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if(result==1){
				Toast.makeText(WDZTActivity.this, "已点赞", Toast.LENGTH_SHORT).show();
				// After a like, the first page is reloaded instead of patching one row, so counts
				// come from the server and any pages loaded further down are dropped.
				Http_getTopicList task=new Http_getTopicList("", "10", "", userId+"", "0");
				task.execute();
			}
			else {
				Toast.makeText(WDZTActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	//取消点赞
		class http_unZanTopic extends AsyncTask<Void, Void, Void> {
			private CustomProgressDialog dialog;
			String url = Config.URL + "app_unZanTopic";
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			String message = "";
			int result = 0;
			String serverReturn = "";
			int topicId;
			public http_unZanTopic(int topicId) {
				this.topicId=topicId;
			}

			@Override
			protected void onPreExecute() {
				paramss.add(new BasicNameValuePair("topicId", topicId+""));
				dialog = new CustomProgressDialog(WDZTActivity.this, "正在加载中", R.anim.frame);// 构造对话框
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				try {

					SimpleClient.getHttpClient();

					String in = SimpleClient.doPost_session(url, paramss);
					JSONObject jo = new JSONObject(in);
					message = jo.getString("message");
					result = jo.getInt("result");
					serverReturn = jo.getString("serverReturn");
				} catch (Exception e) {
					e.printStackTrace();
					message = "请求失败";
				}

				return null;
			}
			@Override
			protected void onPostExecute(Void v) {
				dialog.dismiss();
				if(result==1){
					Toast.makeText(WDZTActivity.this, "已取消点赞", Toast.LENGTH_SHORT).show();
					// As with a like, the first page is reloaded so that like counts and flags
					// come from the server.
					Http_getTopicList task=new Http_getTopicList("", "10", "", userId+"", "0");
					task.execute();
				}
				else {
					Toast.makeText(WDZTActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		}
		//删除
		class http_deleteTopic extends AsyncTask<Void, Void, Void> {
			private CustomProgressDialog dialog;
			String url = Config.URL + "app_deleteTopic";
			List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			String message = "";
			int result = 0;
			String serverReturn = "";
			int topicId;
			public http_deleteTopic(int topicId) {
				this.topicId=topicId;
			}

			@Override
			protected void onPreExecute() {
				paramss.add(new BasicNameValuePair("topicId", topicId+""));
				dialog = new CustomProgressDialog(WDZTActivity.this, "正在加载中", R.anim.frame);// 构造对话框
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... arg0) {
				try {

					SimpleClient.getHttpClient();

					String in = SimpleClient.doPost_session(url, paramss);
					JSONObject jo = new JSONObject(in);
					message = jo.getString("message");
					result = jo.getInt("result");
					serverReturn = jo.getString("serverReturn");
				} catch (Exception e) {
					e.printStackTrace();
					message = "请求失败";
				}

				return null;
			}
			@Override
			protected void onPostExecute(Void v) {
				dialog.dismiss();
				if(result==1){
					Toast.makeText(WDZTActivity.this, "已删除", Toast.LENGTH_SHORT).show();
					// After a delete, initData builds a new list and adapter and reloads the first
					// page, instead of removing the one row.
					initData();
				}
				else {
					Toast.makeText(WDZTActivity.this, message, Toast.LENGTH_SHORT).show();
				}
			}
		}


	@Override
	public void onClick(View v) {


	}


}
