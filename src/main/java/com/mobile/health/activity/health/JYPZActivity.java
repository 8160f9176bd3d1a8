/*
 * Shows a booking form for one product. On create it posts the product id to fetch the product
 * details and its available dates, each with hour slots, and on every resume it reloads the
 * contact list into a spinner. Tapping the time field opens a bottom popup with two linked wheels:
 * changing the date wheel refills the hour wheel from mHoursMap, and confirming writes the date
 * plus the hour into the time field. The booking button posts that time text, the product type and
 * id, the entered keshi text and the selected contact's id, then opens PayActivity with the
 * returned order number and total. Each of the three network calls is an inner AsyncTask that
 * shows a progress dialog, parses a JSON reply with message, result and serverReturn fields in the
 * background, and treats any exception as a failure.
 */
package com.mobile.health.activity.health;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.sports.PayActivity;
import com.mobile.health.bean.Product;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class JYPZActivity extends SupportActivity implements OnWheelChangedListener{
    
    
    /**
     * Set to the most recently created instance in onCreate; nothing in this class resets it.
     */
    public static JYPZActivity instance_jypz = null;
	
    private Button left;
    private TextView tv_title;
	
	/**
	 * Intent extras. wholeDate picks which available date is preselected once details load, and
	 * productId and productType are sent with the order.
	 */
	private String wholeDate,productId,productType;
	private EditText et_keshi;
	private TextView tv_time,tv_name,tv_merchantName,tv_totalMoney,tv_priceInfo,tv_message;
	private Spinner spinner3;
	private Button bt_contacts,bt_booking;
	
	
	private LinearLayout ll_parent;
	private TextView quxiao,queding;
	 /**
	  * dateList holds one map per available date under the key time. hourList is only the scratch
	  * list for the date being parsed. Both are written on the detail task's background thread.
	  */
	 List<Map<String, String>> dateList,hourList;
    /**
     * Appended in step with dateList, so index i of each refers to the same date. Each element is
     * a List of hour maps, which is why readers cast it.
     */
    List<Object> hourLists = new ArrayList<Object>();
    
	    /**
	 * 
	 * 日期的WheelView控件
	 */
	private WheelView mDateWheel;

	/**
	 * 
	 * 时段的WheelView控件
	 */
	private WheelView mHourWheel;

	/**
	 * 
	 * 所有日期
	 */
	private String mDates[];

	/**
	 * 
	 * 当前选中的日期
	 */
	private String mCurrentDate;
	/**
	 * 
	 * 当前选中的时段
	 */
	private String mCurrentHour;

	/**
	 * 
	 * key - 日期<br/>
	 * 
	 * values - 对应的可预约时段
	 */
	private Map<String, String[]> mHoursMap = new HashMap<String, String[]>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jypz);
		instance_jypz = this;
		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		productType = intent.getStringExtra("productType");
		wholeDate = intent.getStringExtra("wholeDate");
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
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
		tv_title.setText("预约选项");
		
		et_keshi = (EditText) findViewById(R.id.et_keshi);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// No dates to pick until the product detail has loaded some.
				if (dateList == null || dateList.size() == 0) {
					return;
				}
				 // 获取锚点View在屏幕上的左上角坐标位置
				  PopupWindow popupWindow = makePopupWindow(JYPZActivity.this);
				  int[] location = new int[2];
				  ll_parent.getLocationOnScreen(location);
				  // Shows the popup along the bottom of the screen, centred horizontally with no
				  // offset. A new window and new wheels are built from the current dateList on
				  // every tap.
				  popupWindow.showAtLocation(ll_parent, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0,0); 
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_merchantName = (TextView) findViewById(R.id.tv_merchantName);
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
		tv_priceInfo = (TextView) findViewById(R.id.tv_priceInfo);
		tv_message = (TextView) findViewById(R.id.tv_message);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		bt_contacts = (Button) findViewById(R.id.bt_contacts);
		bt_contacts.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(JYPZActivity.this, ContactsListActivity.class);
				startActivity(intent);
			}
		});
		bt_booking = (Button) findViewById(R.id.bt_booking);
		bt_booking.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each spinner item is one of the HashMaps given to the SimpleAdapter in the
				// contact task, so its id key is the contact id sent with the order.
				Map<String, String> contact = (Map<String, String>) spinner3.getSelectedItem();
				// No contact to book for while the spinner is empty.
				if (contact == null) {
					return;
				}
				// The time text is sent as it stands: the joined date and hour from the preselect
				// or the wheel confirm, or whatever the layout shows if neither has run.
				Http_SubmitOrder orderTask = new Http_SubmitOrder(tv_time.getText().toString(),productType,productId,et_keshi.getEditableText().toString(),contact.get("id"));
				orderTask.execute();
			}
		});
		
		// Details load once per creation, while contacts reload in onResume.
		Http_getProductDetail detailTask = new Http_getProductDetail(productId);
		detailTask.execute();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate. The spinner adapter is
		// replaced with a fresh list each time the screen comes back to the front, for example
		// after returning from ContactsListActivity.
		Http_getContactList listTask = new Http_getContactList();
		listTask.execute();
	}

	private PopupWindow makePopupWindow(Context ctx) {
		final PopupWindow window = new PopupWindow(ctx);
		View contentView = LayoutInflater.from(this).inflate(R.layout.citys, null);
		window.setContentView(contentView);
		
		
		quxiao = (TextView)contentView.findViewById(R.id.quxiao);
		queding = (TextView)contentView.findViewById(R.id.queding);
		mDateWheel = (WheelView)contentView.findViewById(R.id.id_province);
		mHourWheel = (WheelView)contentView.findViewById(R.id.id_city);
		
		// Must run before the adapter is set, because it fills mDates and mHoursMap from dateList
		// and hourLists.
		initDatas();
		mDateWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, mDates));
		// 添加change事件
		mDateWheel.addChangingListener(this);
		// 添加change事件
		mHourWheel.addChangingListener(this);
		
		mDateWheel.setVisibleItems(7);
		mHourWheel.setVisibleItems(7);
		
		// Fills the hour wheel for the date wheel's current item and sets mCurrentDate and
		// mCurrentHour. Confirming without moving either wheel therefore still writes a valid
		// pair.
		updateHours();
		
		quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		
		queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//显示选中的日期和时段
				tv_time.setText(mCurrentDate+mCurrentHour);
				window.dismiss();
			}
		});
        
        window.setWidth(LayoutParams.MATCH_PARENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
      
        return window;
    }
	
	/**
	 * 
	 * 根据可预约时间整理日期和对应时段的数据
	 */

	private void initDatas() {

		// mHoursMap is keyed by date text. Two dates with the same text would share one entry, and
		// the later date's hours would win.
		mDates = new String[dateList.size()];
		for (int i = 0; i < dateList.size(); i++) {
			mDates[i] = dateList.get(i).get("time");
			
			// hourLists is parallel to dateList: entry i holds the hour maps for date i. Both are
			// filled together in Http_getProductDetail, so this is only valid after that task
			// succeeded.
			List<Map<String, String>> tempList = (List<Map<String, String>>) hourLists.get(i);
			
			String[] hours = new String[tempList.size()];
			for (int j = 0; j < tempList.size(); j++) {
				hours[j] = tempList.get(j).get("time");
			}
			
			mHoursMap.put(mDates[i], hours);
		}

	}

	/**
	 * 
	 * 根据当前的日期，更新时段WheelView的信息
	 */
	private void updateHours() {
		// Index into mDates. The tv_time click returns early on an empty date list, so mDates has
		// at least one entry when the popup is built.
		int pCurrent = mDateWheel.getCurrentItem();
		mCurrentDate = mDates[pCurrent];
		String[] hours = mHoursMap.get(mCurrentDate);
		if (hours == null || hours.length == 0) {
			// A date with no hours gets a single empty slot. This keeps the hour wheel non-empty
			// and keeps updateCurrentHour's index 0 in range; confirming then writes the date
			// alone.
			hours = new String[] { "" };
			mHoursMap.put(mCurrentDate, hours);
		}
		mHourWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
		// Resetting to the first hour keeps the index valid when the new date has fewer hours. For
		// example, moving from item 3 of a date with 4 hours to a date with 2 hours would
		// otherwise read past the end.
		mHourWheel.setCurrentItem(0);
		updateCurrentHour();
	}

	/**
	 * 
	 * 根据时段WheelView，更新当前选中的时段
	 */
	private void updateCurrentHour() {
		int pCurrent = mHourWheel.getCurrentItem();
		// Reads from mHoursMap rather than the adapter. The entry exists because updateHours has
		// already put one for mCurrentDate.
		mCurrentHour = mHoursMap.get(mCurrentDate)[pCurrent];
	}
	/**
	 * 
	 * change事件的处理
	 */

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Both wheels share this listener, so the source wheel decides which state to refresh. A
		// date change also resets the hour to the first slot.
		if (wheel == mDateWheel) {
			updateHours();
		} else if (wheel == mHourWheel) {
			updateCurrentHour();
		}
	}
	
	
	// 提交预约订单
 class Http_SubmitOrder extends AsyncTask<Void, Void, Void>{
	 
	 /**
	  * Uses doPost_session, like the contact list; the product detail uses plain doPost.
	  */
	 String url = Config.URL + "app_reserve";
	 List<NameValuePair> paramss = new ArrayList<>(); 
	 CustomProgressDialog dialog;
	 String message = "";
	 /**
	  * result stays 0 unless the reply says 1. The catch also forces 0 with a generic failure
	  * message, so onPostExecute has only two outcomes.
	  */
	 int result = 0;
	 String serverReturn = "";

	 String consumeTime,productType,productId,keshi,contactId;
	
	String orderNumber,totalMoney;
	 public Http_SubmitOrder(String consumeTime, String productType,
				String productId, String keshi, String contactId) {
			super();
			this.consumeTime = consumeTime;
			this.productType = productType;
			this.productId = productId;
			this.keshi = keshi;
			this.contactId = contactId;
		}

		 @Override
     protected void onPreExecute(){
			// Built on the UI thread from values captured when the booking button was clicked.
			paramss.add(new BasicNameValuePair("consumeTime", consumeTime));
			paramss.add(new BasicNameValuePair("productType", productType));
			paramss.add(new BasicNameValuePair("productId", productId));
			paramss.add(new BasicNameValuePair("keshi", keshi));
			paramss.add(new BasicNameValuePair("contactId", contactId));
			
			dialog = new CustomProgressDialog(JYPZActivity.this, "正在加载中",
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
         	
         	// serverReturn is itself a JSON string. On success it must hold orderNumber and
         	// totalMoney; a missing key throws into the catch and turns the success into a failure
         	// toast.
         	if(result==1){
         		JSONObject jo1 = new JSONObject(serverReturn);
         		
         		orderNumber = jo1.getString("orderNumber");
         		totalMoney = jo1.getString("totalMoney");
         		
         	}
         } catch (Exception e) {
             e.printStackTrace();
             result = 0;
             message = "请求失败";
         }
         return null;
     }
     
     @Override
     protected void onPostExecute(Void v){
        	// Dismissed before either branch, so the dialog closes on success and on failure.
        	dialog.dismiss();
        	
        	if(result==1){
        		
        		// PayActivity receives the order number and the total as string extras.
        		Intent intent = new Intent(JYPZActivity.this , PayActivity.class);
        		intent.putExtra("orderNumber", orderNumber);
        		intent.putExtra("totalMoney", totalMoney);
        		startActivity(intent);
        	}else{
        		Toast.makeText(JYPZActivity.this, message, Toast.LENGTH_SHORT).show();
        	}
        	
        }
	 
 }
		
 
 // 获取产品详情
  class Http_getProductDetail extends AsyncTask<Void, Void, Void>{
		 
		 String url = Config.URL + "app_getProductDetail";
		 List<NameValuePair> paramss = new ArrayList<>(); 
		 CustomProgressDialog dialog;
		 String message = "";
		 int result = 0;
		 String serverReturn = "";
		 String productId;
		 
		 Product product;
		 
		 
		 public Http_getProductDetail(String productId) {
			super();
			this.productId = productId;
		}


		 @Override
       protected void onPreExecute(){
				paramss.add(new BasicNameValuePair("productId", productId));
				dialog = new CustomProgressDialog(JYPZActivity.this, "正在加载中",
					R.anim.frame);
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
	         	
	         	
	         	
	         	if(result==1){
	         		JSONObject jo1 = new JSONObject(serverReturn);
	         		product = new Product();
	         		// id and merchantId are read as ints and stored as their decimal text.
	         		product.setId(jo1.getInt("id")+"");
	         		product.setName(jo1.getString("name"));
	         		product.setIcon(jo1.getString("icon"));
	         		product.setDescription(jo1.getString("description"));
	         		product.setMerchantId(jo1.getInt("merchantId")+"");
	         		product.setMerchantName(jo1.getString("merchantName"));
	         		
	         		// The price fields and the schedule sit in a nested strMap object. Each
	         		// avalableTimes entry has a wholeDate string and an avalableHours array of
	         		// plain strings.
	         		JSONObject jo2 = jo1.getJSONObject("strMap");
	         		product.setTotalMoney(jo2.getString("totalMoney"));
	         		product.setPriceInfo(jo2.getString("priceInfo"));
	         		product.setMessage(jo2.getString("message"));
	         		JSONArray arr1 = jo2.getJSONArray("avalableTimes");
	         		// dateList is replaced, while each date's new hour list is appended to the
	         		// shared hourLists.
	         		dateList = new ArrayList<Map<String,String>>();
	         		for(int i=0;i<arr1.length();i++){
	         			JSONObject jo3 = arr1.getJSONObject(i);
	         			Map<String, String> map1 = new HashMap<String, String>();
	         			map1.put("time", jo3.getString("wholeDate"));
	         			dateList.add(map1);
	         			
	         			JSONArray arr2 = jo3.getJSONArray("avalableHours");
	         			
	         			hourList = new ArrayList<Map<String,String>>();
	         			for(int j=0;j<arr2.length();j++){
	         				Map<String, String> map2 = new HashMap<String, String>();
	         				map2.put("time", arr2.getString(j));
	         				hourList.add(map2);
	         			}
	         			
	         			hourLists.add(hourList);
	         		}
	         		
	         	}
	         } catch (Exception e) {
	             e.printStackTrace();
	             result = 0;
	             message = "请求失败";
	             // Clearing dateList on failure makes the time-field click return early instead of
	             // building a picker.
	             dateList = null;
	         }
	         return null;
	     }
	     
	     @Override
	     protected void onPostExecute(Void v){
	        	dialog.dismiss();
	        	if(result==1){
	        		
	        		tv_name.setText(product.getName());
	        		tv_merchantName.setText(product.getMerchantName());
	        		tv_totalMoney.setText(product.getTotalMoney());
	        		tv_priceInfo.setText(product.getPriceInfo());
	        		tv_message.setText(product.getMessage());
	        		
	        		
	        		// Finds the index of the date that matches the wholeDate extra, comparing
	        		// trimmed text. With no match p stays 0, and with duplicates the last match
	        		// wins: dates A, B, B and wholeDate B give p = 2.
	        		int p = 0;
	        		for(int i=0;i<dateList.size();i++){
	        			if(dateList.get(i).get("time").trim().equals(wholeDate.trim()))
	        				p = i;
	        		}
	        		
	        		if(dateList.size()!=0){
	        			List<Map<String, String>> tempList = (List<Map<String, String>>) hourLists.get(p);
	        			// Preselects the first hour of that date. The date and hour are joined with no
	        			// separator, the same format the wheel confirm writes, and this text is later
	        			// sent as consumeTime. A date with no hours leaves the text blank.
	        			if(tempList.size()!=0){
	        				tv_time.setText(dateList.get(p).get("time")+tempList.get(0).get("time"));
	        			}
	        		}
	        	}else{
	        		Toast.makeText(JYPZActivity.this, message, Toast.LENGTH_SHORT).show();
	        	}
	        	
	        }
		 
	 }
  
  // 获取联系人列表
  class Http_getContactList extends AsyncTask<Void, Void, Void>{
		 
		 String url = Config.URL + "app_getContactList";
		 List<NameValuePair> paramss = new ArrayList<>(); 
		 CustomProgressDialog dialog;
		 String message = "";
		 int result = 0;
		 String serverReturn = "";
		 
		 List<Map<String, String>> returnList;
		 
		 public Http_getContactList() {
		 }
		
		 @Override
       protected void onPreExecute(){
				dialog = new CustomProgressDialog(JYPZActivity.this, "正在加载中",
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
	         	
	         	
	         	
	         	if(result==1){
	         		
	         	// serverReturn here is a JSON array of objects with id and name; each contact
	         	// becomes one map holding both as strings.
	         	returnList = new ArrayList<Map<String,String>>();
	         		JSONArray arr1 = new JSONArray(serverReturn);
	         		for(int i=0;i<arr1.length();i++){
	         			JSONObject jo1 = arr1.getJSONObject(i);
	         			
	         			Map<String, String> map = new HashMap<String, String>();
	         			map.put("id", jo1.getString("id"));
	         			map.put("name", jo1.getString("name"));
	         			
	         			
	         			returnList.add(map);
	         			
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
	     protected void onPostExecute(Void v){
	        	dialog.dismiss();
	        	
	        if(result==1){
	        	// Only the name key is shown, in each row's R.id.tv, but the whole map stays the
	        	// item, and the booking click reads its id. On failure the spinner keeps its
	        	// previous adapter.
	        	SimpleAdapter adapter = new SimpleAdapter(JYPZActivity.this, returnList, R.layout.item_spinner, new String[]{"name"}, new int[]{R.id.tv});
        		spinner3.setAdapter(adapter);
	        	
	        }else{
	        	Toast.makeText(JYPZActivity.this, message, Toast.LENGTH_SHORT).show();
	        }
	        	
	        }
		 
	 }
	
}
