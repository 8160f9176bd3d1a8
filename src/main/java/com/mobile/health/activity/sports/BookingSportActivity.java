/*
 * Books a sports product. On create the screen loads the product detail from the server and fills
 * the name, price text, message, count, hours, total and the bookable dates with their hours. The
 * user picks a date and hour in a two-wheel popup and adjusts the count and hours with steppers;
 * once the detail has loaded, each edit of those fields requests a recalculated total. The order
 * button first fetches the card list and shows a bind prompt if it is empty, otherwise it posts
 * the reservation and opens PayActivity. dateList, hourLists, productType and the text of tv_time
 * are written by the detail task and read by the picker and the request tasks.
 */
package com.mobile.health.activity.sports;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.personal.KaListActivity;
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
 * Also serves as the single change listener for both wheels of the picker popup.
 */
public class BookingSportActivity extends SupportActivity implements
		OnWheelChangedListener {

	private Button left, bt_cancel, bt_bind, bt_order;
	private TextView tv_title, tv_name, tv_time, queding, tv_totalMoney,
			tv_priceInfo, tv_message, quxiao;
	/**
	 * rl is the overlay asking the user to bind a card; rl_parent is the view the picker popup is
	 * shown over.
	 */
	private RelativeLayout rl, rl_parent;
	/**
	 * One entry per available date, in the same order as dateList. Each entry is that date's list
	 * of hour maps under the key "time".
	 */
	List<Object> hourLists = new ArrayList<Object>();
	/**
	 * dateList holds one map per bookable date with the date text under "time"; hourList is only
	 * the list being built for one date while the detail response is parsed.
	 */
	List<Map<String, String>> dateList, hourList;

	/**
	 * productId and wholeDate come from the intent; productType is set from the loaded detail and
	 * sent with the reservation.
	 */
	private String productId, productType, wholeDate;

	// 当前选中的日期
	private String mCurrentDate;
	// 当前选中的时间
	private String mCurrentHour;
	// 可选的日期
	private String mDates[];
	// 每个日期下可选的时间
	private Map<String, String[]> mHoursMap = new HashMap<String, String[]>();
	/**
	 * Both wheels are replaced each time the popup is built, so they always refer to the most
	 * recently opened picker.
	 */
	private WheelView mDateWheel;
	private WheelView mHourWheel;

	/**
	 * The current text of et_field and et_hours is sent as count and reserveHours to both the
	 * price and the order requests.
	 */
	private EditText et_field, et_hours;
	private Button bt_field_little, bt_field_big, bt_hours_little,
			bt_hours_big;
	/**
	 * ll_hours is made visible only when the loaded unit type is not "2".
	 */
	private LinearLayout ll_hours;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookingsport);

		// Each new instance replaces the previous one in the static field.
		instance_sport = this;

		Intent intent = getIntent();
		productId = intent.getStringExtra("productId");
		wholeDate = intent.getStringExtra("wholeDate");

		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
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
		tv_title.setText("预约运动");

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dateList == null || dateList.size() == 0) {// 详情未加载或没有可预约的日期
					return;
				}
				// A new popup with new wheels is built on every tap, and its wheel data is rebuilt
				// from the current dateList and hourLists.
				PopupWindow popupWindow = makePopupWindow(BookingSportActivity.this);
				int[] xy = new int[2];
				rl_parent.getLocationOnScreen(xy);
				popupWindow.showAtLocation(rl_parent, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
		tv_priceInfo = (TextView) findViewById(R.id.tv_priceInfo);
		tv_message = (TextView) findViewById(R.id.tv_message);

		rl = (RelativeLayout) findViewById(R.id.rl);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		// The overlay rl is shown by the card-list task when no card comes back; cancelling only
		// hides it.
		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rl.setVisibility(View.GONE);
			}
		});

		bt_bind = (Button) findViewById(R.id.bt_bind);
		// After opening KaListActivity the reservation is not resumed here; the user has to press
		// the order button again.
		bt_bind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rl.setVisibility(View.GONE);
				Intent intent = new Intent(BookingSportActivity.this,
						KaListActivity.class);
				startActivity(intent);
			}
		});

		// The steppers are wired now, but the text watchers that request prices are attached only
		// after the detail loads.
		initField();
		initHours();

		Http_getProductDetail productDetailTask = new Http_getProductDetail(
				productId);
		productDetailTask.execute();

		bt_order = (Button) findViewById(R.id.bt_order1);
		bt_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Every order starts with the card request; the reservation itself is posted from
				// that task's onPostExecute when at least one card is returned.
				Http_getCardList task = new Http_getCardList();
				task.execute();
			}
		});
	}

	/**
	 * Wires the count stepper. Minus clamps at zero: text "1" gives 0 and writes "0"; text "0"
	 * gives -1, so "0" is written again. Each setText fires the watcher attached after load, which
	 * requests a new price.
	 */
	private void initField() {
		et_field = (EditText) findViewById(R.id.et_field);
		bt_field_little = (Button) findViewById(R.id.bt_field_little);
		bt_field_little.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (et_field.getEditableText().length() == 0) {// 详情未加载，还没有场数
					return;
				}
				int num = new Integer(et_field.getEditableText().toString()) - 1;
				if (num < 0) {
					et_field.setText("0");
				} else {
					et_field.setText(num + "");
				}
			}
		});
		bt_field_big = (Button) findViewById(R.id.bt_field_big);
		bt_field_big.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (et_field.getEditableText().length() == 0) {// 详情未加载，还没有场数
					return;
				}
				// No upper bound is applied here; the watcher's afterTextChanged rewrites values
				// above 999, so "999" plus one becomes "1000" and then "999".
				int num = new Integer(et_field.getEditableText().toString()) + 1;
				et_field.setText(num + "");

			}
		});
	}

	/**
	 * Wires the hours stepper with the same rules as the count stepper: minus stops at zero, and
	 * plus is capped at 999 only by the watcher attached after load.
	 */
	private void initHours() {
		ll_hours = (LinearLayout) findViewById(R.id.ll_hours);
		et_hours = (EditText) findViewById(R.id.et_hours);
		bt_hours_little = (Button) findViewById(R.id.bt_hours_little);
		bt_hours_little.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int num = new Integer(et_hours.getEditableText().toString()) - 1;
				if (num < 0) {
					et_hours.setText("0");
				} else {
					et_hours.setText(num + "");
				}
			}
		});
		bt_hours_big = (Button) findViewById(R.id.bt_hours_big);
		bt_hours_big.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int num = new Integer(et_hours.getEditableText().toString()) + 1;
				et_hours.setText(num + "");
			}
		});
	}

	/**
	 * Builds the date and hour picker. initDatas has to run before the date adapter is set,
	 * because it fills mDates; updateHours then fills the hour wheel for the date wheel's current
	 * item and records mCurrentDate and mCurrentHour. Confirming writes them into tv_time, whose
	 * text is later sent as consumeTime.
	 */
	private PopupWindow makePopupWindow(Context cx) {
		/** 利用layoutInflater获得View */
		final PopupWindow window = new PopupWindow(cx);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.citys, null);
		window.setContentView(view);
		quxiao = (TextView) view.findViewById(R.id.quxiao);
		queding = (TextView) view.findViewById(R.id.queding);
		mDateWheel = (WheelView) view.findViewById(R.id.id_province);
		mHourWheel = (WheelView) view.findViewById(R.id.id_city);

		initDatas();
		mDateWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mDates));
		// 添加change事件
		mDateWheel.addChangingListener(this);
		// 添加change事件
		mHourWheel.addChangingListener(this);

		mDateWheel.setVisibleItems(7);
		mHourWheel.setVisibleItems(7);

		// Must follow initDatas and the date adapter, since updateHours indexes mDates with the
		// date wheel's current item.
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
				// Date and hour are joined with no separator, so date text D and hour H give "DH".
				// The initial text set after loading has the same form. Changing tv_time starts no
				// price request.
				tv_time.setText(mCurrentDate + mCurrentHour);
				window.dismiss();
			}
		});

		window.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable so the popup takes input while it is shown.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}

	/**
	 * 由可预约的日期及时间列表生成滚轮数据
	 */

	private void initDatas() {

		// Must run only after the product detail has loaded, because it reads dateList and hourLists
		// filled by Http_getProductDetail. Index i of hourLists is the hour list for the date at index
		// i of dateList.
		mDates = new String[dateList.size()];
		for (int i = 0; i < dateList.size(); i++) {
			// 遍历所有日期
			mDates[i] = dateList.get(i).get("time");
			// The cast is unchecked because hourLists is typed List<Object>; its entries are the
			// per-date hour lists built in Http_getProductDetail.
			List<Map<String, String>> hourMaps = (List<Map<String, String>>) hourLists
					.get(i);
			String[] hours = new String[hourMaps.size()];
			for (int j = 0; j < hourMaps.size(); j++) {
				// 遍历该日期下的所有时间
				hours[j] = hourMaps.get(j).get("time");
			}
			// Keyed by date text, so two dates with equal text share one entry and the later
			// date's hours win.
			mHoursMap.put(mDates[i], hours);
		}
	}

	/**
	 * 根据当前的日期，更新时间WheelView的信息
	 */
	private void updateHours() {
		int pCurrent = mDateWheel.getCurrentItem();
		// mCurrentDate is set here because the lookup below and updateCurrentHour both depend on
		// it.
		mCurrentDate = mDates[pCurrent];
		String[] hours = mHoursMap.get(mCurrentDate);
		if (hours == null || hours.length == 0) {
			// A date with no hours still gets a one-item wheel, so the wheel always has
			// something to show; it is stored so updateCurrentHour reads the same item.
			hours = new String[] { "" };
			mHoursMap.put(mCurrentDate, hours);
		}
		mHourWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
		// The hour wheel is reset to its first item before updateCurrentHour reads it, so the old index
		// is never used against the new date's hours.
		mHourWheel.setCurrentItem(0);
		updateCurrentHour();
	}

	/**
	 * 记录当前选中的时间
	 */
	private void updateCurrentHour() {
		// Indexes the stored array for mCurrentDate at the hour wheel's position. For a date
		// stored with the placeholder array the hour is empty, so confirming writes only the date.
		int pCurrent = mHourWheel.getCurrentItem();
		mCurrentHour = mHoursMap.get(mCurrentDate)[pCurrent];

	}

	/**
	 * A date change rebuilds the hour wheel and resets the hour; an hour change only records the
	 * new hour.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mDateWheel) {
			updateHours();
		} else if (wheel == mHourWheel) {
			updateCurrentHour();
		}
	}

	// 预约运动
	class Http_SubmitOrder extends AsyncTask<Void, Void, Void> {

		/**
		 * Posts the reservation through doPost_session, as the card request does; the detail and
		 * price requests use doPost.
		 */
		String url = Config.URL + "app_reserve";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		CustomProgressDialog dialog;
		String serverReturn = "";

		String consumeTime, productType, productId, reserveHours, count;

		String orderNumber, totalMoney;

		/**
		 * reserveHours and count are the raw texts of et_hours and et_field at the time the card
		 * request returned.
		 */
		public Http_SubmitOrder(String consumeTime, String productType,
				String productId, String reserveHours, String count) {
			this.consumeTime = consumeTime;
			this.productType = productType;
			this.productId = productId;
			this.reserveHours = reserveHours;
			this.count = count;
		}

		@Override
		protected void onPreExecute() {
			// The parameters are added on the UI thread before doInBackground runs on the worker
			// thread.
			paramss.add(new BasicNameValuePair("consumeTime", consumeTime));
			paramss.add(new BasicNameValuePair("productType", productType));
			paramss.add(new BasicNameValuePair("productId", productId));
			paramss.add(new BasicNameValuePair("reserveHours", reserveHours));
			paramss.add(new BasicNameValuePair("count", count));
			dialog = new CustomProgressDialog(BookingSportActivity.this,
					"正在加载中", R.anim.frame);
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

				// Any exception sets result back to 0, so it ends in the toast branch with 请求失败.
				if (result == 1) {
					// serverReturn is itself a JSON text and is parsed a second time to get
					// orderNumber and totalMoney.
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
			// The dialog is dismissed before either branch, so it closes on success and on failure
			// alike.
			dialog.dismiss();
			if (result == 1) {
				Intent intent = new Intent(BookingSportActivity.this,
						PayActivity.class);
				intent.putExtra("orderNumber", orderNumber);
				intent.putExtra("totalMoney", totalMoney);
				startActivity(intent);
			} else {
				Toast.makeText(BookingSportActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 运动详情--提交-----获取银行卡列表
	class Http_getCardList extends AsyncTask<Void, Void, Void> {

		/**
		 * Fetches the user's cards with no parameters; only each entry's cardNumber is kept, under
		 * the key "number".
		 */
		String url = Config.URL + "app_queryCardInfo";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		CustomProgressDialog dialog;
		String serverReturn = "";

		List<Map<String, String>> list;

		public Http_getCardList() {
		}

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(BookingSportActivity.this,
					"正在加载中", R.anim.frame);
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
					list = new ArrayList<Map<String, String>>();
					// serverReturn is parsed as a JSON array; an empty array gives an empty list,
					// which onPostExecute treats as having no card.
					JSONArray arr = new JSONArray(serverReturn);
					for (int i = 0; i < arr.length(); i++) {
						JSONObject jo1 = arr.getJSONObject(i);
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
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			// list is set whenever result is still 1 here, because any exception after it was
			// created resets result to 0.
			if (result == 1) {
				if (list.size() == 0) {
					rl.setVisibility(View.VISIBLE);
				} else {

					// The time, count and hours are read now, after the card request returns, so
					// edits made while it ran are included.
					Http_SubmitOrder orderTask = new Http_SubmitOrder(tv_time
							.getText().toString(), productType, productId,
							et_hours.getEditableText().toString(), et_field
									.getEditableText().toString());
					orderTask.execute();
				}
			} else {
				Toast.makeText(BookingSportActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 获取价钱
	class Http_getMoney extends AsyncTask<Void, Void, Void> {

		/**
		 * Requests a recalculated total and writes it to tv_totalMoney. The watchers start one of
		 * these for each non-empty text change, each with its own progress dialog.
		 */
		String url = Config.URL + "app_calculateMoney";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		CustomProgressDialog dialog;
		String serverReturn = "";

		String consumeTime, productId, reserveHours, count;

		String totalMoney;

		public Http_getMoney(String consumeTime, String productId,
				String reserveHours, String count) {
			this.consumeTime = consumeTime;
			this.productId = productId;
			this.reserveHours = reserveHours;
			this.count = count;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("consumeTime", consumeTime));
			paramss.add(new BasicNameValuePair("productId", productId));
			paramss.add(new BasicNameValuePair("reserveHours", reserveHours));
			paramss.add(new BasicNameValuePair("count", count));
			dialog = new CustomProgressDialog(BookingSportActivity.this,
					"正在加载中", R.anim.frame);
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

				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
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
				tv_totalMoney.setText(totalMoney);
			} else {
				Toast.makeText(BookingSportActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 运动详情----获取
	class Http_getProductDetail extends AsyncTask<Void, Void, Void> {

		/**
		 * Loads the product and its bookable dates. doInBackground parses into a Product and
		 * rebuilds dateList and hourLists on the worker thread; onPostExecute fills the views,
		 * attaches the watchers and sets the initial time.
		 */
		String url = Config.URL + "app_getProductDetail";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		CustomProgressDialog dialog;
		String serverReturn = "";

		String productId;

		Product product;

		public Http_getProductDetail(String productId) {
			this.productId = productId;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("productId", productId));
			dialog = new CustomProgressDialog(BookingSportActivity.this,
					"正在加载中", R.anim.frame);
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

				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					product = new Product();
					// id and unitType are read as ints and stored as text, so the unit type check
					// in onPostExecute compares against "2".
					product.setId(jo1.getInt("id") + "");
					product.setName(jo1.getString("name"));
					product.setType(jo1.getString("type"));
					product.setIcon(jo1.getString("icon"));
					product.setDescription(jo1.getString("description"));

					product.setUnitType(jo1.getInt("unitType") + "");

					JSONObject jo2 = jo1.getJSONObject("strMap");
					// 时钟
					try {
						product.setReserveHours(jo2.getInt("reserveHours") + "");
					} catch (Exception e) {
						e.printStackTrace();
						product.setReserveHours("");
					}
					// 场
					try {
						product.setCount(jo2.getInt("count") + "");
					} catch (Exception e) {
						e.printStackTrace();
						product.setCount("");
					}
					// 总钱数
					try {
						product.setTotalMoney(jo2.getString("totalMoney"));
					} catch (Exception e) {
						e.printStackTrace();
						product.setTotalMoney("");
					}

					product.setPriceInfo(jo2.getString("priceInfo"));
					product.setMessage(jo2.getString("message"));

					JSONArray arr1 = jo2.getJSONArray("avalableTimes");
					dateList = new ArrayList<Map<String, String>>();
					// Replaced on every successful load, so dateList and hourLists always come from
					// the same response.
					hourLists = new ArrayList<Object>();
					// For example, [{wholeDate: A, avalableHours: [h1, h2]}, {wholeDate: B,
					// avalableHours: []}] gives dateList [A, B] and hourLists [[h1, h2], []]; B
					// later gets the one-item placeholder in updateHours.
					for (int i = 0; i < arr1.length(); i++) {
						JSONObject jo3 = arr1.getJSONObject(i);
						Map<String, String> map1 = new HashMap<String, String>();
						map1.put("time", jo3.getString("wholeDate"));
						dateList.add(map1);

						JSONArray arr2 = jo3.getJSONArray("avalableHours");
						// A new list is made for each date, so every entry added to hourLists is a
						// separate hour list.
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
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				
				//点击查询时，消耗时长字段返回为全场时，不显示
				if (!product.getUnitType().equals("2")) {
					// When the unit type is "2" the hours row is not shown and gets no watcher,
					// but the current et_hours text is still sent as reserveHours.
					ll_hours.setVisibility(View.VISIBLE);
					// Set before the watcher is added, so filling in the loaded value does not
					// itself request a price.
					et_hours.setText(product.getReserveHours());
					et_hours.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int arg1,
								int arg2, int arg3) {
							// Empty text requests nothing; afterTextChanged then writes "0", which
							// fires this again and requests a price for 0.
							if (!s.toString().equals("")) {

								Http_getMoney moneyTask = new Http_getMoney(
										tv_time.getText().toString(), productId,
										et_hours.getEditableText().toString(),
										et_field.getEditableText().toString());
								moneyTask.execute();
							}
						}

						@Override
						public void beforeTextChanged(CharSequence arg0,
								int arg1, int arg2, int arg3) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							if (s.toString().equals("")) {
								et_hours.setText("0");
							} else if ((Integer.parseInt(s.toString()) > 999)) {
								et_hours.setText("999");
							}

						}
					});
				}

				// Like the hours value, the count is filled in before its watcher exists, so
				// loading triggers no price request.
				et_field.setText(product.getCount());

				et_field.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int arg1,
							int arg2, int arg3) {
						if (!s.toString().equals("")) {
							Http_getMoney moneyTask = new Http_getMoney(tv_time
									.getText().toString(), productId, et_hours
									.getEditableText().toString(), et_field
									.getEditableText().toString());
							moneyTask.execute();
						}
					}

					@Override
					public void beforeTextChanged(CharSequence arg0, int arg1,
							int arg2, int arg3) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s.toString().equals("")) {
							et_field.setText("0");
						} else if ((Integer.parseInt(s.toString()) > 999)) {
							et_field.setText("999");
						}

					}
				});

				// The initial total comes from the detail response, not from a price request.
				tv_totalMoney.setText(product.getTotalMoney());

				productType = product.getType();

				tv_name.setText(product.getName());
				tv_priceInfo.setText(product.getPriceInfo());
				tv_message.setText(product.getMessage());

				// Keeps the last date whose trimmed text equals the trimmed wholeDate extra; with
				// no match p stays 0 and the first date is used.
				int p = 0;
				for (int i = 0; i < dateList.size(); i++) {
					if ((dateList.get(i).get("time").trim())
							.equals(wholeDate.trim())) {
						p = i;
					}
				}
				// The initial time is the chosen date followed directly by its first hour (no hour
				// when the date has none, no time when there is no date). This is the same form the
				// picker's confirm button writes, and the text is sent as consumeTime.
				if (dateList.size() > 0) {
					List<Map<String, String>> hourMaps = (List<Map<String, String>>) hourLists
							.get(p);
					tv_time.setText(dateList.get(p).get("time")
							+ (hourMaps.size() > 0 ? hourMaps.get(0).get("time") : ""));
				}
			} else {
				// On failure no view is filled and no watcher is attached, so the count stepper
				// ignores presses while et_field is still empty.
				Toast.makeText(BookingSportActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Set in onCreate and not cleared anywhere in this class.
	 */
	public static BookingSportActivity instance_sport = null;
}
