/*
 * Shows the signed-in user's followed people in a pull-to-refresh list, with keyword search,
 * paging and a per-row action sheet. Loading runs through Http_getAttentionUserList. It posts
 * lastId, searchContent and pageSize, then either replaces or extends recommendUserList and
 * refreshes the adapter. Tapping a row records itemPosition and opens a popup. The popup's buttons
 * read that index to open the profile, start a private chat, or unfollow through
 * Http_unAttentionUser. A successful unfollow starts a fresh first-page load.
 */
package com.mobile.health.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.dynamic.PersonalAttentionActivity;
import com.mobile.health.activity.personal.adapter.GuanZhuListAdapter;
import com.mobile.health.bean.RecommendUser;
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
 * The activity is its own header and footer listener, so pull-down and pull-up gestures on the
 * SlideViewForSport arrive as onHeaderRefresh and onFooterRefresh.
 */
public class GuanZhuActivity extends SupportActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {
	private EditText search_ev;
	private Button search_bt;
	String lastid;// 列表当前内容ID
	String lastsearch = "";// 列表当前内容的搜索内容

	ListView lv;
	GuanZhuListAdapter adapter;

	/**
	 * This is the list the adapter is built on. It is only cleared or added to in place, so the
	 * adapter always renders the current contents after notifyDataSetChanged.
	 */
	List<RecommendUser> recommendUserList = new ArrayList<RecommendUser>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanzhu);
		initView();
		initRefreshView();
		initData();
	}

	private Button left;
	private TextView title;

	/**
	 * Wires back navigation, row taps and the search button. It must run before initData, because
	 * initData sets the adapter on lv.
	 */
	private void initView() {
		search_bt = (Button) findViewById(R.id.search_bt);
		search_ev = (EditText) findViewById(R.id.search_ev);
		left = (Button) findViewById(R.id.left);
		left.setBackgroundResource(R.drawable.image_back);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("关注的人");
		lv = (ListView) findViewById(R.id.lv);
		// The tapped index is stored before the popup opens, because the popup's click handlers
		// run later and read itemPosition rather than a captured value.
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemPosition = position;
				showPopwindow();
			}
		});
		search_bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty search box only shows a hint toast; no request is sent.
				if (search_ev.getText().toString().equals("")) {
					Toast.makeText(GuanZhuActivity.this, "请输入搜索内容",
							Toast.LENGTH_SHORT).show();
				} else {
					// A search always starts a fresh first page: empty lastId and type "0", so the
					// results replace the list instead of appending.
					Http_getAttentionUserList task = new Http_getAttentionUserList(
							"", "10", search_ev.getText().toString(), "0");
					task.execute();
				}
			}
		});
	}

	private SlideViewForSport refreshView;

	/**
	 * The refresh view and its tv2 child are looked up each time the footer fires, and tv2 is
	 * hidden here and again in onFooterRefresh.
	 */
	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		TextView tv = (TextView) refreshView.findViewById(R.id.tv2);
		tv.setVisibility(View.INVISIBLE);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this, "latestConfer");
	}

	/**
	 * Builds a new adapter over the same list on every call, including each header refresh, and
	 * then requests the unfiltered first page.
	 */
	private void initData() {
		adapter = new GuanZhuListAdapter(this, recommendUserList);
		lv.setAdapter(adapter);
		// The search text is empty here, so a successful header refresh also resets lastsearch to
		// "" and later footer pages are unfiltered.
		Http_getAttentionUserList task = new Http_getAttentionUserList("",
				"10", "", "0");
		task.execute();
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		TextView tv = (TextView) refreshView.findViewById(R.id.tv2);
		tv.setVisibility(View.INVISIBLE);
		// Footer paging sends the search text and the lastId kept from the previous
		// successful load.
		Http_getAttentionUserList task = new Http_getAttentionUserList(lastid,
				"10", lastsearch, "1");
		task.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		initData();
	}

	class Http_getAttentionUserList extends AsyncTask<Void, Void, Void> {
		// type "0" replaces the list, "1" appends to it
		String searchContent, lastId, pageSize, type;
		String url = Config.URL + "app_getAttentionUserList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;
		List<RecommendUser> list;

		/**
		 * The type argument only selects replace or append in onPostExecute and is never sent to
		 * the server.
		 */
		public Http_getAttentionUserList(String lastId, String pageSize,
				String searchContent, String type) {
			this.searchContent = searchContent;
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// The parameters are built on the UI thread before the background request. Each task
			// instance is executed once, so paramss is filled only once.
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("searchContent", searchContent));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(GuanZhuActivity.this, "正在加载中",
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
				// result is set back to 0 when the request or the parsing throws. onPostExecute
				// then shows the failure toast.
				if (result == 1) {
					// lastid and lastsearch are written only on a successful response, so a failed
					// footer page keeps the previous cursor and the next pull-up retries it. For
					// example, after a successful search for "abc", a pull-up sends that
					// response's lastId with "abc" and type "1".
					JSONObject jo1 = new JSONObject(serverReturn);
					JSONArray arr = jo1.getJSONArray("datas");
					lastid = jo1.getString("lastId");
					lastsearch = searchContent;
					list = new ArrayList<RecommendUser>();
					for (int i = 0; i < arr.length(); i++) {
						RecommendUser recommendUser = new RecommendUser();
						JSONObject jo2 = arr.getJSONObject(i);
						recommendUser.setUserId(jo2.getInt("userId"));
						recommendUser.setUserName(jo2.getString("userName"));
						recommendUser.setUserIcon(jo2.getString("userIcon"));
						recommendUser.setIsSelf(jo2.getInt("isSelf"));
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

		@Override
		protected void onPostExecute(Void result1) {
			// The progress dialog is dismissed first, whatever the result, so a failure never
			// leaves it on screen.
			dialog.dismiss();
			// The refresh header or footer is completed on success and on failure.
			if (result == 1) {
				// With type "0" and an empty datas array, the list is cleared and the screen shows
				// no rows.
				if (type.equals("0")) {
					recommendUserList.clear();
					recommendUserList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					recommendUserList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			} else {
				if (type.equals("0")) {
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(GuanZhuActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressLint("InflateParams")
	private void showPopwindow() {
		// Inflated with a null parent, so MATCH_PARENT width and WRAP_CONTENT height come from the
		// PopupWindow constructor rather than the layout's root.
		final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popwindow, null);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A focusable window with a background drawable closes on an outside touch or the back
		// key. The 0xb0000000 ARGB value is a translucent black.
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored to the list and pinned to the bottom of the screen; lv only supplies the window
		// token.
		window.showAtLocation((View) findViewById(R.id.lv), Gravity.BOTTOM, 0, 0);

		Button first = (Button) view.findViewById(R.id.first);
		first.setText("查看信息");
		first.setTextColor(getResources().getColor(R.color.main_red));
		first.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				Intent intent = new Intent();
				intent.setClass(GuanZhuActivity.this,
						PersonalAttentionActivity.class);
				intent.putExtra("id", recommendUserList.get(itemPosition).getUserId());
				startActivity(intent);
			}
		});
		Button second = (Button) view.findViewById(R.id.second);
		// The chat button stays visible only when isFriend is exactly 1; any other value hides it
		// with GONE.
		if (recommendUserList.get(itemPosition).getIsFriend() != 1) {
			second.setVisibility(View.GONE);
		}
		second.setText("私聊");
		second.setTextColor(getResources().getColor(R.color.blue));
		second.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				Intent intent = new Intent(GuanZhuActivity.this,
						SiXinRecordActivity.class);
				// The user id is passed as a String by appending "", while the profile screen
				// above receives it as an int extra under "id".
				intent.putExtra("friendId", recommendUserList.get(itemPosition)
						.getUserId()
						+ "");
				intent.putExtra("friendName", recommendUserList.get(itemPosition)
						.getUserName());
				System.out.println(recommendUserList.get(itemPosition).getUserId()
						+ "==========" + recommendUserList.get(itemPosition).getUserName());
				startActivity(intent);
			}
		});
		Button third = (Button) view.findViewById(R.id.third);
		third.setText("取消关注");
		third.setTextColor(getResources().getColor(R.color.blue));
		third.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
				// The popup is dismissed before the request, so the progress dialog is the only
				// visible state while unfollowing.
				Http_unAttentionUser http_unAttentionUser = new Http_unAttentionUser(
						recommendUserList.get(itemPosition).getUserId());
				http_unAttentionUser.execute();
			}
		});
		Button fourth = (Button) view.findViewById(R.id.fourth);
		fourth.setText("取消");
		fourth.setTextColor(getResources().getColor(R.color.blue));
		fourth.setOnClickListener(new OnClickListener() {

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
	 * This field is shared between the item-click listener and every popup button handler. It
	 * indexes recommendUserList as it stood when the row was tapped.
	 */
	int itemPosition;

	class Http_unAttentionUser extends AsyncTask<Void, Void, Void> {
		int targetUserId;
		String url = Config.URL + "app_unAttentionUser";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;

		public Http_unAttentionUser(int targetUserId) {
			this.targetUserId = targetUserId;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("targetUserId", targetUserId + ""));
			dialog = new CustomProgressDialog(GuanZhuActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Unlike the list task, the catch block here does not reset result. Only a response
			// that parses with result 1 counts as success.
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
		protected void onPostExecute(Void result1) {
			dialog.dismiss();
			// On success the list is not edited locally. A full first-page reload with an empty
			// search takes its place, and that reload also clears any active search filter.
			if (result == 1) {
				Toast.makeText(GuanZhuActivity.this, "取消关注成功",
						Toast.LENGTH_SHORT).show();
				Http_getAttentionUserList task = new Http_getAttentionUserList(
						"", "10", "", "0");
				task.execute();
			} else {
				Toast.makeText(GuanZhuActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
