/*
 * Shows a card's consumption records in a list that supports pull-to-refresh and load-more.
 * onCreate reads cardNumber from the intent, binds an adapter to recordList and starts an
 * Http_getConsumeList with flag 0; the header and footer listeners start the same task with flag 1
 * or 2. Each task posts the card number, a page size of 10 and a lastId cursor. It parses the
 * serverReturn JSON into XiaoFeiRecord objects in the background and stores the reply's lastId in
 * globalLastId for the next load-more. onPostExecute then replaces or appends to recordList,
 * notifies the adapter and ends the matching refresh.
 */
package com.mobile.health.activity.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.adapter.XiaoFeiRecordAdapter;
import com.mobile.health.bean.XiaoFeiRecord;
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
 * 消费记录
 */

public class XiaoFeiJiLuActivity extends SupportActivity implements
		SlideViewForSport.OnHeaderRefreshListener, SlideViewForSport.OnFooterRefreshListener {

	private Button left;
	private TextView tv_title;

	private SlideViewForSport refreshView;
	private ListView lv;
	/**
	 * The adapter holds this list, and tasks change its contents in place rather than replacing
	 * it, so the adapter always sees the current data.
	 */
	private List<XiaoFeiRecord> recordList;
	private XiaoFeiRecordAdapter adapter;

	/**
	 * Cursor shared between tasks: written in doInBackground on a successful reply and read by
	 * onFooterRefresh; it is null until the first successful load.
	 */
	private String globalLastId;
	private String cardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaofeijilu);
		
		cardNumber=getIntent().getStringExtra("cardNumber");
		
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
		tv_title.setText("消费记录");
		// 初始化Refresh组件
		initRefreshView();
		lv = (ListView) findViewById(R.id.lv);
		recordList = new ArrayList<XiaoFeiRecord>();
		adapter = new XiaoFeiRecordAdapter(XiaoFeiJiLuActivity.this, recordList);
		lv.setAdapter(adapter);

		// init
		Http_getConsumeList task = new Http_getConsumeList("", 
				cardNumber, "", "10", 0);
		// The initial load uses flag 0, which fills the list without ending any header or footer
		// refresh, since none was started.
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
		refreshView.setOprateFlag(this, "latestConfer");
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// Sends the cursor from the most recent successful reply; if that reply held lastId "57",
		// this request carries lastId=57 and flag 2 appends its records.
		Http_getConsumeList task = new Http_getConsumeList("", 
				cardNumber, globalLastId, "10", 2);
		task.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		// A header refresh sends an empty cursor, and flag 1 makes onPostExecute replace the list
		// rather than append to it.
		Http_getConsumeList task = new Http_getConsumeList("", 
				cardNumber, "", "10", 1);
		task.execute();

	}

	/*
	 * input productType 产品类型 占位 cardNumber 卡号 lastId 最后的id 首次请求为 ”” pageSize
	 * 页码大小 默认为10; flag 0 初始加载 1 下拉刷新 2 加载更多
	 */
	class Http_getConsumeList extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_consumeList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		// input
		String productType;
		String cardNumber;
		String lastId;
		String pageSize;

		public Http_getConsumeList(String productType, String cardNumber,
				String lastId, String pageSize, int flag) {
			this.productType = productType;
			this.cardNumber = cardNumber;
			this.lastId = lastId;
			this.pageSize = pageSize;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("productType", productType));
			paramss.add(new BasicNameValuePair("cardNumber", cardNumber));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(XiaoFeiJiLuActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		List<XiaoFeiRecord> list;
		/**
		 * This initializer runs before the constructor body, so the flag passed to the constructor
		 * is the value that is kept.
		 */
		int flag = 0;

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
					// serverReturn is itself a JSON string, so it is parsed a second time to reach
					// lastId and datas.
					jo = new JSONObject(serverReturn);
					globalLastId = jo.getString("lastId");

					JSONArray arr = jo.getJSONArray("datas");
					list = new ArrayList<XiaoFeiRecord>();
					// An empty datas array yields an empty list, so a load-more adds nothing and a
					// refresh clears the list.
					for (int i = 0; i < arr.length(); i++) {
						XiaoFeiRecord record = new XiaoFeiRecord();
						JSONObject t = arr.getJSONObject(i);
						// Numeric fields are read with getInt and turned into text by appending
						// "", so a value 3 is stored as "3".
						record.setId(t.getInt("id") + "");
						record.setOrderNumber(t.getString("orderNumber"));
						record.setCardNumber(t.getString("cardNumber"));
						record.setConsumeTime(t.getString("consumeTime"));
						record.setProductType(t.getInt("productType") + "");
						record.setMerchantId(t.getInt("merchantId") + "");
						record.setMerchantName(t.getString("merchantName"));
						record.setProductId(t.getInt("productId") + "");
						record.setProductName(t.getString("productName"));
						record.setMerchantAdminId(t.getInt("merchantAdminId")
								+ "");
						record.setUnitPrice(t.getInt("unitPrice") + "");
						record.setUnit(t.getInt("unit") + "");
						record.setUserId(t.getInt("userId") + "");
						record.setTotalMoney(t.getInt("totalMoney") + "");
						record.setTotalMoney_cn(t.getString("totalMoney_cn"));
						record.setAddTime(t.getString("addTime"));
						record.setOnlineFlag(t.getInt("onlineFlag") + "");
						record.setReserveHours(t.getInt("hours") + "");
						record.setCount(t.getInt("count") + "");
						record.setKeshi(t.getString("keshi"));
						record.setPname(t.getString("pname"));
						record.setPersId(t.getString("persId"));
						record.setPhone(t.getString("phone"));
						record.setAddress(t.getString("address"));
						record.setHosId(t.getString("hosId"));
						record.setPartId(t.getString("partId"));
						record.setPartName(t.getString("partName"));
						record.setDoctorId(t.getString("doctorId"));
						record.setDoctorName(t.getString("doctorName"));
						record.setScheId(t.getString("scheId"));
						record.setScheTime(t.getString("scheTime"));
						record.setGendar(t.getString("gendar"));
						list.add(record);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// If parsing fails after result was read as 1, list may be null or partly filled;
				// resetting result to 0 makes onPostExecute skip the addAll calls and show 请求失败.
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				if (flag == 0) {
					// Flags 0 and 1 both replace the list; only flag 1 also has to end the header
					// refresh.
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
				// The refresh started by a listener is ended on failure as well as on success.
				if (flag == 1) {
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					refreshView.onFooterRefreshComplete();
				}

				Toast.makeText(XiaoFeiJiLuActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
