/*
 * Fetches the department names of the product's merchant in a background task and lists them,
 * narrowing the list as the user types. onCreate reads product and selectDate from the intent,
 * wires the list and the filter, then starts Http_getKeshiList. That task posts merchantId, parses
 * the JSON reply on a worker thread and fills the adapter on the UI thread. A tapped department
 * goes with product and selectDate to DoctorListActivity.
 */
package com.mobile.health.activity.health;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.bean.Product;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The department chooser of a doctor appointment: lists the departments of the product's
 * institution (filtered by what is typed in filter_edit) and opens the doctors of the chosen
 * department on the chosen day. PayActivity finishes it through instance_keshi.
 */
public class KeshiActivity extends SupportActivity {
	/**
	 * Holds the most recently created instance; nothing in this class resets it.
	 */
	public static KeshiActivity instance_keshi = null;
	private Button left;
	private TextView tv_title;
	private EditText filter_edit;
	private ListView country_lvcountry;
	private ArrayAdapter<String> adapter;
	private Product product;
	private String selectDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keshi);
		instance_keshi = this;
		product = (Product) getIntent().getSerializableExtra("product");
		selectDate = getIntent().getStringExtra("selectDate");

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
		tv_title.setText("选择科室");

		// Starts from a growable empty list so clear and addAll can replace the rows later. An
		// ArrayAdapter over a fixed-size list would reject those calls.
		adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, R.id.tv, new ArrayList<String>());
		country_lvcountry = (ListView) findViewById(R.id.country_lvcountry);
		country_lvcountry.setAdapter(adapter);
		country_lvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(KeshiActivity.this, DoctorListActivity.class);
				intent.putExtra("product", product);
				// getItem reads the shown, filtered rows, so after filtering position 0 is the
				// first matching name, not the first fetched one.
				intent.putExtra("keshi", adapter.getItem(position));
				intent.putExtra("selectDate", selectDate);
				startActivity(intent);
			}
		});

		filter_edit = (EditText) findViewById(R.id.filter_edit);
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// ArrayAdapter's filter runs asynchronously and matches names that start with the
				// text, also at word starts. Empty text restores all rows.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The intent must carry product, since its merchantId picks the departments to fetch.
		Http_getKeshiList task = new Http_getKeshiList(product.getMerchantId());
		task.execute();
	}

	/**
	 * 获取科室列表
	 */
	class Http_getKeshiList extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getKeshiList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		String merchantId;
		List<String> list;

		public Http_getKeshiList(String merchantId) {
			this.merchantId = merchantId;
		}

		@Override
		protected void onPreExecute() {
			// Added on the UI thread before doInBackground reads the list, so one execute sends
			// exactly one merchantId.
			paramss.add(new BasicNameValuePair("merchantId", merchantId));
			dialog = new CustomProgressDialog(KeshiActivity.this, "正在加载中", R.anim.frame);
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
				// serverReturn is itself a JSON string, so it is parsed a second time to reach the
				// datas array of objects with a name.
				if (result == 1) {
					JSONArray arr = new JSONObject(serverReturn).getJSONArray("datas");
					list = new ArrayList<String>();
					for (int i = 0; i < arr.length(); i++) {
						list.add(arr.getJSONObject(i).getString("name"));
					}
				}
			} catch (Exception e) {
				// Any failure, network or parsing, ends as result 0 with 请求失败. onPostExecute then
				// shows a toast and never touches list.
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			// On success the fetched names replace any earlier rows. Otherwise the server's
			// message or 请求失败 is toasted.
			if (result == 1) {
				adapter.clear();
				adapter.addAll(list);
			} else {
				Toast.makeText(KeshiActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
