/*
 * Shows three sets of interest tags and lets the user change which ones they hold.
 * http_getMyIntrestLables loads the user's own tags into categories and layout1. Two
 * http_getIntrestLables tasks load the tags for contentType "3" into categories3 and layout2, and
 * for "1" into categories1 and layout3. The right button switches between 编辑 and 完成. Edit mode
 * shows delete icons on the layout1 rows, and 完成 posts the own ids minus deletedIds through
 * http_subTag. Tapping a tag in layout2 or layout3 also posts through http_subTag. A successful
 * bind reloads all three lists through initData.
 */
package com.mobile.health.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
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

public class EditTagActivity extends SupportActivity implements OnClickListener {

	/**
	 * layout1 holds the user's own tags, layout2 the contentType "3" tags and layout3 the
	 * contentType "1" tags.
	 */
	private FlowLayout layout1, layout2, layout3;
	TextView title;
	Button left, right;
	/**
	 * The user's own tags from the last successful load. Every bind request is built from these
	 * ids, so rows removed in edit mode stay in this list until a reload.
	 */
	List<Category> categories = new ArrayList<Category>();
	/**
	 * Filled only by the http_getIntrestLables task whose type is "3"; categories1 is filled only
	 * by the one whose type is "1".
	 */
	List<Category> categories3 = new ArrayList<Category>();
	List<Category> categories1 = new ArrayList<Category>();
	RelativeLayout rl_del;
	CheckBox btn = null;
	/**
	 * Ids of own tags deleted in edit mode. They are left out of the next "完成" submission, and
	 * the list is cleared once a bind succeeds, so a tag added again later stays.
	 */
	List<Integer> deletedIds = new ArrayList<Integer>();
	int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tag);
		// initView runs first so the title, buttons and the three layout fields are set before any
		// task's onPostExecute adds rows to them.
		initView();
		initData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("主题标签");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setText("编辑");
		right.setTextColor(getResources().getColor(R.color.main_bg));
		right.setOnClickListener(this);
		layout1 = (FlowLayout) findViewById(R.id.layout1);
		layout2 = (FlowLayout) findViewById(R.id.layout2);
		layout3 = (FlowLayout) findViewById(R.id.layout3);
	}

	private void initData() {
		// Three independent requests, each with its own progress dialog. Each task clears and
		// fills only its own list and layout, so the order in which they finish does not change
		// what is drawn.
		http_getMyIntrestLables task = new http_getMyIntrestLables("");
		task.execute();
		http_getIntrestLables task3 = new http_getIntrestLables("3", "3");
		task3.execute();
		http_getIntrestLables task1 = new http_getIntrestLables("1", "1");
		task1.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// The current mode lives only in the button's text: 编辑 means view mode and 完成 means
			// edit mode.
			if (right.getText().equals("编辑")) {
				right.setText("完成");
				// Listeners are attached to the rows present now, so rows added by a reload during
				// edit mode get no delete handler.
				for (int i = 0; i < layout1.getChildCount(); i++) {
					currentIndex = i;
					final RelativeLayout rl = (RelativeLayout) layout1
							.getChildAt(i);
					final ImageView del = (ImageView) rl
							.findViewById(R.id.bt_cb_del);
					final CheckBox button = (CheckBox) rl
							.findViewById(R.id.bt_cb);
					del.setVisibility(View.VISIBLE);
					// Each listener captures its own row and checkbox. The id comes from the
					// checkbox tag set when the row was built, and removing the row changes only
					// the view, not categories.
					del.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							deletedIds.add((Integer) button.getTag());
							layout1.removeView(rl);
							System.out.println(categories.toString());
						}
					});
				}
			} else if (right.getText().equals("完成")) {
				right.setText("编辑");
				// Hides the delete icons again on the rows that were not removed.
				for (int i = 0; i < layout1.getChildCount(); i++) {
					RelativeLayout rl = (RelativeLayout) layout1.getChildAt(i);
					final ImageView del = (ImageView) rl
							.findViewById(R.id.bt_cb_del);
					del.setVisibility(View.GONE);
				}
				List<Integer> lablelist = new ArrayList<Integer>();
				// The ids come from categories, not from the remaining views, which is why
				// deletedIds has to be subtracted.
				for (int i = 0; i < categories.size(); i++) {
					lablelist.add(categories.get(i).getId());
				}

				// Integer equality is by value. For example, categories ids [4,7,9] with deletedIds [7]
				// gives [4,9].
				lablelist.removeAll(deletedIds);
				// Every id is followed by a comma, so [4,9] becomes "4,9,". An empty list gives
				// "".
				String lables = "";
				for (int i = 0; i < lablelist.size(); i++) {
					lables += lablelist.get(i) + ",";
				}
				http_subTag task = new http_subTag(lables);
				task.execute();
			}
			break;
		}
	}

	class http_getMyIntrestLables extends AsyncTask<Void, Void, Void> {

		String url = Config.URL + "app_getMyIntrestLables";
		/**
		 * Nothing is ever added to this list, so the request is posted with no parameters.
		 */
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";
		String contentType;

		public http_getMyIntrestLables(String contentType) {
			this.contentType = contentType;
		}

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(EditTagActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();

				String in = SimpleClient.doPost_session(url, paramss);
				Log.e("AAAAAAA", in);
				// The reply carries message, result and serverReturn. serverReturn is itself a
				// JSON string whose "datas" entry is a JSON array string of objects with id, name,
				// icon and contentType.
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// categories is cleared only when result is 1, so a refused load keeps the previous
				// list. A parse error after that sets result back to 0 below.
				if (result == 1) {
					categories.clear();
					JSONObject serverJson = new JSONObject(serverReturn);
					JSONArray dataArray = new JSONArray(
							serverJson.getString("datas"));
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject j = dataArray.getJSONObject(i);
						Category c = new Category();
						c.setId(j.getInt("id"));
						c.setName(j.getString("name"));
						c.setIcon(j.getString("icon"));
						c.setContentType(j.getInt("contentType"));
						categories.add(c);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@SuppressLint("InflateParams")
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			// result is 0 when the request or the parse throws, and the toast then shows 请求失败.
			if (result == 1) {
				// Clearing first means a reload after a bind rebuilds the rows instead of
				// appending duplicates. It also resets any delete icons left visible from edit
				// mode to GONE.
				layout1.removeAllViews();
				for (int i = 0; i < categories.size(); i++) {
					final Category c = categories.get(i);
					final RelativeLayout rl = (RelativeLayout) getLayoutInflater()
							.inflate(R.layout.tag_bt, null);
					final CheckBox button = (CheckBox) rl
							.findViewById(R.id.bt_cb);
					final ImageView del = (ImageView) rl
							.findViewById(R.id.bt_cb_del);
					del.setVisibility(View.GONE);
					button.setText(c.getName());
					// The id is boxed to an Integer here, and the delete listener in onClick casts
					// it back when it records deletedIds.
					button.setTag(c.getId());
					button.setTextColor(Color.GRAY);
					// Tapping one of the user's own tags opens TagAttentionListActivity for that
					// tag id and closes this screen.
					button.setOnClickListener(new OnClickListener() {

						@SuppressLint("UseValueOf")
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(EditTagActivity.this,
									TagAttentionListActivity.class);
							intent.putExtra("id", c.getId());
							startActivity(intent);
							finish();
						}
					});
					button.setText(c.getName());
					// getHeight() is 0 for a view that has not been laid out yet, so the padding
					// here comes out as 12, 0, 12, 0.
					button.setPadding(12, 0, 12, button.getHeight());

					layout1.addView(rl);
				}
			} else {
				Toast.makeText(EditTagActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	class http_getIntrestLables extends AsyncTask<Void, Void, Void> {

		String url = Config.URL + "app_getIntrestLables";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";
		String contentType;
		String type;

		public http_getIntrestLables(String contentType, String type) {
			this.contentType = contentType;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// The parameter is added on the UI thread before doInBackground reads paramss. Each
			// task instance adds it once, since an AsyncTask runs only once.
			paramss.add(new BasicNameValuePair("contentType", contentType));
			dialog = new CustomProgressDialog(EditTagActivity.this, "正在加载中",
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
				if (result == 1) {
					// type picks the target list, and initData always passes the same value for
					// contentType and type. A type other than "1" or "3" is parsed but stored
					// nowhere.
					if (type.equals("1")) {
						categories1.clear();
					} else if (type.equals("3")) {
						categories3.clear();
					}

					JSONObject serverJson = new JSONObject(serverReturn);
					JSONArray dataArray = new JSONArray(
							serverJson.getString("datas"));
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject j = dataArray.getJSONObject(i);
						Category c = new Category();
						c.setId(j.getInt("id"));
						c.setName(j.getString("name"));
						c.setIcon(j.getString("icon"));
						c.setContentType(j.getInt("contentType"));
						if (type.equals("1")) {
							categories1.add(c);
						} else if (type.equals("3")) {
							categories3.add(c);
						}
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
				if (type.equals("3")) {
					layout2.removeAllViews();
					for (int i = 0; i < categories3.size(); i++) {
						final Category c = categories3.get(i);
						final RelativeLayout rl = (RelativeLayout) getLayoutInflater()
								.inflate(R.layout.tag_bt, null);
						final CheckBox button = (CheckBox) rl
								.findViewById(R.id.bt_cb);
						final ImageView del = (ImageView) rl
								.findViewById(R.id.bt_cb_del);
						del.setVisibility(View.GONE);
						button.setText(c.getName());
						button.setTag(c.getId());
						button.setTextColor(Color.GRAY);
						// Binds the user's current own ids plus the tapped one. With categories
						// [4,9] and tapped id 12 the request sends "4,9,12". deletedIds is not
						// applied here, and an id already owned is sent twice.
						button.setOnClickListener(new OnClickListener() {

							@SuppressLint("UseValueOf")
							@Override
							public void onClick(View arg0) {
								String lables = "";
								for (int i = 0; i < categories.size(); i++) {
									lables += categories.get(i).getId() + ",";
								}
								http_subTag task = new http_subTag(lables
										+ c.getId());
								task.execute();
							}
						});
						button.setText(c.getName());
						button.setPadding(12, 0, 12, button.getHeight());

						layout2.addView(rl);
					}
				} else if (type.equals("1")) {
					layout3.removeAllViews();
					for (int i = 0; i < categories1.size(); i++) {
						final Category c = categories1.get(i);
						final RelativeLayout rl = (RelativeLayout) getLayoutInflater()
								.inflate(R.layout.tag_bt, null);
						final CheckBox button = (CheckBox) rl
								.findViewById(R.id.bt_cb);
						final ImageView del = (ImageView) rl
								.findViewById(R.id.bt_cb_del);
						del.setVisibility(View.GONE);
						button.setText(c.getName());
						button.setTag(c.getId());
						button.setTextColor(Color.GRAY);
						// Same bind as for layout2, using the contentType "1" tag that was tapped.
						button.setOnClickListener(new OnClickListener() {

							@SuppressLint("UseValueOf")
							@Override
							public void onClick(View arg0) {
								String lables = "";
								for (int i = 0; i < categories.size(); i++) {
									lables += categories.get(i).getId() + ",";
								}
								http_subTag task = new http_subTag(lables
										+ c.getId());
								task.execute();
							}
						});
						button.setText(c.getName());
						button.setPadding(12, 0, 12, button.getHeight());

						layout3.addView(rl);
					}

				}
			} else {
				Toast.makeText(EditTagActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	class http_subTag extends AsyncTask<Void, Void, Void> {

		String url = Config.URL + "app_bindIntrestLables";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";
		String lableIds;

		public http_subTag(String lableIds) {
			this.lableIds = lableIds;
		}

		@Override
		protected void onPreExecute() {
			// lableIds is sent exactly as built by the caller, trailing comma included.
			paramss.add(new BasicNameValuePair("lableIds", lableIds));
			dialog = new CustomProgressDialog(EditTagActivity.this, "正在加载中",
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
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				// deletedIds is cleared only after the server accepts the bind, then all three
				// lists are fetched again, so the screen shows the server's new state.
				deletedIds.clear();
				initData();
			} else {
				Toast.makeText(EditTagActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
