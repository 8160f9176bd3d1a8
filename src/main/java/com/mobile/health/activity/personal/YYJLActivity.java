/*
 * Shows the user's booking records in a pull-to-refresh list that can be filtered by order state
 * from a pop-up panel. Every load goes through the inner AsyncTask. It posts the filter, paging id
 * and page size to the server, parses the reply off the main thread, and then, on the UI thread,
 * replaces or extends the shared recordList behind the adapter. A flag passed to each task says
 * whether the load was a plain reload, a header pull or a footer pull, so the task can close the
 * matching refresh indicator. The receiver registered in onCreate and unregistered in onDestroy
 * triggers an unfiltered reload.
 */
package com.mobile.health.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.adapter.YuYueRecordAdapter;
import com.mobile.health.bean.YuYueRecord;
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

/**
 * 预约记录（列表）
 * 
 */
public class YYJLActivity extends SupportActivity implements
		SlideViewForSport.OnHeaderRefreshListener,
		SlideViewForSport.OnFooterRefreshListener, View.OnClickListener {

	private Button left;
	private TextView tv_title;
	private SlideViewForSport refreshView;
	private YuYueRecordAdapter adapter;
	private ListView lv;
	/**
	 * Created once in onCreate and given to the adapter; tasks clear and refill this same instance
	 * and then notify the adapter, so it is never reassigned.
	 */
	private List<YuYueRecord> recordList;
	/**
	 * This is the filter last chosen from the panel, or none after a broadcast reload. Header and
	 * footer refreshes resend it so that paging stays within the same filter.
	 */
	private String orderState = "";
	/**
	 * Kept so onDestroy can unregister the same instance that onCreate registered.
	 */
	private MessageReceiver messageReceiver;
	/**
	 * Filter panel; its visibility decides whether the back button closes the panel or leaves the
	 * screen.
	 */
	private RelativeLayout rl;
	private Button bt1, bt2, bt3, bt4, bt5,bt6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yyjl);

		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (rl.getVisibility() == View.VISIBLE) {
					rl.setVisibility(View.GONE);
				} else {
					YYJLActivity.this.finish();
				}
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预约记录");
		Drawable d = getResources().getDrawable(R.drawable.image_xiala);
		// 这一步必须要做,否则不会显示.

		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

		// setCompoundDrawables uses the drawable's own bounds, which is why they are set just
		// above before it is attached.
		tv_title.setCompoundDrawables(null, null, d, null);

		tv_title.setOnClickListener(this);

		// 刷新
		initRefreshView();

		// 中间列表
		lv = (ListView) findViewById(R.id.lv);

		// Must exist before the adapter is built and before any task can call clear or addAll on
		// it.
		recordList = new ArrayList<YuYueRecord>();

		adapter = new YuYueRecordAdapter(YYJLActivity.this, recordList);
		lv.setAdapter(adapter);

		// 弹出的rl
		rl = (RelativeLayout) findViewById(R.id.rl);
		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(this);
		bt2 = (Button) findViewById(R.id.bt2);
		bt2.setOnClickListener(this);
		bt3 = (Button) findViewById(R.id.bt3);
		bt3.setOnClickListener(this);
		bt4 = (Button) findViewById(R.id.bt4);
		bt4.setOnClickListener(this);
		bt5 = (Button) findViewById(R.id.bt5);
		bt5.setOnClickListener(this);
		bt6 = (Button) findViewById(R.id.bt6);
		bt6.setOnClickListener(this);

		// Initial load with no filter or lastId and a page size of 10; flag 0 replaces the list
		// without touching either refresh indicator.
		Http_getRecordList task = new Http_getRecordList("", "", "", "", "10", "",
				0);
		task.execute();

		registerMessageReceiver();
	}

	private void registerMessageReceiver() {
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only changes delivery order for ordered broadcasts; a normal broadcast reaches
		// this receiver regardless.
		filter.setPriority(1000);
		filter.addAction("YYJL_MSG_ACTION");
		registerReceiver(messageReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the receiver is registered only once, so it is
		// unregistered once here.
		unregisterReceiver(messageReceiver);
		super.onDestroy();
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this, "latestConfer");
	}

	@Override
	public void onClick(View v) {
		// bt1 clears the filter and bt2 to bt6 each set a state code. Every branch hides the
		// panel, stores the code in orderState for later pulls, and reloads the first page with
		// flag 0. For example, bt3 posts orderState=3, an empty lastId and pageSize=10.
		switch (v.getId()) {
		case R.id.bt1:
			rl.setVisibility(View.GONE);
			orderState = "";
			Http_getRecordList task = new Http_getRecordList("", "", "", "", "10",
					"", 0);
			task.execute();
			break;
		case R.id.bt2:
			rl.setVisibility(View.GONE);
			orderState = "0";
			task = new Http_getRecordList("", "0", "", "", "10", "", 0);
			task.execute();
			break;
		case R.id.bt3:
			rl.setVisibility(View.GONE);
			orderState = "3";
			task = new Http_getRecordList("", "3", "", "", "10", "", 0);
			task.execute();
			break;
		case R.id.bt4:
			rl.setVisibility(View.GONE);
			orderState = "6";
			task = new Http_getRecordList("", "6", "", "", "10", "", 0);
			task.execute();
			break;
		case R.id.bt5:
			rl.setVisibility(View.GONE);
			orderState = "1";
			task = new Http_getRecordList("", "1", "", "", "10", "", 0);
			task.execute();
			break;
		case R.id.bt6:
			rl.setVisibility(View.GONE);
			orderState = "7";
			task = new Http_getRecordList("", "7", "", "", "10", "", 0);
			task.execute();
			break;

		// 弹出键
		case R.id.tv_title:
			// The panel stays open until a filter button or the back button hides it.
			rl.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// Loads the next page after the last record shown (from the start when none is shown): its
		// id goes as lastId, with the same filter as the current list. Flag 2 appends instead of
		// replacing.
		Http_getRecordList task = new Http_getRecordList("", orderState, "", recordList.isEmpty() ? ""
				: recordList.get(recordList.size() - 1).getId(), "10", "", 2);
		task.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		// A header pull restarts from the first page with the current filter; flag 1 replaces the
		// list and then closes the header indicator.
		Http_getRecordList task = new Http_getRecordList("", orderState, "", "",
				"10", "", 1);
		task.execute();
	}

	/**
	 * An AsyncTask instance can run only once, so each load builds a new one. Parameters and
	 * dialog are set up in onPreExecute on the UI thread; the network call and parsing run in
	 * doInBackground.
	 */
	class Http_getRecordList extends AsyncTask<Void, Void, Void> {

		// 服务地址
		String url = Config.URL + "app_reserveList";

		String productType;
		String orderState;
		String readState;
		String lastId;
		String pageSize;
		String orderNumber;

		/**
		 * These three fields are written in the background and read in onPostExecute. result
		 * starts at 0, so anything other than a server result of 1 counts as failure.
		 */
		String message = "";
		int result = 0;
		String serverReturn = "";

		CustomProgressDialog dialog;
		// flag--0任意刷新--1下拉刷新--2上拉刷新
		int flag;
		// 提交到服务器的参数
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		/**
		 * Assigned only when result is 1, and onPostExecute reads it only on that branch.
		 */
		List<YuYueRecord> list;

		public Http_getRecordList(String productType, String orderState,
				String readState, String lastId, String pageSize,
				String orderNumber, int flag) {
			super();
			this.productType = productType;
			this.orderState = orderState;
			this.readState = readState;
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.orderNumber = orderNumber;

			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {

			// All six keys are sent on every request, with empty strings for unused ones.
			paramss.add(new BasicNameValuePair("productType", productType));
			paramss.add(new BasicNameValuePair("orderState", orderState));
			paramss.add(new BasicNameValuePair("readState", readState));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			paramss.add(new BasicNameValuePair("orderNumber", orderNumber));

			// Shown for every load, pulls included; onPostExecute dismisses it first, on both
			// success and failure.
			dialog = new CustomProgressDialog(YYJLActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				// The reply is JSON whose serverReturn is itself a JSON string; the records sit in
				// its datas array, hence the second parse below.
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					System.out.println("预约记录=======" + serverReturn);
					list = new ArrayList<YuYueRecord>();
					JSONArray arr = new JSONObject(serverReturn)
							.getJSONArray("datas");
					for (int i = 0; i < arr.length(); i++) {
						YuYueRecord record = new YuYueRecord();
						JSONObject jo2 = arr.getJSONObject(i);
						// Integer fields are read with getInt and turned into strings by appending
						// an empty string, so an id of 42 becomes "42". A missing key or wrong
						// type throws, and the whole page fails.
						record.setId(jo2.getInt("id") + "");
						record.setOrderNumber(jo2.getString("orderNumber"));
						record.setCardNumber(jo2.getString("cardNumber"));
						record.setConsumeTime(jo2.getString("consumeTime"));
						record.setProductType(jo2.getInt("productType") + "");
						record.setMerchantId(jo2.getInt("merchantId") + "");
						record.setMerchantName(jo2.getString("merchantName"));
						record.setProductId(jo2.getInt("productId") + "");
						record.setProductName(jo2.getString("productName"));
						record.setMerchantAdminId(jo2
								.getInt("merchantAdminId") + "");
						record.setUnitPrice(jo2.getInt("unitPrice") + "");
						record.setUnit(jo2.getInt("unit") + "");
						record.setUserId(jo2.getInt("userId") + "");
						record.setTotalMoney(jo2.getString("totalMoney_cn"));
						record.setAddTime(jo2.getString("addTime"));
						record.setOrderState(jo2.getInt("orderState") + "");
						record.setCommentFlag(jo2.getString("commentFlag"));
						record.setResultMessage(jo2.getString("resultMessage"));
						record.setHours(jo2.getInt("hours") + "");
						record.setCount(jo2.getInt("count") + "");

						record.setKeshi(jo2.getString("keshi"));
						record.setPname(jo2.getString("pname"));
						record.setPersId(jo2.getString("persId"));
						record.setPhone(jo2.getString("phone"));
						record.setAddress(jo2.getString("address"));
						record.setHosId(jo2.getString("hosId"));
						record.setPartId(jo2.getString("partId"));
						record.setPartName(jo2.getString("partName"));
						record.setDoctorId(jo2.getString("doctorId"));
						record.setDoctorName(jo2.getString("doctorName"));
						record.setScheId(jo2.getString("scheId"));
						record.setScheTime(jo2.getString("scheTime"));
						record.setGendar(jo2.getInt("gendar") + "");
						list.add(record);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Network, parse and missing-field errors all end here as result 0 with a generic
				// message. A partly built list is dropped, because only result 1 reaches the code
				// that uses it.
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// The parameter named result shadows the field, so the field is read through this.
			if (this.result == 1) {
				// Flags 0 and 1 replace the list, while flag 2 appends the next page to the
				// current one.
				if (flag == 0) {
					recordList.clear();
					recordList.addAll(list);
					adapter.notifyDataSetChanged();
				} else if (flag == 1) {
					recordList.clear();
					recordList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					recordList.addAll(list);
					adapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			} else {
				// On failure the list is left as it was, but the pull indicator that started the
				// load is still closed so it does not keep spinning.
				if (flag == 1) {
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(YYJLActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * A non-static inner class, so it can reset orderState and start tasks on this activity.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any YYJL_MSG_ACTION broadcast reloads the first page without a filter and replaces
			// the list. The filter is dropped with it, so refreshes and paging stay unfiltered.
			orderState = "";
			Http_getRecordList task = new Http_getRecordList("", "", "", "", "10",
					"", 0);
			task.execute();
		}
	}
}
