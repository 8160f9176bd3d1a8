/*
 * Lists recommended courses for the label id passed in the "lableId" extra, requested 10 at a
 * time. Each load runs Http_getCourseList with the label, a lastId, the page size and a mode flag.
 * That task fills or extends the courseList that the CourseAdapter shares. onCreate runs the
 * initial load with an empty lastId. A pull-down refresh fetches the first page again, and a
 * pull-up refresh sends the last shown course's id to append the next page.
 */
package com.mobile.health.activity.health;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.health.adapter.CourseAdapter;
import com.mobile.health.bean.Course;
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

public class CourseListActivity extends SupportActivity implements
		SlideViewForSport.OnHeaderRefreshListener, SlideViewForSport.OnFooterRefreshListener {
	private Button left;
	private TextView tv_title;
	private SlideViewForSport refreshView;
	private ListView lv;
	private CourseAdapter adapter;
	private List<Course> courseList;
	/**
	 * This label is read once and sent with every request.
	 */
	private String lableId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courselist);
		lableId = getIntent().getStringExtra("lableId");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CourseListActivity.this.finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("推荐教程");

		initRefreshView();

		lv = (ListView) findViewById(R.id.lv);
		courseList = new ArrayList<Course>();
		adapter = new CourseAdapter(this, courseList);
		lv.setAdapter(adapter);

		// The initial load runs only in onCreate, so coming back to this screen does not reload
		// it.
		Http_getCourseList task = new Http_getCourseList(
				lableId, "", "10", 0);
		task.execute();
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this, "latestConfer");
	}

	/**
	 * Sends lableId, lastId and pageSize on every request. It uses SimpleClient.doPost rather than
	 * the doPost_session call used by the contact screens.
	 */
	class Http_getCourseList extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getCourseList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		// 0: initial load, 1: pull-down refresh, 2: load more
		int flag;

		String lableId;
		String lastId;
		String pageSize;
		List<Course> list;

		public Http_getCourseList(String lableId, String lastId,
				String pageSize, int flag) {
			this.lableId = lableId;
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("lableId", lableId));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));

			dialog = new CustomProgressDialog(CourseListActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");

				if (result == 1) {
					// serverReturn is a JSON object string whose "datas" array holds the courses.
					// Each numeric id becomes a string so that it can be sent back later as
					// lastId.
					JSONObject jo1 = new JSONObject(serverReturn);
					JSONArray arr = jo1.getJSONArray("datas");
					list = new ArrayList<Course>();
					for (int i = 0; i < arr.length(); i++) {
						Course course = new Course();
						JSONObject jo2 = arr.getJSONObject(i);
						course.setId(jo2.getInt("id") + "");
						course.setTitle(jo2.getString("title"));
						course.setAddTime(jo2.getString("addTime"));
						course.setPicUrl(jo2.getString("picUrl"));
						course.setCourseUrl(jo2.getString("courseUrl"));
						list.add(course);
					}
				}

			} catch (Exception e) {
				// Any failure forces result to 0 with a fixed failure message, so onPostExecute
				// shows a toast and ends any refresh animation.
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// The dialog is closed first, whatever the outcome.
			dialog.dismiss();

			// Flags 0 and 1 replace courseList and flag 2 appends to it. Flags 1 and 2 end the
			// matching refresh animation, on success and on failure.
			if (result == 1) {
				if (flag == 0) {
					courseList.clear();
					courseList.addAll(list);
					adapter.notifyDataSetChanged();
				} else if (flag == 1) {
					courseList.clear();
					courseList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					courseList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			} else {
				if (flag == 1) {
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(CourseListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// If the last shown course has id "57", the request asks for the 10 courses after it. With
		// an empty list, lastId is "" and the request is the same as a first load, but its result
		// is still appended.
		String lastId = courseList.isEmpty() ? "" : courseList.get(courseList.size() - 1).getId();
		Http_getCourseList task = new Http_getCourseList(
				lableId, lastId, "10", 2);
		task.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		// An empty lastId fetches the first page again, and flag 1 replaces courseList, so pages
		// loaded before are dropped.
		Http_getCourseList task = new Http_getCourseList(
				lableId, "", "10", 1);
		task.execute();

	}
}
