/*
 * Shows the user's report entries from app_getPhysicalList, ten at a time, through the inner
 * Http_getReportList task. Loading starts once in onCreate. A header pull reloads the first page,
 * and a footer pull appends the page after the last shown report, using that report's id as the
 * cursor. The task builds the readState, lastId and pageSize fields before it runs, parses datas
 * into Report beans in the background, then merges them into reportList, the list ReportAdapter
 * displays, according to flag 0 for the first load, 1 for a refresh and 2 for an append. Every
 * task built on this screen sends readState empty.
 */
package com.mobile.health.activity.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.adapter.ReportAdapter;
import com.mobile.health.bean.Report;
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

public class TJBGActivity extends SupportActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	private Button left;
	private TextView tv_title;

	private ListView lv;
	private List<Report> reportList;
	private ReportAdapter adapter;
	private SlideViewForSport refreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjbg);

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
		tv_title.setText("体检报告");

		initRefreshView();
		lv = (ListView) findViewById(R.id.lv);
		reportList = new ArrayList<Report>();
		adapter = new ReportAdapter(TJBGActivity.this, reportList);
		lv.setAdapter(adapter);

		// Loaded from onCreate rather than onResume, so returning to this screen keeps the current
		// list until the user pulls.
		Http_getReportList task = new Http_getReportList("", "", "10", 0);
		task.execute();
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(TJBGActivity.this, "latestConfer");
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {

		// page after the last loaded report, or from the start when nothing is loaded yet
		String lastId = reportList.isEmpty() ? "" : reportList.get(
				reportList.size() - 1).getId();
		Http_getReportList task = new Http_getReportList("", lastId, "10", 2);
		task.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {

		// Flag 1 with an empty cursor replaces the whole list with the first page.
		Http_getReportList task = new Http_getReportList("", "", "10", 1);
		task.execute();
	}

	/**
	 * Single-use like any AsyncTask; each gesture builds a new instance. result stays 0 unless the
	 * server answers with result 1, and any exception forces it back to 0.
	 */
	class Http_getReportList extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_getPhysicalList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";

		String readState;
		String lastId;

		String pageSize;

		int flag;

		List<Report> list;

		public Http_getReportList(String readState, String lastId,
				String pageSize, int flag) {
			this.readState = readState;
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("readState", readState));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(TJBGActivity.this, "正在加载中",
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
					// This reply's lastId is not read; the paging cursor comes from the last
					// report in reportList instead.
					JSONObject jo1 = new JSONObject(serverReturn);
					JSONArray arr = jo1.getJSONArray("datas");
					list = new ArrayList<Report>();

					for (int i = 0; i < arr.length(); i++) {
						Report report = new Report();

						JSONObject jo2 = arr.getJSONObject(i);

						// The id is stored as a string; onFooterRefresh later sends the last
						// report's id as lastId.
						report.setId(jo2.getInt("id") + "");
						report.setRecordNo(jo2.getString("recordNo"));
						// readState arrives as an integer and is kept as its decimal string, e.g.
						// 1 becomes "1".
						report.setReadState(jo2.getInt("readState") + "");
						report.setMeasureTime(jo2.getString("measureTime"));
						report.setLocationName(jo2.getString("locationName"));

						list.add(report);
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

				// Flags 0 and 1 replace the list; only flag 1 also closes the header indicator.
				if (flag == 0) {
					reportList.clear();
					reportList.addAll(list);
					adapter.notifyDataSetChanged();

				} else if (flag == 1) {
					reportList.clear();
					reportList.addAll(list);
					adapter.notifyDataSetChanged();

					refreshView.onHeaderRefreshComplete();

				} else if (flag == 2) {
					// Appended after the current rows, so the next footer pull takes its cursor
					// from the last report of this page.
					reportList.addAll(list);
					adapter.notifyDataSetChanged();

					refreshView.onFooterRefreshComplete();
				}
			} else {
				// Flag 0 has no indicator to close, so a failed first load only shows the toast.
				if (flag == 1) {
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					refreshView.onFooterRefreshComplete();
				}

				Toast.makeText(TJBGActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
