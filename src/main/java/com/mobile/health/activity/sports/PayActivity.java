/*
 * Shows an order's number and amount, loads the user's bank cards from the server into a spinner,
 * and submits the chosen card, the typed password and the order number to confirm payment.
 * onCreate reads the two intent extras, wires the views and starts Http_getCardList, while the
 * confirm button starts Http_Confirm. Both tasks post through SimpleClient.doPost_session and read
 * a JSON reply with message, result and serverReturn keys, keeping a progress dialog up from
 * onPreExecute to onPostExecute. After a successful payment this screen closes itself along with
 * every booking screen whose static instance is still set.
 */
package com.mobile.health.activity.sports;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.health.DoctorListActivity;
import com.mobile.health.activity.health.JYPZActivity;
import com.mobile.health.activity.health.KeshiActivity;
import com.mobile.health.activity.health.TJSCActivity;
import com.mobile.health.activity.health.YYGHActivity;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayActivity extends SupportActivity{

	private Button left;
	private TextView tv_title;
	
	private TextView tv_orderNumber,tv_totalMoney;
	private String orderNumber,totalMoney;
	private Spinner spinner;//选择银联卡号
	private EditText et_pwd;//密码
	private Button bt_confirm;//确定
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		
		Intent intent = getIntent();
		// Both values come from the launching intent and are shown as given, the amount prefixed
		// with the yuan sign.
		orderNumber = intent.getStringExtra("orderNumber");
		totalMoney = intent.getStringExtra("totalMoney");
		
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
		tv_title.setText("确认支付");
		
		tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
		tv_orderNumber.setText(orderNumber);
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
		tv_totalMoney.setText("￥"+totalMoney);
		spinner= (Spinner) findViewById(R.id.spinner);
		et_pwd= (EditText) findViewById(R.id.et_pwd);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The selected item is a row map built by Http_getCardList; it is null while no
				// adapter is set, as after a failed or empty card list, so the click then does
				// nothing.
				Map<String, String> map = (Map<String, String>) spinner.getSelectedItem();
				if(map==null){//没有可选的卡
					return;
				}
				// Each click starts a new task, and the password is read at click time.
				Http_Confirm task = new Http_Confirm(map.get("number"),et_pwd.getText().toString(),orderNumber);
				task.execute();
			}
		});
		
		// The card list is fetched once per onCreate.
		Http_getCardList task = new Http_getCardList();
		task.execute();
	}
	
	class Http_getCardList extends AsyncTask<Void, Void, Void>{
		
		String url=Config.URL+"app_queryCardInfo";
		/**
		 * This request posts no parameters.
		 */
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		
		CustomProgressDialog dialog;
		/**
		 * message and result are written in doInBackground and read in onPostExecute on the UI
		 * thread.
		 */
		String message="";
		int result=0;
		String serverReturn="";
		List<Map<String,String>> list;
		
		@Override
		protected void onPreExecute() {
	
			dialog=new CustomProgressDialog(PayActivity.this,"正在加载中",R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String returnStr=SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(returnStr);
				
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				// Only result 1 parses serverReturn as a JSON array; for example, a two-element
				// array of objects with cardNumber yields two maps under the key "number", which
				// is the key the SimpleAdapter binds to tv_number.
				if(result==1){//成功
					
					list = new ArrayList<Map<String,String>>();
					JSONArray arr=new JSONArray(serverReturn);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jo1=arr.getJSONObject(i);
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("number", jo1.getString("cardNumber"));
						list.add(map);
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
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if(this.result==1){
				// An empty list leaves the spinner without an adapter and shows no toast, so the
				// confirm button stays inert.
				if(list.size() != 0){
					SimpleAdapter adapter=new SimpleAdapter(PayActivity.this, list, R.layout.item_card_payactivity, new String[]{"number"}, new int[]{R.id.tv_number});
					spinner.setAdapter(adapter);
				}
			}else{
				Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class Http_Confirm extends AsyncTask<Void, Void, Void>{
		
		String url=Config.URL+"app_conreserve";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		
		CustomProgressDialog dialog;
		String message="请求失败";// 网络或应答出错时提示；服务器的message会覆盖它
		int result=0;
		String serverReturn="";
		String cardNumber;
		String cardPassword;
		String orderNumber;
		
		public Http_Confirm(String cardNumber,String cardPassword,String orderNumber){
			this.cardNumber=cardNumber;
			this.cardPassword=cardPassword;
			this.orderNumber=orderNumber;
		}
		
		@Override
		protected void onPreExecute() {
			// The three parameters are filled on the UI thread before the background post reads
			// them.
			paramss.add(new BasicNameValuePair("cardNumber", cardNumber));
			paramss.add(new BasicNameValuePair("cardPassword", cardPassword));
			paramss.add(new BasicNameValuePair("orderNumber", orderNumber));
			
			dialog=new CustomProgressDialog(PayActivity.this,"正在加载中",R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String returnStr=SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(returnStr);
				
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				if(result==1){//成功
					
					JSONObject jo1=new JSONObject(serverReturn);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if(this.result==1){
				Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
				// Each earlier booking screen exposes a static instance; every non-null one is
				// finished so the finished booking flow leaves the back stack before this screen
				// closes.
				if(BookingSportActivity.instance_sport!=null){
					BookingSportActivity.instance_sport.finish();
				}
				if(JYPZActivity.instance_jypz!=null){
					JYPZActivity.instance_jypz.finish();
				}
				if(TJSCActivity.instance_tjsc!=null){
					TJSCActivity.instance_tjsc.finish();
				}
				if(KeshiActivity.instance_keshi!=null){
					KeshiActivity.instance_keshi.finish();
				}
				if(DoctorListActivity.instance_doctor!=null){
					DoctorListActivity.instance_doctor.finish();
				}
				if(YYGHActivity.instance_yygh!=null){
					YYGHActivity.instance_yygh.finish();
				}
				
				PayActivity.this.finish();
			}else{
				// Failure shows the server's message, or the default one when no reply was parsed.
				Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
