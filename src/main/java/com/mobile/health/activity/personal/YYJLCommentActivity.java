/*
 * Takes review text for one reservation, posts it with the reservation id, and on success notifies
 * listeners and closes. The submit button runs an AsyncTask in three stages. Parameters and a
 * progress dialog are set up on the UI thread, and the post and JSON parse run in the background.
 * Back on the UI thread, the parsed result picks between the success path and a toast of the
 * server's message or a fixed failure message.
 */
package com.mobile.health.activity.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 预约评价: writes the review of a used reservation, whose id comes as the String extra "id".
 */
public class YYJLCommentActivity extends SupportActivity implements View.OnClickListener {

	private Button left, bt_submit;
	private TextView tv_title;
	private EditText et_content;
	private String reserveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yyjlcomment);
		// May be null when the extra is missing; it goes into the request unchanged.
		reserveId = getIntent().getStringExtra("id");

		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("评价");
		et_content = (EditText) findViewById(R.id.et_content);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.bt_submit:
			// Trimmed first, so text made only of spaces counts as empty and is rejected by the
			// toast below.
			String content = et_content.getText().toString().trim();
			if (content.equals("")) {
				Toast.makeText(YYJLCommentActivity.this, "请输入评价内容", Toast.LENGTH_SHORT).show();
			} else {
				new Http_addReserveComment(reserveId, content).execute();
			}
			break;
		}
	}

	/**
	 * The task keeps its own copies of id and content, fixed when it is built, so later changes to
	 * the activity field do not affect a request already under way.
	 */
	class Http_addReserveComment extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_addReserveComment";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		/**
		 * Stays 0 unless the reply parses and carries a result, so any failure leads to the error
		 * toast.
		 */
		int result = 0;
		String reserveId;
		String content;

		public Http_addReserveComment(String reserveId, String content) {
			this.reserveId = reserveId;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("reserveId", reserveId));
			paramss.add(new BasicNameValuePair("content", content));
			dialog = new CustomProgressDialog(YYJLCommentActivity.this, "正在加载中", R.anim.frame);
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
			} catch (Exception e) {
				e.printStackTrace();
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// The dialog is closed on both outcomes before anything else is shown.
			dialog.dismiss();
			// Only result 1 counts as success. For example, a reply {"result":0,"message":"x"}
			// shows "x" and leaves the screen open.
			if (result == 1) {
				Toast.makeText(YYJLCommentActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
				// the reservation list reloads so the row loses its 评价 button
				sendBroadcast(new Intent("YYJL_MSG_ACTION"));
				finish();
			} else {
				Toast.makeText(YYJLCommentActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
