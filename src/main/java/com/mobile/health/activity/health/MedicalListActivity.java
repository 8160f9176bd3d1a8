/*
 * Shows a server-fetched list of venues for the sport type and area passed in the launching
 * Intent, with a filter panel and pull-to-refresh paging. onCreate reads the extras, makes the
 * title toggle a panel holding a sport grid and an area grid, and starts three background
 * requests: sports, sub-areas and the first venue page. The sport type and area id are kept as
 * tags on tv_medical and tv_area, which are also handed to the adapters; every venue request reads
 * those tags when it is built. Each AsyncTask posts form parameters, parses a JSON envelope of
 * message, result and serverReturn, then on the UI thread fills an adapter or toasts the message.
 */
package com.mobile.health.activity.health;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.health.adapter.AreaAdapter;
import com.mobile.health.activity.health.adapter.SportAdapter;
import com.mobile.health.activity.health.adapter.VenueAdapter;
import com.mobile.health.bean.City;
import com.mobile.health.bean.Sport;
import com.mobile.health.bean.Venue;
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

public class MedicalListActivity extends SupportActivity implements
		SlideViewForSport.OnHeaderRefreshListener, SlideViewForSport.OnFooterRefreshListener {

	/**
	 * Values from the Intent extras; areaId is both the parent for the area list and the starting
	 * area filter.
	 */
	private String areaId, area, sportType;
	private TextView tv_title, tv_medical, tv_area;
	private GridView gv_medical, gv_area;
	private Button left, bt;
	private LinearLayout ll;
	private SlideViewForSport refreshView;
	/**
	 * Only cleared and appended to, never reassigned, because this same instance was handed to
	 * VenueAdapter at creation.
	 */
	private List<Venue> venueList;
	private VenueAdapter venueAdapter;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_list);
		Intent it = getIntent();
		areaId = it.getStringExtra("areaId");
		area = it.getStringExtra("area");
		sportType = it.getStringExtra("sportType");
		String sportName = it.getStringExtra("sportName");
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(sportName);
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are set from
		// its minimum size first.
		Drawable drawable = getResources().getDrawable(R.drawable.image_xiala);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_title.setCompoundDrawables(null, null, drawable, null);
		ll = (LinearLayout) findViewById(R.id.ll);
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap toggles the filter panel.
				if (ll.getVisibility() == View.VISIBLE) {
					ll.setVisibility(View.GONE);
				} else {
					ll.setVisibility(View.VISIBLE);
				}
			}
		});
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_medical = (TextView) findViewById(R.id.tv_medical);
		// The tag carries the sport type code sent as productType in venue requests, while the
		// text holds the display name.
		tv_medical.setTag(sportType);
		gv_medical = (GridView) findViewById(R.id.gv_medical);
		Http_getSports hgs = new Http_getSports(areaId, "1,2");
		hgs.execute();
		tv_area = (TextView) findViewById(R.id.tv_area);
		// The area filter starts as the Intent's areaId and is read back from this tag by every
		// venue request.
		tv_area.setTag(areaId);
		gv_area = (GridView) findViewById(R.id.gv_area);
		Http_getCity hgc = new Http_getCity();
		hgc.execute();
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirm copies the chosen sport name into the title and reloads the first page;
				// flag 1 replaces the list instead of appending.
				tv_title.setText(tv_medical.getText().toString());
				Http_getVenue hgv = new Http_getVenue(
						tv_area.getTag().toString(), "1,2", tv_medical.getTag()
								.toString(), "", Config.longitude,
						Config.latitude, "10", 1);
				hgv.execute();
				ll.setVisibility(View.GONE);
			}
		});
		// Must run before any venue task finishes, since onPostExecute calls refreshView for flags
		// 1 and 2.
		initRefreshView();
		lv = (ListView) findViewById(R.id.lv);
		venueList = new ArrayList<Venue>();
		venueAdapter = new VenueAdapter(this, venueList, tv_medical);
		lv.setAdapter(venueAdapter);
		// Initial load: empty lastId asks for the first page of 10, and flag 0 replaces the list
		// without touching refresh state.
		Http_getVenue hgv = new Http_getVenue(tv_area.getTag().toString(),
				"1,2", tv_medical.getTag().toString(), "", Config.longitude,
				Config.latitude, "10", 0);
		hgv.execute();
	}

	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(MedicalListActivity.this, "latestConfer");
	}

	public void onFooterRefresh(SlideViewForSport view) {
		// Load-more sends the id of the last shown venue as the paging cursor, e.g. ids 3, 8, 57
		// give lastId "57"; an empty list sends "" like a first-page request.
		String lastId = venueList.isEmpty() ? "" : venueList.get(
				venueList.size() - 1).getId();
		Http_getVenue hgv = new Http_getVenue(tv_area.getTag().toString(),
				"1,2", tv_medical.getTag().toString(), lastId, Config.longitude,
				Config.latitude, "10", 2);
		hgv.execute();
	}

	public void onHeaderRefresh(SlideViewForSport view) {
		// Pull-down refetches the first page with the current filters; flag 1 replaces the list
		// and ends the header animation.
		Http_getVenue hgv = new Http_getVenue(tv_area.getTag().toString(),
				"1,2", tv_medical.getTag().toString(), "", Config.longitude,
				Config.latitude, "10", 1);
		hgv.execute();
	}

	/**
	 * Loads the sub-areas of the activity's areaId into the area grid.
	 */
	class Http_getCity extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;

		String url;

		public Http_getCity() {
			url = Config.URL + "app_getAreaList";
		}

		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			// Parameters are built on the UI thread just before the request, reading the
			// activity's areaId at that moment.
			paramss.add(new BasicNameValuePair("parentId", areaId));
			dialog = new CustomProgressDialog(MedicalListActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		/**
		 * result starts at 0 and is set back to 0 by any exception in doInBackground (network or
		 * JSON), which then ends in the toast branch with 请求失败.
		 */
		String message = "", serverReturn = "";
		JSONArray jsonArray;
		int result = 0;
		List<City> cityList;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The return value is discarded; only the doPost call below supplies the response.
				SimpleClient.getHttpClient();
				String jsonString = SimpleClient.doPost(url, paramss);
				JSONObject jsonObject = new JSONObject(jsonString);
				message = jsonObject.getString("message");
				result = jsonObject.getInt("result");
				serverReturn = jsonObject.getString("serverReturn");
				// serverReturn is itself a JSON string inside the envelope, so it is parsed a
				// second time and only when result is 1.
				if (result == 1) {
					JSONObject serverjson = new JSONObject(serverReturn);
					jsonArray = serverjson.getJSONArray("datas");
					cityList = new ArrayList<City>();
					// The parent area goes first, ahead of its children, e.g. a parent with 3
					// sub-areas yields 4 entries.
					City c = new City();
					c.setId(areaId);
					c.setName(area);
					cityList.add(c);
					for (int i = 0; i < jsonArray.length(); i++) {
						City city = new City();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						// Numeric ids are turned into strings by appending "".
						city.setId(jsonObject2.getInt("id") + "");
						city.setName(jsonObject2.getString("name"));
						cityList.add(city);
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
		protected void onPostExecute(Void result1) {
			// Dismissed before the branch so the dialog closes on both success and failure.
			dialog.dismiss();
			if (result == 1) {
				AreaAdapter adapter = new AreaAdapter(
						MedicalListActivity.this, cityList, tv_area);
				gv_area.setAdapter(adapter);
			} else {
				Toast.makeText(MedicalListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads the sport types for an area into the sport grid, with the same envelope handling as
	 * the area task.
	 */
	class Http_getSports extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;

		String url;

		public Http_getSports(String areaId, String type) {
			// These assign the task's own areaId and type fields, which hide the activity's fields
			// of the same name; onPreExecute sends these copies.
			this.areaId = areaId;
			this.type = type;
			url = Config.URL + "app_getProductTypeList";
		}

		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			// Field initializers run before the constructor body, so the values set there are
			// still present when onPreExecute reads them.
			paramss.add(new BasicNameValuePair("areaId", areaId));
			paramss.add(new BasicNameValuePair("type", type));
			dialog = new CustomProgressDialog(MedicalListActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		String message = "", serverReturn = "", areaId, type;
		JSONArray jsonArray;
		int result = 0;
		List<Sport> sportList;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String jsonString = SimpleClient.doPost(url, paramss);
				JSONObject jsonObject = new JSONObject(jsonString);
				message = jsonObject.getString("message");
				result = jsonObject.getInt("result");
				serverReturn = jsonObject.getString("serverReturn");
				if (result == 1) {
					JSONObject serverjson = new JSONObject(serverReturn);
					jsonArray = serverjson.getJSONArray("datas");
					sportList = new ArrayList<Sport>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Sport sport = new Sport();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						sport.setId(jsonObject2.getInt("id") + "");
						sport.setType(jsonObject2.getInt("type") + "");
						sport.setName(jsonObject2.getString("name"));
						sport.setIcon(jsonObject2.getString("icon"));
						sportList.add(sport);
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
		protected void onPostExecute(Void result1) {
			dialog.dismiss();
			if (result == 1) {
				SportAdapter adapter = new SportAdapter(
						MedicalListActivity.this, sportList, tv_medical);
				gv_medical.setAdapter(adapter);
			} else {
				Toast.makeText(MedicalListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches one page of venues; flag decides whether the page replaces or extends venueList and
	 * which refresh callback ends.
	 */
	class Http_getVenue extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;

		String url;

		public Http_getVenue(String areaId, String type, String productType,
				String lastId, String longitude, String latitude,
				String pageSize, int flag) {
			this.areaId = areaId;
			this.type = type;
			this.productType = productType;
			this.lastId = lastId;
			this.longitude = longitude;
			this.latitude = latitude;
			this.pageSize = pageSize;
			this.flag = flag;
			url = Config.URL + "app_getMerchantList";
		}

		/**
		 * Filled once in onPreExecute; an AsyncTask instance can execute only once, so the list
		 * never collects duplicates.
		 */
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("areaId", areaId));
			paramss.add(new BasicNameValuePair("type", type));
			paramss.add(new BasicNameValuePair("productType", productType));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("longitude", longitude));
			paramss.add(new BasicNameValuePair("latitude", latitude));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(MedicalListActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		String message = "", serverReturn = "", areaId, type, productType,
				lastId, longitude, latitude, pageSize;
		JSONArray jsonArray;
		int result = 0;
		List<Venue> list;
		int flag;

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String jsonString = SimpleClient.doPost(url, paramss);
				JSONObject jsonObject = new JSONObject(jsonString);
				message = jsonObject.getString("message");
				result = jsonObject.getInt("result");
				serverReturn = jsonObject.getString("serverReturn");
				if (result == 1) {
					JSONObject serverjson = new JSONObject(serverReturn);
					jsonArray = serverjson.getJSONArray("datas");
					list = new ArrayList<Venue>();
					for (int i = 0; i < jsonArray.length(); i++) {
						Venue venue = new Venue();
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						venue.setId(jsonObject2.getInt("id") + "");
						venue.setName(jsonObject2.getString("name"));
						venue.setIcon(jsonObject2.getString("icon"));
						venue.setAreaName(jsonObject2.getString("areaName"));
						// Distance is kept as the server's string, with no numeric parsing.
						venue.setDistance(jsonObject2.getString("distance"));
						list.add(venue);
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
		protected void onPostExecute(Void result1) {
			dialog.dismiss();
			if (result == 1) {
				// flag: 0 = initial load, 1 = pull-down refresh, 2 = load more
				if (flag == 0) {
					venueList.clear();
					venueList.addAll(list);
					venueAdapter.notifyDataSetChanged();
				} else if (flag == 1) {
					venueList.clear();
					venueList.addAll(list);
					venueAdapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					venueList.addAll(list);
					venueAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
			} else {
				// On failure the refresh animation for the matching flag is still ended, venueList
				// stays as it was, and the server or fallback message is toasted.
				if (flag == 1) {
					refreshView.onHeaderRefreshComplete();
				} else if (flag == 2) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(MedicalListActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
