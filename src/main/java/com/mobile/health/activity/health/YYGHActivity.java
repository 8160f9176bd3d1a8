/*
 * Shows a booking form for one product and doctor, loads that doctor's schedule and the user's
 * contacts from the server, and posts a reservation that then opens the payment screen. onCreate
 * reads the product, doctor, department text and a preferred date from the launching intent and
 * starts the schedule request; onResume reloads contacts each time the screen comes back. The
 * schedule task fills dateList and the parallel slotLists and preselects the date matching the
 * intent's date. The popup's two wheels read the same lists through mDates and mSlotsMap and, on
 * confirm, store dateIndex and slotIndex. The booking button combines those indices with the
 * spinner's selected contact map into one reservation request, whose reply carries the order
 * number and total.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.sports.PayActivity;
import com.mobile.health.bean.Doctor;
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

public class YYGHActivity extends SupportActivity implements OnWheelChangedListener{

	private LinearLayout ll_parent;
	private Button left;
	private TextView tv_title;
	
	//选择的商品
	private Product product;
	//选择的医生
	private Doctor doctor;
	private TextView tv_keshi;
	private TextView tv_doctorName;
	private TextView tv_time;
	private TextView tv_merchantName;
	private TextView tv_name;
	private TextView tv_priceInfo;
	private TextView tv_message;
	private Spinner spinner3;
	private Button bt_contacts;
	private Button bt_booking;
	
	private String wholeDate;
	
	
	/**
	 * Both static fields are set to the same object in onCreate, so each points at the most
	 * recently created instance of this activity.
	 */
	public static YYGHActivity instance_yygh = null;
	public static YYGHActivity instance_jypz = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yygh);
		instance_yygh = this;
		instance_jypz = this;
		
		Intent intent = getIntent();
		// product and doctor are dereferenced further down in onCreate, so the launching intent
		// has to supply both extras; wholeDate is later trimmed and compared, so it is required
		// too.
		product = (Product) intent.getSerializableExtra("product");
		doctor = (Doctor) intent.getSerializableExtra("doctor");
		String keshi = intent.getStringExtra("keshi");
		wholeDate = intent.getStringExtra("wholeDate");
		
		
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title =(TextView) findViewById(R.id.tv_title);
		tv_title.setText("预约选项");
		
		tv_keshi = (TextView) findViewById(R.id.tv_keshi);
		tv_keshi.setText(keshi);
		
		tv_doctorName = (TextView) findViewById(R.id.tv_doctorName);
		tv_doctorName.setText(doctor.getDoctorName());
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dates to pick until the schedule has loaded some.
				if (dateList == null || dateList.size() == 0) {
					return;
				}
				// A fresh popup, with its wheels and its data, is inflated on every tap rather
				// than reused.
				PopupWindow popupWindow = makePopupWindow(YYGHActivity.this);
				
				int[] xy = new int[2];
				
				ll_parent.getLocationOnScreen(xy);
				
			
				// The popup is anchored to ll_parent only to find the window, and it is drawn at
				// the bottom of the screen, centred horizontally.
				popupWindow.showAtLocation(ll_parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});
		
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(product.getName());
		tv_merchantName = (TextView) findViewById(R.id.tv_merchantName);
		tv_merchantName.setText(product.getMerchantName());
		tv_priceInfo = (TextView) findViewById(R.id.tv_priceInfo);
		tv_message = (TextView) findViewById(R.id.tv_message);
		
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		
		bt_contacts = (Button) findViewById(R.id.bt_contacts);
		bt_contacts.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YYGHActivity.this,ContactsListActivity.class);
				// Contacts added on that screen show up here because onResume reloads the spinner
				// when this activity comes back to the front.
				startActivity(intent);
			}
		});
		
		bt_booking = (Button) findViewById(R.id.bt_booking);
		bt_booking.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//联系人
				@SuppressWarnings("unchecked")
				Map<String, String> contact = (Map<String, String>) spinner3.getSelectedItem();
				// This needs a selected contact (contact is null while the spinner is empty) and a
				// slot of the loaded schedule. consumeTime and scheTime carry the same "date slot"
				// text, e.g. "D 08:00" for date D and slot 08:00.
				if (contact == null || dateList == null || dateList.size() == 0) {
					return;
				}
				// dateIndex and slotIndex start at 0 and are moved by the schedule load and by
				// confirming the popup, so a booking made without opening the popup uses the
				// preselected date's first slot.
				List<Map<String, String>> tempList = (List<Map<String, String>>) slotLists.get(dateIndex);
				if (tempList.size() == 0) {
					return;
				}
				Http_SubmitOrder orderTask = new Http_SubmitOrder(
						dateList.get(dateIndex).get("time")+" "+tempList.get(slotIndex).get("time"),
						product.getType(),
						product.getId(),
						tv_keshi.getText().toString(),
						contact.get("id"),
						doctor.getDoctorId(),
						doctor.getDoctorName(),
						tempList.get(slotIndex).get("scheId"),
						dateList.get(dateIndex).get("time")+" "+tempList.get(slotIndex).get("time")
					);
				orderTask.execute();
			}
		});
		
		
		
		// The schedule is requested once per creation, while contacts are requested on every
		// resume.
		Http_getDoctorProject detailTask = new Http_getDoctorProject(product.getMerchantId(), doctor.getDoctorId());
		detailTask.execute();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Http_getContactList listTask = new Http_getContactList();
		listTask.execute();
	}
	
	/**
	 * Builds the date/slot picker. initDatas has to run before the date wheel's adapter is set,
	 * because it creates mDates, and updateSlots then fills the slot wheel for the date wheel's
	 * current item.
	 */
	private PopupWindow makePopupWindow(Context cx){
		
		final PopupWindow window = new PopupWindow(cx);
		View contentView = LayoutInflater.from(this).inflate(R.layout.citys, null);
		window.setContentView(contentView);
		
		
		quxiao = (TextView) contentView.findViewById(R.id.quxiao);
		queding = (TextView) contentView.findViewById(R.id.queding);
		mDateWheel = (WheelView) contentView.findViewById(R.id.id_province);
		mSlotWheel = (WheelView) contentView.findViewById(R.id.id_city);
		initDatas();
		
		mDateWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, mDates));
		// Both wheels report to this activity's onChanged, which tells them apart by reference.
		mDateWheel.addChangingListener(this);
		mSlotWheel.addChangingListener(this);
		mDateWheel.setVisibleItems(7);
		mSlotWheel.setVisibleItems(7);
		updateSlots();
		
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is the date label joined straight to the slot with no separator, e.g.
				// "D W" and "08:00" give "D W08:00". Unlike the label set after loading, it has no
				// space before the slot.
				tv_time.setText(mCurrentDate + mCurrentSlot);
				// The indices change only on confirm, so cancelling keeps the previous choice for
				// booking.
				dateIndex = mDateWheel.getCurrentItem();
				slotIndex = mSlotWheel.getCurrentItem();
				window.dismiss();
			}
		});
		
		window.setWidth(LayoutParams.FILL_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		
		// The focusable flag lets the popup take touch and key input while it is shown.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		
		return window;
	}
	

	/**
	 * popupWindow
	 */
	private TextView quxiao,queding;
	private WheelView mDateWheel;
	private WheelView mSlotWheel;
	/**
	 * These are the date wheel labels, built by initDatas in dateList order, so item i of the date
	 * wheel is date i.
	 */
	private String[] mDates;
	
	/**
	 * 当前选中的日期
	 */
	private String mCurrentDate;
	/**
	 * 当前选中的时段
	 */
	private String mCurrentSlot;
	
	/**
	 * Entry i holds the slot list (maps with "scheId" and "time") for date i of dateList. Both
	 * lists are read by the same index, and each successful load appends to this one.
	 */
	List<Object> slotLists = new ArrayList<Object>();
	/**
	 * dateList is null until a schedule load succeeds, and it is set back to null when loading
	 * throws. slotList is only the list being built for one date while parsing.
	 */
	List<Map<String ,String>> dateList;
	List<Map<String ,String>> slotList;
	/**
	 * These are the index of the chosen date in dateList and of the chosen slot in that date's
	 * list: the date and slot shown in tv_time, set when the schedule loads and when the popup is
	 * confirmed.
	 */
	private int dateIndex = 0;
	private int slotIndex = 0;
	
	/**
	 * 每个日期对应的时段集合
	 */
	private Map<String, String[]> mSlotsMap = new HashMap<String, String[]>();
	
	private void initDatas()
	{
		// This runs on each popup opening and needs dateList already loaded. Each wheel label,
		// "date weekday", is also the key of its slots in mSlotsMap, so two dates with the
		// same label share one entry, the last one written.
		mDates = new String[dateList.size()];
		for (int i = 0;i < dateList.size(); i++)
		{
			// For example, time "D" and day "W" give the label "D W".
			mDates[i] = dateList.get(i).get("time") + " "+dateList.get(i).get("day");
			List<Map<String, String>> tempList = (List<Map<String, String>>)slotLists.get(i);
			String[] slots = new String[tempList.size()];
			for (int j = 0; j < tempList.size(); j++)
			{
				slots[j] = tempList.get(j).get("time");
			}

			mSlotsMap.put(mDates[i], slots);
		}

	}
	
	/**
	 * This reads the date wheel's position, shows that label's slots in the slot wheel and
	 * refreshes mCurrentDate and mCurrentSlot.
	 */
	private void updateSlots()
	{
		int pCurrent = mDateWheel.getCurrentItem();
		mCurrentDate = mDates[pCurrent];
		
		
		String[] slots = mSlotsMap.get(mCurrentDate);
		if (slots == null || slots.length == 0) {
			// A single blank item gives the slot wheel something to show when the label has no
			// slots.
			slots = new String[] { "" };
			mSlotsMap.put(mCurrentDate, slots);
		}
		mSlotWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, slots));
		// The slot wheel goes back to its first item on every date change, and updateCurrentSlot is
		// called directly so mCurrentSlot follows that reset.
		mSlotWheel.setCurrentItem(0);
		
		
		
		updateCurrentSlot();
	}

	/**
	 * mSlotsMap always has a non-empty array for mCurrentDate here, because updateSlots stores a
	 * blank item when the label has none and runs before this on each date change.
	 */
	private void updateCurrentSlot()
	{
		int pCurrent = mSlotWheel.getCurrentItem();
		mCurrentSlot = mSlotsMap.get(mCurrentDate)[pCurrent];
		
	}


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		// A date change rebuilds the slot wheel, while a slot change only updates mCurrentSlot.
		if (wheel == mDateWheel)
		{
			updateSlots();
		} else if (wheel == mSlotWheel)
		{
			updateCurrentSlot();
		} 
	}
	
	
	/**
	 * This posts the merchant and doctor ids and turns the reply into dateList and slotLists, one
	 * slot list per date, in reply order.
	 */
	class Http_getDoctorProject extends AsyncTask<Void, Void, Void> {

		CustomProgressDialog dialog;
		
		String url = Config.URL + "app_getDoctorProject";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		
		String merchantId,doctorId;
		
		public Http_getDoctorProject(String merchantId ,String doctorId){
			this.merchantId = merchantId;
			this.doctorId = doctorId;
		}
		
		@Override
		protected void onPreExecute() {
			// The parameters are added in onPreExecute, so the list holds exactly the two ids for
			// the single execution an AsyncTask allows.
			paramss.add(new BasicNameValuePair("merchantId", merchantId));
			paramss.add(new BasicNameValuePair("doctorId", doctorId));
			dialog = new CustomProgressDialog(YYGHActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// This call uses doPost, while the contact and reservation requests use
				// doPost_session.
				String in = SimpleClient.doPost(url,paramss );
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				// serverReturn arrives as a string and is parsed again as JSON below: an array for
				// this task.
				serverReturn = jo.getString("serverReturn");
				// result is set back to 0 when the request or parsing throws, so onPostExecute then
				// shows 请求失败.
				if (result == 1) {
					JSONArray arr1 = new JSONArray(serverReturn);
					// dateList and slotLists are filled here on the background thread, and the UI
					// thread reads them from onPostExecute and from the popup.
					dateList = new ArrayList<Map<String,String>>();
					for(int i = 0 ;i< arr1.length() ;i++){
						JSONObject jo1 = arr1.getJSONObject(i);
						Map<String, String> map1 = new HashMap<String, String>();
						// The reply's wholeDate and weekday become the map keys "time" and "day",
						// which the rest of the activity reads.
						map1.put("time", jo1.getString("wholeDate"));
						map1.put("day", jo1.getString("weekday"));
						dateList.add(map1);
						
						JSONArray arr2 = jo1.getJSONArray("sches");
						slotList = new ArrayList<Map<String,String>>();
						for(int j = 0 ;j< arr2.length() ;j++){
							JSONObject jo2 = arr2.getJSONObject(j);
							Map<String, String> map2 = new HashMap<String, String>();
							map2.put("scheId", jo2.getString("scheId"));
							map2.put("time", jo2.getString("time"));
							slotList.add(map2);
						}
						// Adding each date's list right after its date keeps slotLists
						// index-aligned with dateList.
						slotLists.add(slotList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
				dateList = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			// This preselects the date whose trimmed "time" equals the trimmed intent date. With
			// no match it falls back to index 0, and with several matches the last one wins; e.g.
			// wholeDate " D2" against dates [D1, D2] gives p = 1.
			if (result == 1) {
				if(slotLists.size()!=0){
					System.out.println("*******"+dateList.get(0).get("time")+"***********");
					System.out.println("*******"+wholeDate.trim()+"***********");
					int p = 0;
					for(int i = 0;i<dateList.size();i++){
						if(dateList.get(i).get("time").trim().equals(wholeDate.trim())){
							
							p = i;
						}
					}
					List<Map<String, String>> tempList = (List<Map<String, String>>) slotLists.get(p);
					dateIndex = p;
					if(tempList.size()!=0){
						// The shown text is "time day slot" separated by spaces, with the first
						// slot of that date, which matches slotIndex's starting value of 0.
						tv_time.setText(dateList.get(p).get("time")+" "+dateList.get(p).get("day")+" "+ tempList.get(0).get("time"));
					}
				}
			} else {
				// The toast shows the server's message, or 请求失败 when the request or parsing threw.
				Toast.makeText(YYGHActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * 联系人列表
	 */
	class Http_getContactList extends AsyncTask<Void, Void, Void> {

		CustomProgressDialog dialog;
		
		String url = Config.URL + "app_getContactList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		
		public Http_getContactList(){}
		
		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(YYGHActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}

		
		List<Map<String, String>> returnList;
		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// No parameters are posted; the contact list is requested through the session
				// variant of the client.
				String in = SimpleClient.doPost_session(url,paramss );
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					// Each contact becomes a map holding "id" and "name"; the spinner item is that
					// map, so the booking button reads "id" from the selected item.
					returnList = new ArrayList<Map<String,String>>();
					JSONArray arr1 = new JSONArray(serverReturn);
					for(int i = 0 ;i< arr1.length() ;i++){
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
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				
				// Only "name" is bound to the R.id.tv view in each spinner row.
				SimpleAdapter adapter = new SimpleAdapter(YYGHActivity.this, returnList, R.layout.item_spinner, 
							new String[]{"name"}, new int[]{R.id.tv});
				spinner3.setAdapter(adapter);
				
			} else {
				Toast.makeText(YYGHActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	class Http_SubmitOrder extends AsyncTask<Void, Void, Void> {
		
		CustomProgressDialog dialog;
		
		String url = Config.URL + "app_reserve";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		
		/**
		 * Each of these values is posted under a parameter of the same name; consumeTime and
		 * scheTime receive the same string from the booking button.
		 */
		String consumeTime,productType,productId,keshi,contactId,doctorId,doctorName,scheId,scheTime;
		
		
		public Http_SubmitOrder(String consumeTime,String productType,String productId,String keshi,
				String contactId,String doctorId,String doctorName,String scheId,String scheTime){
			this.consumeTime = consumeTime;
			this.productType = productType;
			this.productId = productId;
			this.keshi = keshi;
			this.contactId = contactId;
			this.doctorId = doctorId;
			this.doctorName = doctorName;
			this.scheId = scheId;
			this.scheTime = scheTime;
		}
		
		String orderNumber;
		String totalMoney;
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("consumeTime", consumeTime));
			paramss.add(new BasicNameValuePair("productType", productType));
			paramss.add(new BasicNameValuePair("productId", productId));
			paramss.add(new BasicNameValuePair("keshi", keshi));
			paramss.add(new BasicNameValuePair("contactId", contactId));
			paramss.add(new BasicNameValuePair("doctorId", doctorId));
			paramss.add(new BasicNameValuePair("doctorName", doctorName));
			paramss.add(new BasicNameValuePair("scheId", scheId));
			paramss.add(new BasicNameValuePair("scheTime", scheTime));
			dialog = new CustomProgressDialog(YYGHActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url,paramss );
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					// On success, serverReturn is a JSON object whose orderNumber and totalMoney
					// are handed on to payment.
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
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				// Payment starts only after the server accepts the reservation, and it gets the
				// order number and total as string extras.
				Intent intent = new Intent(YYGHActivity.this, PayActivity.class);
				intent.putExtra("orderNumber", orderNumber);
				intent.putExtra("totalMoney", totalMoney);
				startActivity(intent);
			} else {
				// On failure no screen changes: the server's message, or 请求失败, is shown and the
				// form stays as it was.
				Toast.makeText(YYGHActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
