/*
 * Lists the doctors of one merchant for a given keshi and date, fetched in pages of 10 from the
 * app_getDoctorList endpoint. Every load runs an Http_getDoctorList task whose flag tells
 * onPostExecute what to do: 0 is the first load, 1 is pull-down refresh, and 2 is pull-up
 * load-more. Flags 0 and 1 replace the contents of doctorList, while 2 appends. The same list
 * instance is shared with DoctorAdapter, so updates happen in place and are followed by
 * notifyDataSetChanged. The product, keshi and selectDate extras are read once in onCreate and
 * reused for every request.
 */
package com.mobile.health.activity.health;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.health.adapter.DoctorAdapter;
import com.mobile.health.bean.Doctor;
import com.mobile.health.bean.Product;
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

public class DoctorListActivity extends SupportActivity implements SlideViewForSport.OnHeaderRefreshListener,SlideViewForSport.OnFooterRefreshListener{
	/**
	 * A static handle to the latest created instance, assigned in onCreate.
	 */
	public static DoctorListActivity instance_doctor=null;
	private  List<Doctor> doctorList;
	private  DoctorAdapter adapter;
	private  ListView lv;
	/**
	 * The paging cursor sent as lastId: the last listed doctor's id, or empty to request the first
	 * page.
	 */
	private String totalLastId="";
	private  Button left;
	private  TextView tv_title;
	private  Product product;
	private  String keshi;
	private String selectDate;
	private  SlideViewForSport refreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorlist);
		instance_doctor=this;
		
		Intent intent = getIntent();
		// product must not be null, because every request reads its merchant id.
		product = (Product)intent.getSerializableExtra("product");
		keshi = intent.getStringExtra("keshi");
		selectDate=intent.getStringExtra("selectDate");
		
		// 返回键
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("医生");
		
		initRefreshView();
		
		lv = (ListView) findViewById(R.id.lv);
		// The list is created before the adapter and never reassigned, so the adapter always shows
		// whatever the tasks put into it.
		doctorList= new ArrayList<Doctor>();
		adapter = new DoctorAdapter(this, doctorList,product,keshi,selectDate);
		lv.setAdapter(adapter);
		
		// Empty lastId with flag 0 loads the first page without ending any refresh animation,
		// since none is running yet.
		Http_getDoctorList task = new Http_getDoctorList(product.getMerchantId(),keshi,selectDate,"","10",0);
		task.execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// 下拉刷新相关
	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOprateFlag(this,"latestConfer");
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// For example, with 10 doctors listed, the tenth doctor's id is sent as lastId with flag
		// 2. An empty list sends "" instead of failing on get(-1).
		totalLastId = doctorList.isEmpty() ? "" : doctorList.get(doctorList.size() - 1).getDoctorId();
		Http_getDoctorList task = new Http_getDoctorList(product.getMerchantId(),keshi,selectDate,totalLastId,"10",2);
		task.execute();
		
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		Http_getDoctorList task = new Http_getDoctorList(product.getMerchantId(),keshi,selectDate,"","10",1);
		task.execute();
	}
	
    
	/**
	 * Sends merchantId, keshi, selectDate, lastId and pageSize as name-value pairs, parses the
	 * reply off the UI thread, then applies it to doctorList on the UI thread.
	 */
	class Http_getDoctorList extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		List<Doctor> list;
		String url = Config.URL + "app_getDoctorList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String merchantId;
		String keshi;
		String selectDate;
		String lastId;
		String pageSize;
		String message = "";
		int result = 0;
		String serverReturn = "";
		int flag;

		public Http_getDoctorList(String merchantId, String keshi ,String selectDate,String lastId,String pageSize,int flag) {
			this.merchantId = merchantId;
			this.keshi = keshi;
			this.selectDate=selectDate;
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.flag = flag;
		}

		/**
		 * The parameters are added here on the UI thread, before doInBackground reads paramss. The
		 * dialog stays up until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("merchantId", merchantId));
			paramss.add(new BasicNameValuePair("keshi", keshi));
			paramss.add(new BasicNameValuePair("selectDate", selectDate));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(
					DoctorListActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Any network or JSON failure is caught here and sets result back to 0, so the error
			// branch shows 请求失败.
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost(url, paramss);

				// The reply must be a JSON object with message, result and serverReturn. When
				// result is 1, serverReturn is itself a JSON array string of doctor objects.
				JSONObject jo = new JSONObject(in);
				// 得到返回信息
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// list is only built when result is 1, and onPostExecute reads it only in that
				// same case.
				if (result == 1) {
					list = new ArrayList<Doctor>();
					JSONArray arr = new JSONArray(serverReturn);
					for (int i = 0; i < arr.length(); i++) {
						Doctor d = new Doctor();
						JSONObject jo1 = arr.getJSONObject(i);
						d.setDoctorId(jo1.getString("doctorId"));
						d.setDoctorName(jo1.getString("doctorName"));
						d.setDoctorPic(jo1.getString("doctorPic"));
						d.setSkilled(jo1.getString("skilled"));
						d.setCanReserve(jo1.getString("canReserve"));
						d.setDescription(jo1.getString("description"));
						list.add(d);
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
			dialog.dismiss();
			if (result == 1) {
				// Flags 0 and 1 both replace the list. Only 1 ends the header animation, because
				// only a pull-down refresh started one.
				if (flag == 0) {
					doctorList.clear();
					doctorList.addAll(list);
					adapter.notifyDataSetChanged();
				} else if (flag == 1) {
					doctorList.clear();
					doctorList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					// Load-more appends the new page after the existing rows, so the cursor taken
					// from the last row stays in order.
					doctorList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			} else {
				// On failure the list is kept as is, but the matching refresh animation is still
				// ended. Then either the server's message or 请求失败 is shown.
				if (flag == 1) {
					refreshView.onHeaderRefreshComplete();
					
				} else if (flag == 2) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(DoctorListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	
}
