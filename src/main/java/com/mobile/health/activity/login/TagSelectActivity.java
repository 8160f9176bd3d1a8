/*
 * Lets a new user choose interest labels: on creation it fetches the label list, builds one
 * checkbox per label in a FlowLayout, and on submit posts the chosen label IDs and opens
 * MainActivity. http_getTag fills categories in the background and initData renders them on the UI
 * thread after success. Checkbox clicks add or remove Integer IDs in tagList, which http_subTag
 * sends as its toString form, e.g. "[3, 7]".
 */
package com.mobile.health.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.bean.Category;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *设置标签
 */
public class TagSelectActivity extends SupportActivity {
	private FlowLayout layout1;
	Button left, submit;
	TextView title;

	/**
	 * Filled by http_getTag in the background and read by initData only after a successful load.
	 */
	List<Category> categories = new ArrayList<Category>();
	CheckBox btn = null;
	String tagId = "";
	/**
	 * IDs of checked labels in click order; a check adds the ID and the following uncheck removes
	 * it, so each label appears at most once.
	 */
	List<Integer> tagList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_select);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("注册");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_tupian);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		layout1 = (FlowLayout) findViewById(R.id.layout1);
		submit = (Button) findViewById(R.id.bt_submit);
		getTag();
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submission is blocked while no label is checked.
				if(tagList.size() == 0){
					Toast.makeText(TagSelectActivity.this, "未选择标签", Toast.LENGTH_SHORT).show();
				}else
				subTag();
			}
		});
	}
	private void getTag() {
		http_getTag task = new http_getTag();
		task.execute();
	}

	private void subTag() {
		http_subTag task = new http_subTag();
		task.execute();
	}
	@SuppressLint("InflateParams")
	private void initData() {
		// Removes old checkboxes so a rebuild does not duplicate them.
		layout1.removeAllViews();
		for (int i = 0; i < categories.size(); i++) {
			final Category c = categories.get(i);
			final CheckBox button = (CheckBox) getLayoutInflater().inflate(
					R.layout.tag_bt1, null);
			button.setText(c.getName());
			button.setTag(c.getId());
			button.setTextColor(Color.GRAY);
			button.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("UseValueOf")
				@Override
				public void onClick(View arg0) {
					// Labels whose isMust_setting is true ignore clicks: they are never restyled
					// or added to tagList.
					if (!c.isMust_setting()) {
						btn = button;
						// The CheckBox has already toggled when onClick runs, so isChecked gives
						// the new state: checked turns red with white text and records the ID,
						// unchecked turns white with gray text and drops it.
						if (btn.isChecked()) {
							button.setBackgroundResource(R.drawable.biaoqian_hong);
							button.setTextColor(Color.WHITE);
							button.setChecked(true);
							tagList.add(new Integer(c.getId()));
							System.out.println("tagList"+tagList.toString());
						} else {
							button.setBackgroundResource(R.drawable.biaoqian_bai);
							button.setTextColor(Color.GRAY);
							button.setChecked(false);
							// Wrapping the ID in an Integer selects remove(Object), so the value
							// is removed rather than the element at that index.
							tagList.remove(new Integer(c.getId()));
							System.out.println("tagList"+tagList.toString());
						}

					}
				}
			});
			button.setText(c.getName());
			button.setPadding(12, 0, 12, button.getHeight());
			layout1.addView(button);
		}
	}

	class http_getTag extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getIntrestLables";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(TagSelectActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// Uses doPost here, while the submit request uses doPost_session.
				String in = SimpleClient.doPost(url, paramss);
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				// serverReturn is read before result is checked, so a response without it goes to
				// the catch block and shows "请求失败" instead of the server's message.
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					// The "datas" array is stored as a string and parsed again; every entry needs
					// id, name and icon, and a missing key stops the loop with result 0, leaving
					// entries already added in categories.
					JSONArray jo_a = new JSONArray(jo1.getString("datas"));
					for (int i = 0; i < jo_a.length(); i++) {
						JSONObject j = jo_a.getJSONObject(i);
						Category c = new Category();
						c.setId(j.getInt("id"));
						c.setName(j.getString("name"));
						c.setIcon(j.getString("icon"));
						categories.add(c);
					}
					return null;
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
				initData();
			} else {
				Toast.makeText(TagSelectActivity.this,message, Toast.LENGTH_SHORT)
						.show();
			}
		};
	}
	class http_subTag extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_bindIntrestLables";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// The IDs go as one parameter in List.toString form, e.g. tagList [3, 7] becomes "[3,
			// 7]".
			paramss.add(new BasicNameValuePair("lableIds",tagList.toString()));
			dialog = new CustomProgressDialog(TagSelectActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
			} catch (Exception e) {
				e.printStackTrace();
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				// On success the server's message is shown, MainActivity opens and this screen
				// finishes.
				Toast.makeText(TagSelectActivity.this,message, Toast.LENGTH_SHORT)
				.show();
				startActivity(new Intent(TagSelectActivity.this, MainActivity.class));
				finish();
			} else {
				Toast.makeText(TagSelectActivity.this,message, Toast.LENGTH_SHORT)
				.show();
			}
		};
	}
}
