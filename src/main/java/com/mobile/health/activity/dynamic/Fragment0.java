/*
 * Shows a two-tab feed of topics: the attention tab loads topics from app_getAttentionTopicList,
 * and the discover tab loads a grid of recommended users plus topics from app_getTopicList. Both
 * tabs render into the same attention_list behind one ListView adapter. The root view is inflated
 * once in onCreate, and onCreateView only returns it. The onfoot field records the active tab and
 * decides which request a pull-down or pull-up on SlideViewForSport starts; the static
 * Config.att_type picks the tab in onResume and after a like. Each request is a one-shot
 * AsyncTask: it builds POST parameters and shows a progress dialog on the UI thread, parses the
 * JSON reply in the background, then replaces or appends data and completes the matching refresh.
 */
package com.mobile.health.activity.dynamic;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.dynamic.adapter.AttentionTopicListAdapter;
import com.mobile.health.activity.dynamic.adapter.FocusListAdapter;
import com.mobile.health.bean.Attention;
import com.mobile.health.bean.RecommendUser;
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

public class Fragment0 extends Fragment implements SlideViewForSport.OnHeaderRefreshListener,
		SlideViewForSport.OnFooterRefreshListener, View.OnClickListener {

	/**
	 * Inflated in onCreate with no parent and returned from onCreateView; every findViewById in
	 * this class searches it, so it must exist before any init method runs.
	 */
	private View rootView;
	private ListView attention_lv;

	Button right, left;
	TextView title, more_tv;
	private TextView tv_attention,tv_discover;
	
	private SlideViewForSport refreshView;

	/**
	 * Shared by both tabs: the attention and discover tasks both clear it on type "0" and append
	 * to it on type "1", so switching tabs replaces its content instead of keeping two lists.
	 */
	private List<Attention> attention_list;
	AttentionTopicListAdapter attentionTopicListAdapter;// 关注话题适配器
	
	FocusListAdapter focusListAdapter;// 推荐列表适配器
	LinearLayout ll_tjr;
	/**
	 * Backs the discover tab's user grid; initDisDate clears it before each request, and the
	 * grid's click handler indexes into it by position.
	 */
	List<RecommendUser> recommendUserList = new ArrayList<RecommendUser>();// 推荐人
	
	private RelativeLayout fx_top_rl;
	
	/**
	 * Only "0" and "1" are acted on; with any other value both onFooterRefresh and onHeaderRefresh
	 * start nothing.
	 */
	String onfoot = "0";// 0表示关注选项卡   1表示发现选项卡
	
	/**
	 * Returns the view built in onCreate instead of inflating here, so every call returns the same
	 * instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check keeps an existing view if onCreate runs again on this instance; the init
		// calls below still run, re-binding listeners and starting a new first-page load.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fg0, null, false);
		}
		// initData starts a request whose onPostExecute calls refreshView; that callback runs on
		// the UI thread after onCreate returns, by which time initRefreshView has set refreshView.
		initView();
		initData();
		initRefreshView();
	}

	private void initView() {
		right = (Button) rootView.findViewById(R.id.Right);
		left = (Button) rootView.findViewById(R.id.left);
		right.setBackgroundResource(R.drawable.image_xiangji);
		left.setBackgroundResource(R.drawable.image_sousuo);
		
		tv_attention = (TextView) rootView.findViewById(R.id.tv_attention);
		tv_discover = (TextView) rootView.findViewById(R.id.tv_discover);
		
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		tv_attention.setOnClickListener(this);
		tv_discover.setOnClickListener(this);
		
		fx_top_rl = (RelativeLayout) rootView.findViewById(R.id.fx_top_rl);
		
		more_tv = (TextView) rootView.findViewById(R.id.more_tv);
		more_tv.setOnClickListener(this);
	}
	
	private void initRefreshView() {
		refreshView = (SlideViewForSport) rootView.findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(Fragment0.this);
		refreshView.setOnFooterRefreshListener(Fragment0.this);
		refreshView.setOprateFlag(getActivity(), "latestConfer");
	}

	/**
	 * Creates a fresh attention_list bound to a new adapter, which also receives handler so rows
	 * can post like or unlike messages, then requests the first ten attention topics.
	 */
	void initData() {
		attention_lv = (ListView) rootView.findViewById(R.id.lv);
		attention_list = new ArrayList<Attention>();
		
		attentionTopicListAdapter = new AttentionTopicListAdapter(getActivity(), attention_list,handler);
		attention_lv.setAdapter(attentionTopicListAdapter);

		// With type "0" onPreExecute sends only pageSize, so the empty lastId here is never sent.
		Http_getAttentionTopicList task = new Http_getAttentionTopicList("", "10","0");// 0表示初始化
		task.execute();
	}

	/**
	 * Loads the next page of ten for the active tab. Example: if the last loaded topic has id 57,
	 * lastId "57" is sent and the returned items are appended below it.
	 */
	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		if(onfoot.equals("0")){
			// Paging uses the id of the last loaded item as the cursor; an empty list loads from the start.
			Http_getAttentionTopicList task = new Http_getAttentionTopicList(attention_list.isEmpty() ? "" : attention_list.get(attention_list.size() - 1).getId() + "", "10","1");
			// 1表示加载更多
			task.execute();
		}else if(onfoot.equals("1")){
			// Load-more on the discover tab sends empty strings for lableId and userId.
			Http_getTopicList gettz = new Http_getTopicList(attention_list.isEmpty() ? "" : attention_list.get(attention_list.size() - 1).getId()+"", "10", "", "", "1");
			gettz.execute();
		}
	}
	
	/**
	 * Reloads the first page of the active tab; view is not read, which is why http_unZanTopic can
	 * call this with null.
	 */
	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		if(onfoot.equals("0")){
			Http_getAttentionTopicList task = new Http_getAttentionTopicList("", "10","0");// 0表示初始化
			task.execute();
		}else if(onfoot.equals("1")){
			Http_getTopicList gettz = new Http_getTopicList("", "10", null, null, "0");
			gettz.execute();
		}
	}
	
	/**
	 * Each resume reloads the tab named by Config.att_type; any other value reloads nothing. On
	 * first display this runs after initData's request has already started, so two first-page
	 * attention loads can be in flight.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// 根据选项卡不同，刷新不同的数据
		if(Config.att_type.equals("attention")){
			initAttDate();
		}else if(Config.att_type.equals("discover")){
			initDisDate();
		}
		
	}
	
	/**
	 * Sets onfoot to "0" before starting the request, so a refresh gesture made while it loads
	 * already targets the attention endpoint; the discover header fx_top_rl is hidden.
	 */
	void initAttDate(){
		tv_attention.setTextColor(getResources().getColor(R.color.main_bg));
		tv_discover.setTextColor(getResources().getColor(R.color.gray_dark));
		fx_top_rl.setVisibility(View.GONE);
		onfoot = "0";
		Http_getAttentionTopicList task = new Http_getAttentionTopicList("", "10","0");// 0表示初始化
		task.execute();
	}
	
	/**
	 * Starts two independent requests, one for up to ten recommended users and one for the first
	 * page of topics; each shows its own progress dialog and they may finish in either order.
	 */
	void initDisDate(){
		tv_attention.setTextColor(getResources().getColor(R.color.gray_dark));
		tv_discover.setTextColor(getResources().getColor(R.color.main_bg));
		fx_top_rl.setVisibility(View.VISIBLE);
		recommendUserList.clear();
		onfoot = "1";
		// Empty lastId and searchContent are still sent as parameters, since this task always adds
		// all three.
		Http_getRecommendUserList  getrd = new Http_getRecommendUserList("","10","");
		getrd.execute();
		
		Http_getTopicList gettz = new Http_getTopicList("", "10", null, null, "0");
		gettz.execute();
	}

	/**
	 * Tab clicks write Config.att_type before reloading, so onResume and a later like reload the
	 * same tab the user picked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:// 前往搜索人界面或者话题界面
			startActivity(new Intent(getActivity(), EditTagActivity.class));
			break;
		case R.id.tv_attention:// 关注推荐
			Config.att_type = "attention";
			initAttDate();
			break;
		case R.id.tv_discover:// 发现更多
			Config.att_type = "discover";
			initDisDate();
			break;
		case R.id.Right:
			startActivity(new Intent(getActivity(), Test.class));
			// Finishing the host activity after starting Test removes this screen, so going back
			// from Test does not return here.
			getActivity().finish();
			break;
		case R.id.more_tv:// 搜索推荐人
			startActivity(new Intent(getActivity(), ContactSearchActivity.class));
			break;
		}
	}
	
	/**
	 * Passed to the topic adapter in initData. what 1 likes and what 2 unlikes the topic whose id
	 * is in msg.obj, which must be an Integer or the cast throws; other what values are ignored.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 赞
				int topicId1 = (Integer) msg.obj;
				http_zanTopic task = new http_zanTopic(topicId1);
				task.execute();
				break;
			case 2:// 取消点赞
				int topicId2 = (Integer) msg.obj;
				http_unZanTopic task2 = new http_unZanTopic(topicId2);
				task2.execute();
				break;
			}
			// Returning false lets the Handler's own handleMessage run too, which this Handler
			// does not override.
			return false;
		}
	});

	// 获取关注话题 0表示初始化 1表示加载更多
	class Http_getAttentionTopicList extends AsyncTask<Void, Void, Void> {
		/**
		 * A new instance is created for every load, since an AsyncTask runs only once and paramss
		 * and list are filled per run.
		 */
		String url = Config.URL + "app_getAttentionTopicList";
		CustomProgressDialog dialog;
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		// server return
		String message = "";
		/**
		 * Stays 0 unless the server returns 1; the catch resets it to 0 so a partly parsed page is
		 * not shown.
		 */
		int result = 0;
		String serverReturn = "";
		String  zanList = "";
		/**
		 * Filled in the background and handed to attention_list only in onPostExecute, so this
		 * class touches the shared list only on the UI thread.
		 */
		List<Attention> list = new ArrayList<Attention>();
		String type;
		
		String lastId;
		String pageSize;
		
		public Http_getAttentionTopicList(String lastId,String pageSize,String type) {
			this.type = type;
			this.lastId = lastId;
			this.pageSize = pageSize;
		}

		/**
		 * 拼接参数
		 */
		@Override
		protected void onPreExecute() {
			// Type "0" sends only pageSize; type "1" adds lastId as the paging cursor; any other
			// type sends no parameters.
			if (type.equals("0")) {
				paramss.add(new BasicNameValuePair("pageSize", pageSize));
			} else if (type.equals("1")) {
				paramss.add(new BasicNameValuePair("lastId", lastId));
				paramss.add(new BasicNameValuePair("pageSize", pageSize));
			}
			dialog = new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// If the request or parsing throws, result is set back to 0 and "请求失败" is toasted.
			try {
				// The returned client is discarded; the POST below goes through doPost_session.
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				// The reply must be a JSON object with message, result and serverReturn;
				// serverReturn is itself a JSON string, parsed again below.
				JSONObject jo = new JSONObject(in);
				
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// Only result 1 is parsed; for any other value list stays empty and the server's
				// message is toasted.
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					JSONArray arr = jo1.getJSONArray("datas");
					
					for (int i = 0; i < arr.length(); i++) {
						Attention attention = new Attention();
						JSONObject jo2 = arr.getJSONObject(i);
						// Each key is read with a strict getter, so one missing or mistyped field
						// throws, ends the loop and marks the whole page failed, discarding items
						// already parsed.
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
						
						JSONObject jo3 = jo2.getJSONObject("strMap");
						attention.setHasZanFlag(jo3.getInt("hasZanFlag"));
						
						// zanList arrives as a JSON string inside strMap and is parsed a second
						// time to reach its datas array of users.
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

		/**
		 * 返回结果，取服务器参数
		 */
		@Override
		protected void onPostExecute(Void unused) {
			// The dialog is dismissed on both success and failure, before the result is checked.
			dialog.dismiss();
			// On failure the toast is shown and the refresh of that type is completed too.
			if (result == 1) {
				// Type "0" clears before adding so a refresh replaces the page; type "1" appends.
				// Example: ten shown items plus a load-more returning ten gives twenty.
				if (type.equals("0")) {
					attention_list.clear();
					System.out.println(list.toString());
					attention_list.addAll(list);
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					attention_list.addAll(list);
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			} else {
				if (type.equals("0")) {
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	// 获取推荐人
	class Http_getRecommendUserList extends AsyncTask<Void, Void, Void> {
		/**
		 * Unlike the topic tasks, this one is not tied to a refresh gesture, so it never calls the
		 * refresh-complete methods.
		 */
		String url = Config.URL + "app_getRecommendUserList";
		CustomProgressDialog dialog;
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		// server return
		String message = "";
		int result = 0;
		String serverReturn = "";

		RecommendUser recommendUser;
		List<RecommendUser> list = new ArrayList<RecommendUser>();
		
		String searchContent;
		String lastId;
		String pageSize;
		
		public Http_getRecommendUserList(String lastId, String pageSize, String searchContent) {
			this.searchContent = searchContent;
			this.lastId = lastId;
			this.pageSize = pageSize;
		}

		/**
		 * 拼接参数
		 */
		@Override
		protected void onPreExecute() {
			// All three parameters are always sent, even when empty.
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("searchContent", searchContent));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame);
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
					JSONObject jo1 = new JSONObject(serverReturn);
					JSONArray arr = jo1.getJSONArray("datas");
					
					for (int i = 0; i < arr.length(); i++) {
						recommendUser = new RecommendUser();
						JSONObject jo2 = arr.getJSONObject(i);
						
						recommendUser.setUserId(jo2.getInt("userId"));
						recommendUser.setUserName(jo2.getString("userName"));
						recommendUser.setUserIcon(jo2.getString("userIcon"));
						
						list.add(recommendUser);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}
		
		/**
		 * 返回结果，取服务器参数
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void unused) {
			// Only results are copied into recommendUserList here, so a failed request leaves it
			// as initDisDate emptied it.
			dialog.dismiss();
			if (result == 1) {
				
				recommendUserList.clear();
				recommendUserList.addAll(list);
				
				// Each user gets a quarter of the screen width, and the grid is as wide as all its
				// columns together, so it can be wider than the screen.
				Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
				// Integer division drops the remainder. Example: a 1080-pixel display gives 270
				// pixels per column.
				int COLUMNWIDTHPX = mDisplay.getWidth()/4;
				GridView gv_photo = new GridView(getActivity());
		        gv_photo.setColumnWidth(COLUMNWIDTHPX);
		        gv_photo.setNumColumns(GridView.AUTO_FIT);
		        gv_photo.setGravity(Gravity.CENTER);
		        gv_photo.setPadding(3, 5, 3, 5);

		        gv_photo.setBackgroundColor(Color.TRANSPARENT);
		        gv_photo.setSelector(new ColorDrawable(Color.TRANSPARENT));

		        // Example: ten users at 270 pixels give 10*270+10 = 2710 pixels; with no users the
		        // width is 10.
		        int width = list.size()*COLUMNWIDTHPX + 10;
		        ViewGroup.LayoutParams params =
		            new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		        
		        gv_photo.setLayoutParams(params);
		        
		        // The adapter gets recommendUserList rather than list, so the grid and the click
		        // handler index the same data.
		        FocusListAdapter adapter = new FocusListAdapter(getActivity(),recommendUserList);
		        gv_photo.setAdapter(adapter);
		        
		        ll_tjr = (LinearLayout) rootView.findViewById(R.id.ll_tjr);
		        // Removing the previous grid keeps repeated discover loads from stacking grids in
		        // ll_tjr.
		        ll_tjr.removeAllViews();
		        ll_tjr.addView(gv_photo);
		        
		        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(getActivity(), PersonalAttentionActivity.class);
							// position indexes recommendUserList, matching the adapter's data; the
							// user id is passed as the extra "id".
							intent.putExtra("id", recommendUserList.get(position).getUserId());
							getActivity().startActivity(intent);
					}
		        });
			} else {
				// On failure the previous grid stays in ll_tjr while recommendUserList is empty.
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	// 获取话题列表
	class Http_getTopicList extends AsyncTask<Void, Void, Void> {
		/**
		 * Shared by discover's first load, its header and footer refresh, and a like made on the
		 * discover tab.
		 */
		String url = Config.URL + "app_getTopicList";
		CustomProgressDialog dialog;
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		// server return
		String message = "";
		int result = 0;
		String serverReturn = "";
		String zanList = "";
		/**
		 * Created only when result is 1; onPostExecute reads it only on that path.
		 */
		List<Attention> list;
		
		String lastId;
		String pageSize;
		
		String lableId;
		String userId;
		
		String type;// 0表示刷新 1表示加载更多
		
		public Http_getTopicList(String lastId, String pageSize, String lableId, String userId, String type) {
			this.lastId = lastId;
			this.pageSize = pageSize;
			
			this.lableId = lableId;
			this.userId = userId;
			
			this.type = type;
		}

		/**
		 * 拼接参数
		 */
		@Override
		protected void onPreExecute() {
			// lableId and userId are added even when null, as header refresh and initDisDate pass
			// them.
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			
			paramss.add(new BasicNameValuePair("lableId", lableId));
			paramss.add(new BasicNameValuePair("userId", userId));
			
			dialog = new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame);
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
		
		/**
		 * 返回结果，取服务器参数
		 */
		@Override
		protected void onPostExecute(Void unused) {
			dialog.dismiss();
			if (result == 1) {
				
				// Discover results go into the same attention_list and adapter as the attention
				// tab, so a type "0" load replaces whatever tab was shown.
				if (type.equals("0")) {
					attention_list.clear();
					attention_list.addAll(list);
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					attention_list.addAll(list);
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			} else {
				if (type.equals("0")) {
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * 为话题点赞接口
	 */
	class http_zanTopic extends AsyncTask<Void, Void, Void> {
		/**
		 * Started from handler with the id of the topic to like.
		 */
		String url = Config.URL + "app_zanTopic";
		CustomProgressDialog dialog;
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		// server return
		String message = "";
		int result = 0;
		String serverReturn = "";
		
		int topicId;
		
		public http_zanTopic(int topicId) {
			this.topicId = topicId;
		}

		/**
		 * 拼接参数
		 */
		@Override
		protected void onPreExecute() {
			// The int id is sent as its decimal string, for example 42 becomes "42".
			paramss.add(new BasicNameValuePair("topicId", topicId+""));
			dialog = new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// A failure here leaves result at 0 and message at its empty start value, so
			// onPostExecute takes the toast branch.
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
		
		/**
		 * 返回结果，取服务器参数
		 */
		@Override
		protected void onPostExecute(Void unused) {
			dialog.dismiss();
			if (result == 1) {
				Toast.makeText(getActivity(), "已点赞", Toast.LENGTH_SHORT).show();
				// Reloads the first page of the tab in Config.att_type, so the server's zanCount
				// and hasZanFlag replace the shown row.
				if(Config.att_type.equals("attention")){
					Http_getAttentionTopicList task = new Http_getAttentionTopicList("", "10","0");
					task.execute();
				}else if(Config.att_type.equals("discover")){
					Http_getTopicList gettz = new Http_getTopicList("", "10", null, null, "0");
					gettz.execute();
				}
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * 为话题取消点赞接口
	 */
	class http_unZanTopic extends AsyncTask<Void, Void, Void> {
		/**
		 * Started from handler with the id of the topic to unlike.
		 */
		String url = Config.URL + "app_unZanTopic";
		CustomProgressDialog dialog;
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		// server return
		String message = "";
		int result = 0;
		String serverReturn = "";
		
		int topicId;
		
		public http_unZanTopic(int topicId) {
			this.topicId = topicId;
		}

		/**
		 * 拼接参数
		 */
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("topicId", topicId+""));
			dialog = new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame);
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
			}
			return null;
		}
		
		/**
		 * 返回结果，取服务器参数
		 */
		@Override
		protected void onPostExecute(Void unused) {
			dialog.dismiss();
			if (result == 1) {
				Toast.makeText(getActivity(), "已取消点赞", Toast.LENGTH_SHORT).show();
				// Reloads through onHeaderRefresh, which picks the tab from onfoot, while a like
				// picks it from Config.att_type; initAttDate and initDisDate set both together.
				onHeaderRefresh(null);
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
}
