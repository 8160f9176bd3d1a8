/*
 * Runs a booking screen for a single product. The product detail task loads the name, price,
 * message and the bookable dates and hours, then fills the screen and the time text. A popup with
 * two linked wheels lets the user change the date and hour. A contact list, reloaded on every
 * resume, fills the spinner. The booking button sends the time text, the product and the selected
 * contact's id as a reservation, and on success opens PayActivity. The detail task fills dateList
 * and hourLists on a background thread, and the popup reads them later; the time click guard keeps
 * it from opening before any dates are loaded.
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

/**
 * Implements OnWheelChangedListener so that scroll events from both popup wheels come back to
 * onChanged.
 */
public class TJSCActivity extends SupportActivity implements
		OnWheelChangedListener {
	private TextView tv_title;
	private Button left;

	private String productId;
	private String productType;
	private String wholeDate;
	private LinearLayout ll_parent;
	private Spinner spinner3;
	private Button bt_booking;
	private Button bt_contacts;

	/**
	 * dateList and hourLists are parallel lists: entry i of dateList holds one date under "time",
	 * and entry i of hourLists holds that date's list of hour maps.
	 */
	List<Map<String, String>> dateList;
	List<Map<String, String>> hourList;
	List<Object> hourLists = new ArrayList<Object>();
	private TextView tv_name, tv_time, tv_totalMoney, tv_message;

	private TextView quxiao, queding;

	private WheelView mDateWheel;
	private WheelView mHourWheel;

	/**
	 * 所有可预约日期
	 */
	private String[] mDates;
	/**
	 * key - 日期 value - 该日期的可预约时段
	 */
	private Map<String, String[]> mHoursMap = new HashMap<String, String[]>();

	/**
	 * 当前选中的日期
	 */
	private String mCurrentDate;
	/**
	 * 当前选中的时段
	 */
	private String mCurrentHour;

	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static TJSCActivity instance_tjsc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjsc);

		instance_tjsc = this;

		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		productType = intent.getStringExtra("productType");
		// wholeDate picks which loaded date onPostExecute shows first; product id and type are
		// also sent with the reservation.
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

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No dates to pick until the product detail has loaded some.
				if (dateList == null || dateList.size() == 0) {
					return;
				}
				PopupWindow popupWindow = makePopupWindow(TJSCActivity.this);
				int[] location = new int[2];
				ll_parent.getLocationOnScreen(location);
				// The popup is placed at the bottom centre of the window that holds ll_parent; the
				// screen location read just above does not affect where it goes.
				popupWindow
						.showAtLocation(ll_parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
		tv_message = (TextView) findViewById(R.id.tv_message);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		bt_contacts = (Button) findViewById(R.id.bt_contacts);
		bt_contacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TJSCActivity.this,
						ContactsListActivity.class);
				startActivity(intent);
			}
		});
		bt_booking = (Button) findViewById(R.id.bt_booking);
		bt_booking.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selected item is one of the maps built by Http_getContactList; with none
				// loaded there is no contact to book for.
				@SuppressWarnings("unchecked")
				Map<String, String> contact = (Map<String, String>) spinner3
						.getSelectedItem();
				if (contact == null) {
					return;
				}
				// The time text becomes consumeTime, so whatever onPostExecute or the popup's
				// confirm button last wrote there is what the server receives.
				Http_SubmitOrder orderTask = new Http_SubmitOrder(tv_time
						.getText().toString(), productType, productId, contact
						.get("id"));
				orderTask.execute();
			}
		});

		// The product detail is fetched once per creation, unlike the contacts, which are fetched
		// on each resume.
		Http_getProductDetail detailTask = new Http_getProductDetail(productId);
		detailTask.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on every return to the screen, for example after
		// ContactsListActivity closes, so the spinner is rebuilt from the server each time.
		Http_getContactList listTask = new Http_getContactList();
		listTask.execute();
	}

	/**
	 * Each call inflates a new view and reassigns quxiao, queding and both wheel fields. onChanged
	 * compares against those fields, so it always refers to the wheels of the latest popup.
	 */
	private PopupWindow makePopupWindow(Context context) {
		final PopupWindow window = new PopupWindow(context);
		View view = LayoutInflater.from(this).inflate(R.layout.citys, null);
		window.setContentView(view);

		quxiao = (TextView) view.findViewById(R.id.quxiao);
		queding = (TextView) view.findViewById(R.id.queding);
		mDateWheel = (WheelView) view.findViewById(R.id.id_province);
		mHourWheel = (WheelView) view.findViewById(R.id.id_city);
		// Must run before the date wheel gets its adapter, because mDates is filled here.
		initDatas();
		mDateWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mDates));
		mDateWheel.addChangingListener(this);
		mHourWheel.addChangingListener(this);
		mDateWheel.setVisibleItems(7);
		mHourWheel.setVisibleItems(7);
		// Fills the hour wheel for the initially selected date and sets mCurrentDate and
		// mCurrentHour, so confirming without scrolling still has values.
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
				// Date and hour are joined with no separator, so date "D" with hour "H" gives
				// "DH". With the blank hour placeholder, the text is just the date.
				tv_time.setText(mCurrentDate + mCurrentHour);
				window.dismiss();
			}
		});
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable lets the popup take input while it is shown;
		// cancel and confirm both dismiss it.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);

		return window;
	}

	/**
	 * 根据可预约时间列表填充日期和时段数据
	 */

	private void initDatas() {
		// Needs dateList and hourLists filled by Http_getProductDetail; index i in hourLists holds the
		// hours of date i. For example, two dates with 3 and 1 hours give a date array of length 2
		// and map entries of length 3 and 1.
		mDates = new String[dateList.size()];
		for (int i = 0; i < dateList.size(); i++) {
			mDates[i] = dateList.get(i).get("time");

			@SuppressWarnings("unchecked")
			List<Map<String, String>> tempList = (List<Map<String, String>>) hourLists
					.get(i);
			String[] hours = new String[tempList.size()];
			for (int j = 0; j < tempList.size(); j++) {
				hours[j] = tempList.get(j).get("time");
			}

			// The map is keyed by the date string and is never cleared. Two dates with the same
			// text share one key, so the later date's hours overwrite the earlier ones.
			mHoursMap.put(mDates[i], hours);
		}
	}

	/**
	 * 根据当前的日期，更新时段WheelView的信息
	 */
	private void updateHours() {
		int pCurrent = mDateWheel.getCurrentItem();
		// The wheel's current index selects directly into mDates, which has the same order as
		// dateList.
		mCurrentDate = mDates[pCurrent];
		String[] hours = mHoursMap.get(mCurrentDate);
		if (hours == null || hours.length == 0) {
			// A single blank entry keeps the hour wheel from being empty when a date has no
			// hours.
			hours = new String[] { "" };
			mHoursMap.put(mCurrentDate, hours);
		}
		mHourWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
		// Resets to the first hour because the old index may not exist for the new date. For
		// example, index 3 of a four-hour date would be out of range for a date with one hour.
		mHourWheel.setCurrentItem(0);
		updateCurrentHour();
	}

	/**
	 * 更新当前选中的时段
	 */
	private void updateCurrentHour() {
		int pCurrent = mHourWheel.getCurrentItem();
		// updateHours has already put a non-empty array under mCurrentDate, so there is always an
		// element at index 0.
		mCurrentHour = mHoursMap.get(mCurrentDate)[pCurrent];
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Both wheels share this listener, so the reference comparison decides which wheel moved:
		// a date change rebuilds the hours, and an hour change only records the new hour.
		if (wheel == mDateWheel) {
			updateHours();
		} else if (wheel == mHourWheel) {
			updateCurrentHour();
		}
	}

	/**
	 * Posts the product id and parses serverReturn as a JSON object into a Product. It also
	 * rebuilds the activity's dateList and hourLists from the avalableTimes array. Those fields
	 * are written from doInBackground, off the UI thread.
	 */
	class Http_getProductDetail extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;

		String url = Config.URL + "app_getProductDetail";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		String productId;

		String message = "";
		int result = 0;
		String serverReturn = "";

		Product product;

		public Http_getProductDetail(String productId) {
			this.productId = productId;
		}

		protected void onPreExecute() {
			// Parameters are added in onPreExecute, which runs on the UI thread before
			// doInBackground sends them.
			paramss.add(new BasicNameValuePair("productId", productId));
			dialog = new CustomProgressDialog(TJSCActivity.this, "正在加载中",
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
				// Only a result of 1 is treated as success. Any other value leaves product null,
				// and onPostExecute then shows the server's message as a toast.
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);

					product = new Product();

					// id and merchantId are read as JSON ints and stored as strings by appending
					// an empty string.
					product.setId(jo1.getInt("id") + "");
					product.setName(jo1.getString("name"));
					product.setIcon(jo1.getString("icon"));
					product.setDescription(jo1.getString("description"));
					product.setMerchantId(jo1.getInt("merchantId") + "");
					product.setMerchantName(jo1.getString("merchantName"));

					JSONObject jo2 = jo1.getJSONObject("strMap");
					product.setTotalMoney(jo2.getString("totalMoney"));
					product.setPriceInfo(jo2.getString("priceInfo"));
					product.setMessage(jo2.getString("message"));

					// Each element holds a wholeDate string and an avalableHours array of plain
					// strings; each hour string is wrapped in a map under "time".
					JSONArray arr1 = jo2.getJSONArray("avalableTimes");
					// dateList and hourLists are rebuilt together, one entry per date in the same
					// order, which initDatas and onPostExecute rely on.
					dateList = new ArrayList<Map<String, String>>();
					hourLists = new ArrayList<Object>();
					for (int i = 0; i < arr1.length(); i++) {
						JSONObject jo3 = arr1.getJSONObject(i);
						Map<String, String> map1 = new HashMap<String, String>();
						map1.put("time", jo3.getString("wholeDate"));
						dateList.add(map1);

						JSONArray arr2 = jo3.getJSONArray("avalableHours");
						// A new list per date; each is stored in hourLists, so hourList itself ends up
						// holding only the last date's hours.
						hourList = new ArrayList<Map<String, String>>();
						for (int j = 0; j < arr2.length(); j++) {
							Map<String, String> map2 = new HashMap<String, String>();
							map2.put("time", arr2.getString(j));
							hourList.add(map2);
						}
						hourLists.add(hourList);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a missing JSON key, turns into a failure toast with a
				// fixed text. Setting dateList to null makes the time text ignore taps, so the
				// popup cannot open.
				result = 0;
				message = "请求失败";
				dateList = null;
			}

			return null;
		}

		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				tv_name.setText(product.getName());
				tv_totalMoney.setText(product.getTotalMoney());
				tv_message.setText(product.getMessage());

				// p ends as the index of the last date whose trimmed text equals wholeDate, or 0
				// if none match. For dates [A, B, A] with wholeDate A, p is 2.
				int p = 0;
				for (int i = 0; i < dateList.size(); i++) {
					if (dateList.get(i).get("time").trim()
							.equals(wholeDate.trim())) {
						p = i;
					}
				}
				if (dateList.size() != 0) {
					@SuppressWarnings("unchecked")
					List<Map<String, String>> tempList = (List<Map<String, String>>) hourLists
							.get(p);
					// Shows the chosen date with its first hour; a date with no hours leaves the
					// text blank.
					if (tempList.size() != 0) {
						tv_time.setText(dateList.get(p).get("time")
								+ tempList.get(0).get("time"));
					}
				}

			} else {
				Toast.makeText(TJSCActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Posts with no parameters through the session-aware client and parses serverReturn as a JSON
	 * array of objects, each with an id and a name.
	 */
	class Http_getContactList extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;

		String url = Config.URL + "app_getContactList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		List<Map<String, String>> returnList;

		String message = "";
		int result = 0;
		String serverReturn = "";

		public Http_getContactList() {
		}

		protected void onPreExecute() {
			dialog = new CustomProgressDialog(TJSCActivity.this, "正在加载中",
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
					returnList = new ArrayList<Map<String, String>>();

					JSONArray arr1 = new JSONArray(serverReturn);
					for (int i = 0; i < arr1.length(); i++) {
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
				// On failure the spinner keeps any adapter set earlier, so the previously loaded
				// contacts stay selectable.
				message = "请求失败";
			}

			return null;
		}

		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				// Only "name" is bound to the row view. Each item keeps its "id" in the map, and
				// the booking button reads that id from the selected item.
				SimpleAdapter adapter=new SimpleAdapter(TJSCActivity.this, returnList, R.layout.item_spinner,new String[]{"name"},new int[]{R.id.tv});
				spinner3.setAdapter(adapter);
			} else {
				Toast.makeText(TJSCActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Sends the reservation with the session-aware client. On success it reads the order number
	 * and total from serverReturn and hands them to PayActivity.
	 */
	class Http_SubmitOrder extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;

		String url = Config.URL + "app_reserve";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		String consumeTime;
		String productType;
		String productId;
		String contactId;
		String orderNumber, totalMoney;

		String message = "";
		int result = 0;
		String serverReturn = "";

		public Http_SubmitOrder(String consumeTime, String productType,
				String productId, String contactId) {
			this.consumeTime = consumeTime;
			this.productType = productType;
			this.productId = productId;
			this.contactId = contactId;
		}

		protected void onPreExecute() {
			// All four values are sent as given. A blank time text or a missing extra is passed
			// along unchanged.
			paramss.add(new BasicNameValuePair("consumeTime", consumeTime));
			paramss.add(new BasicNameValuePair("productType", productType));
			paramss.add(new BasicNameValuePair("productId", productId));
			paramss.add(new BasicNameValuePair("contactId", contactId));

			dialog = new CustomProgressDialog(TJSCActivity.this, "正在加载中",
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

		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				// This activity is not finished here, so it stays on the back stack beneath
				// PayActivity.
				Intent intent = new Intent(TJSCActivity.this, PayActivity.class);
				intent.putExtra("orderNumber", orderNumber);
				intent.putExtra("totalMoney", totalMoney);
				startActivity(intent);
			} else {
				Toast.makeText(TJSCActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
}
