/*
 * Shows a paged, searchable list of users from the app_getFansList endpoint and lets each row be
 * viewed, messaged, followed or unfollowed. The list fetch is an AsyncTask that posts lastId,
 * searchContent and pageSize, parses the JSON reply in the background, then on the UI thread
 * either replaces recommendUserList (type "0": start, search, header pull, resume, or after a
 * follow change) or appends to it (type "1": footer pull). lastid and lastsearch are set from each
 * successful reply and carry the paging cursor between calls. Tapping a row stores its index in
 * itemPosition and opens a bottom popup whose buttons act on that row; the follow and unfollow
 * tasks reload the first page on success.
 */
package com.mobile.health.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.dynamic.PersonalAttentionActivity;
import com.mobile.health.activity.personal.adapter.JianYouListAdapter;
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

public class JianYouActivity extends SupportActivity implements
		SlideViewForSport.OnHeaderRefreshListener,
		SlideViewForSport.OnFooterRefreshListener {

	private Button left, search_bt;
	private TextView title;
	private SlideViewForSport refreshView;
	ListView lv;
	/**
	 * Backing list shared with the adapter; it is only changed in onPostExecute on the UI thread,
	 * and each change is followed by notifyDataSetChanged.
	 */
	List<RecommendUser> recommendUserList = new ArrayList<RecommendUser>();
	JianYouListAdapter adapter;
	/**
	 * Paging cursor taken from the lastId of the last successful reply; it is null until the first
	 * reply arrives.
	 */
	String lastid;
	/**
	 * The search text of the list shown, kept with lastid, so that the footer refresh pages on
	 * within it.
	 */
	String lastsearch = "";
	private EditText search_ev;
	/**
	 * Index of the tapped row; the popup buttons read recommendUserList at this index when
	 * clicked, so they act on whatever row sits there at that moment.
	 */
	int itemPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanzhu);
		initView();
		initRefreshView();
		initData();
	}

	private void initView() {
		search_bt = (Button) findViewById(R.id.search_bt);
		search_ev = (EditText) findViewById(R.id.search_ev);
		left = (Button) findViewById(R.id.left);
		left.setBackgroundResource(R.drawable.image_back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("健友");
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				itemPosition=position;
				showPopwindow();
			}
		});
		search_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty box is rejected with a toast; a non-empty search fetches the first 10
				// matches as a fresh page (empty lastId, type "0"), replacing the list.
				if(search_ev.getText().toString().equals("")){
					Toast.makeText(JianYouActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					Http_getAttentionUserList task=new Http_getAttentionUserList("", "10", search_ev.getText().toString(),"0");
					task.execute();
				}
			}
		});
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		((TextView) refreshView.findViewById(R.id.tv2)).setVisibility(View.INVISIBLE);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this, "latestConfer");
	}

	private void initData() {
		adapter = new JianYouListAdapter(this, recommendUserList);
		lv.setAdapter(adapter);
		// First page: empty lastId, page size 10, no search, and type "0" so the result replaces
		// the list and ends a header refresh.
		Http_getAttentionUserList task=new Http_getAttentionUserList("", "10", "", "0");
		task.execute();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page each time the activity returns to the foreground, so changes made
		// in screens opened from the popup show on return; on first launch this runs right after
		// initData's own request.
		Http_getAttentionUserList task=new Http_getAttentionUserList("", "10", "", "0");
		task.execute();
	}
	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		((TextView) refreshView.findViewById(R.id.tv2)).setVisibility(View.INVISIBLE);
		// Appends the next page of 10 after lastid, within the search of the list shown.
		Http_getAttentionUserList task = new Http_getAttentionUserList(lastid,
				"10", lastsearch, "1");
		task.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		// A header pull reloads from the start with the search cleared, and also sets a new
		// adapter over the same recommendUserList; the type "0" branch of onPostExecute ends the
		// pull.
		initData();
	}
	/**
	 * Fetches one page of users. Type "0" replaces the list and completes the header refresh, type
	 * "1" appends and completes the footer refresh, and any other type leaves the list and both
	 * refresh states untouched. Each instance runs once, since an AsyncTask cannot be executed
	 * twice.
	 */
	class Http_getAttentionUserList extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_getFansList";
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		String message = "";
		/**
		 * result is set back to 0 if the request or the JSON parsing throws. onPostExecute then takes
		 * the failure branch and toasts the failure message.
		 */
		int result = 0;
		String searchContent,lastId,pageSize,type;
		String serverReturn = "";
		List<RecommendUser> list;
		RecommendUser recommendUser;
		CustomProgressDialog dialog;
		public Http_getAttentionUserList(String lastId,String pageSize,String searchContent,String type) {
			this.searchContent = searchContent;
			this.lastId=lastId;
			this.pageSize=pageSize;
			this.type=type;
		}

		@Override
		protected void onPreExecute() {
			// Parameters are added here on the UI thread before doInBackground reads them; callers
			// pass an empty lastId for a fresh list.
			postParams.add(new BasicNameValuePair("lastId", lastId));
			postParams.add(new BasicNameValuePair("searchContent",searchContent));
			postParams.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(JianYouActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();// 获取HttpClient实例
				String in = SimpleClient.doPost_session(url, postParams);// 请求服务器并得到响应数据
				JSONObject jo =new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// Only result 1 parses the page; serverReturn is itself a JSON string holding
				// datas and the next lastId.
				if (result==1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					JSONArray arr = jo1.getJSONArray("datas");
					// The cursor and search text are saved together so the next footer pull
					// continues the same query, e.g. a search for "a" that returns lastId 37 makes
					// the next footer call send lastId 37 with searchContent "a".
					lastid=jo1.getString("lastId");
					lastsearch=searchContent;
					// A fresh list per reply; with zero datas entries it stays empty, which on
					// type "0" empties the screen.
					list=new ArrayList<RecommendUser>();
					for(int i=0; i<arr.length(); i++){
						recommendUser = new RecommendUser();
						JSONObject jo2 = arr.getJSONObject(i);
						recommendUser.setUserId(jo2.getInt("userId"));
						recommendUser.setUserName(jo2.getString("userName"));
						recommendUser.setUserIcon(jo2.getString("userIcon"));
						// isFriend 1 marks a followed user; the popup uses it to choose between
						// private chat plus unfollow, and follow only.
						recommendUser.setIsFriend(jo2.getInt("isFriend"));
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

		protected void onPostExecute(Void v) {
			// The dialog is dismissed before either branch, so it closes on failure too.
			dialog.dismiss();
			if (result==1) {
				if(type.equals("0")){
					recommendUserList.clear();
					recommendUserList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				}else if(type.equals("1")){
					recommendUserList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			} else {
				// On failure the list is left as it was, but the pull animation that started the
				// task still has to be ended.
				if(type.equals("0")){
					refreshView.onHeaderRefreshComplete();
				}else if(type.equals("1")){
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(JianYouActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Builds a bottom sheet for the row at itemPosition with four buttons: view profile, private
	 * chat (hidden unless isFriend is 1), follow or unfollow chosen by isFriend, and cancel. Each
	 * action dismisses the window before doing its work.
	 */
	@SuppressLint("InflateParams")
	private void showPopwindow() {
		// 利用layoutInflater获得View
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow, null);

		// 创建PopupWindow实例,宽度填满,高度自适应
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Focus lets the popup take the back key, and the translucent background drawable lets a
		// touch outside it dismiss it.
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 在底部显示
		window.showAtLocation((View) this.findViewById(R.id.lv),
				Gravity.BOTTOM, 0, 0);
		Button first = (Button) view
				.findViewById(R.id.first);
		first.setText("查看信息");
		first.setTextColor(getResources().getColor(R.color.main_red));
		first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				Intent intent=new Intent();
				intent.setClass(JianYouActivity.this, PersonalAttentionActivity.class);
				// The user id is sent as an int extra under the key id.
				intent.putExtra("id", recommendUserList.get(itemPosition).getUserId());
				startActivity(intent);
			}
		});
		Button second = (Button)view.findViewById(R.id.second);
		if (recommendUserList.get(itemPosition).getIsFriend()!=1) {
			second.setVisibility(View.GONE);
		}
		second.setText("私聊");
		second.setTextColor(getResources().getColor(R.color.blue));
		second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				Intent intent = new Intent(JianYouActivity.this,
						SiXinRecordActivity.class);
				// Here friendId is sent as a String, unlike the int id passed to the profile
				// screen.
				intent.putExtra("friendId", recommendUserList.get(itemPosition).getUserId()+"");
				intent.putExtra("friendName", recommendUserList.get(itemPosition).getUserName());
				startActivity(intent);
			}
		});
		Button third = (Button)view
				.findViewById(R.id.third);
		third.setTextColor(getResources().getColor(R.color.blue));
		if (recommendUserList.get(itemPosition).getIsFriend()!=1) {
			third.setText("添加关注");
		}else {
			third.setText("取消关注");
		}
		third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				// The follow state is read again at click time to choose the request, which
				// matches the label chosen above while the row is unchanged.
				if(recommendUserList.get(itemPosition).getIsFriend()!=1){
					Http_attentionUser task=new Http_attentionUser(recommendUserList.get(itemPosition).getUserId());
					task.execute();
				}else {
					Http_unAttentionUser task=new Http_unAttentionUser(recommendUserList.get(itemPosition).getUserId());
					task.execute();
				}
			}
		});
		Button fourth = (Button)view
				.findViewById(R.id.fourth);
		fourth.setText("取消");
		fourth.setTextColor(getResources().getColor(R.color.blue));
		fourth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	/**
	 * Follows targetUserId; on result 1 it toasts success and reloads the first unsearched page,
	 * otherwise it toasts the server's message or the failure text. If the request throws before
	 * result is read, result keeps its initial 0 and the failure branch runs.
	 */
	class Http_attentionUser extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_attentionUser";
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;
		int targetUserId;
		public Http_attentionUser(int targetUserId) {
			this.targetUserId=targetUserId;
		}

		@Override
		protected void onPreExecute() {
			postParams.add(new BasicNameValuePair("targetUserId", targetUserId+""));
			dialog = new CustomProgressDialog(JianYouActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();// 获取HttpClient实例
				String in = SimpleClient.doPost_session(url, postParams);// 请求服务器并得到响应数据
				JSONObject jo =new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
			} catch (Exception e) {
				e.printStackTrace();
				message = "请求失败";
			}
			return null;
		}

		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result==1) {
				Toast.makeText(JianYouActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				Http_getAttentionUserList task=new Http_getAttentionUserList("", "10", "", "0");
				task.execute();
			} else {
				Toast.makeText(JianYouActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Same flow as Http_attentionUser against app_unAttentionUser: same parameter, dialog and
	 * result handling, with its own success toast and the same first-page reload.
	 */
	class Http_unAttentionUser extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_unAttentionUser";
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;
		int targetUserId;
		public Http_unAttentionUser(int targetUserId) {
			this.targetUserId=targetUserId;
		}

		@Override
		protected void onPreExecute() {
			postParams.add(new BasicNameValuePair("targetUserId", targetUserId+""));
			dialog = new CustomProgressDialog(JianYouActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();// 获取HttpClient实例
				String in = SimpleClient.doPost_session(url, postParams);// 请求服务器并得到响应数据
				JSONObject jo =new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
			} catch (Exception e) {
				e.printStackTrace();
				message = "请求失败";
			}
			return null;
		}

		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result==1) {
				Toast.makeText(JianYouActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
				Http_getAttentionUserList task=new Http_getAttentionUserList("", "10", "", "0");
				task.execute();
			} else {
				Toast.makeText(JianYouActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
