/*
 * Shows one health-check report, chosen by the "recordId" string passed in the Intent. onCreate
 * binds the text views and gives the grid adapter two empty URL lists, then starts
 * Http_getReportDetails. That task posts the id, parses the JSON reply on a background thread into
 * a Report and two task-local URL lists, and on the UI thread fills the text views and copies the
 * URLs into the adapter's lists. A network error, a parse error or a result other than 1 all end
 * in a toast of the message instead.
 */
package com.mobile.health.activity.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.adapter.GridViewAdapter_TJBG;
import com.mobile.health.bean.Report;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 体检报告详情
 * */
public class TJBGDetailsActivity extends SupportActivity {
	private Button left;
	private TextView tv_title,tv_recordNo,tv_userName,tv_persId,tv_mobilePhone,tv_locationName,tv_measureTime,tv_physicalResult;
	private GridView gv;
	private GridViewAdapter_TJBG adapter;
	/**
	 * Both lists are handed to the adapter by reference and are later refilled in place, never
	 * replaced, so notifyDataSetChanged is enough for the grid to show new images.
	 */
	private List<String> smallSrcList,srcList; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjbg_details);
		String recordId = getIntent().getStringExtra("recordId");
		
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
		tv_title.setText("体检报告");
		
		
		
		tv_recordNo = (TextView) findViewById(R.id.tv_recordNo);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_persId = (TextView) findViewById(R.id.tv_persId);
		tv_mobilePhone = (TextView) findViewById(R.id.tv_mobilePhone);
		tv_locationName = (TextView) findViewById(R.id.tv_locationName);
		tv_measureTime = (TextView) findViewById(R.id.tv_measureTime);
		tv_physicalResult = (TextView) findViewById(R.id.tv_physicalResult);
		gv = (GridView) findViewById(R.id.gv);
		smallSrcList = new ArrayList<String>();
		srcList = new ArrayList<String>();
		// The adapter starts with empty lists, so the grid shows nothing until the task finishes
		// successfully.
		adapter = new GridViewAdapter_TJBG(this, smallSrcList, srcList);
		gv.setAdapter(adapter);
		
		
		// An AsyncTask runs only once, so each load needs a new instance.
		Http_getReportDetails task = new Http_getReportDetails(recordId);
		task.execute();
	}
	
	
	class Http_getReportDetails extends AsyncTask<Void, Void, Void> {
		private CustomProgressDialog dialog;
		String url = Config.URL + "app_getPhysicalDetail";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		String recordId ;
		Report report;
		/**
		 * These lists are filled off the UI thread and copied into the adapter's lists only in
		 * onPostExecute, so the adapter's data is changed only on the UI thread.
		 */
		List<String> smallList= new ArrayList<String>(),list=new ArrayList<String>();
		public Http_getReportDetails(String recordId) {
			this.recordId = recordId;
		}

		@Override
		protected void onPreExecute() {
			// The parameter is added in onPreExecute, which runs on the UI thread before
			// doInBackground posts paramss.
			paramss.add(new BasicNameValuePair("recordId",recordId));
			
			dialog = new CustomProgressDialog(TJBGDetailsActivity.this, "正在加载中", R.anim.frame);// 构造对话框
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				SimpleClient.getHttpClient();

				String in = SimpleClient.doPost_session(url, paramss);
				// The reply must carry "message", "result" and "serverReturn"; serverReturn is
				// itself a JSON string that is parsed a second time below.
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo1=new JSONObject(serverReturn);
					report=new Report();
					// Numeric fields are turned into strings by appending "", so an id of 42
					// becomes "42".
					report.setId(jo1.getInt("id")+"");
					report.setRecordNo(jo1.getString("recordNo"));
					report.setReadState(jo1.getInt("readState")+"");
					report.setMeasureTime(jo1.getString("measureTime"));
					report.setLocationName(jo1.getString("locationName"));
					report.setUserName(jo1.getString("userName"));
					report.setMobilePhone(jo1.getString("mobilePhone"));
					report.setPhysicalResult(jo1.getString("physicalResult"));
					report.setPersId(jo1.getString("persId"));
					JSONArray arr=jo1.getJSONArray("photoUrls");
					for(int i=0;i<arr.length();i++){
						JSONObject jo2=arr.getJSONObject(i);
						// Each photo entry gives a relative path that is prefixed with Config.URL.
						// Both lists get one entry per array element, so index i of the thumbnail
						// list and of the full-size list come from the same photo.
						smallList.add(Config.URL+jo2.getString("smallSrc"));
						list.add(Config.URL+jo2.getString("src"));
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
			
			// The dialog is dismissed before either branch, so it closes on success and on failure
			// alike.
			dialog.dismiss();
			if(result==1){
				tv_recordNo.setText(report.getRecordNo());
				tv_userName.setText(report.getUserName());
				tv_persId.setText(report.getPersId());
				tv_mobilePhone.setText(report.getMobilePhone());
				tv_locationName.setText(report.getLocationName());
				tv_measureTime.setText(report.getMeasureTime());
				tv_physicalResult.setText(report.getPhysicalResult());
				// Clearing before addAll replaces any earlier content rather than appending to it.
				smallSrcList.clear();
				smallSrcList.addAll(smallList);
				srcList.clear();
				srcList.addAll(list);
				adapter.notifyDataSetChanged();
			}
			else {
				Toast.makeText(TJBGDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}

		
	}
}
