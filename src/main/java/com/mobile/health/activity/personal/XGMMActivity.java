/*
 * Lets the user change their password: onCreate inflates the layout and wires the back and submit
 * buttons to onClick, which checks that both fields are non-empty and then starts an
 * Http_changeUserPassword task with their text. The task posts both passwords through SimpleClient
 * while a progress dialog shows, and parses the JSON reply off the main thread. Back on the main
 * thread it either clears both fields with a success toast (result 1) or toasts the server's
 * message or the fallback text.
 */
package com.mobile.health.activity.personal;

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
 * 修改密码
 */

public class XGMMActivity extends SupportActivity implements View.OnClickListener {
	
	TextView title;
	Button left;
	EditText old_pwd;

	EditText new_pwd;

	Button xiugai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xgmm);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("修改密码");
	
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(this);
		
		
		old_pwd = (EditText) findViewById(R.id.old_pwd);

		new_pwd = (EditText) findViewById(R.id.new_pwd);

		xiugai = (Button) findViewById(R.id.xiugai);
		xiugai.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.xiugai:
			// Only an exactly empty string is rejected; a field holding just spaces passes and is
			// sent as typed.
			if (old_pwd.getText().toString().equals("")) {
				Toast.makeText(XGMMActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
			} else if (new_pwd.getText().toString().equals("")) {
				Toast.makeText(XGMMActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else {
				// Each tap builds a new task, since an AsyncTask instance can be executed only
				// once.
				Http_changeUserPassword task = new Http_changeUserPassword(
						old_pwd.getText().toString(), new_pwd.getText().toString());
				task.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the old and new password to app_changeUserPassword; result and serverReturn keep
	 * their defaults unless the reply parses, and message is then 请求失败.
	 */
	class Http_changeUserPassword extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_changeUserPassword";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		/**
		 * 0 is the failure default; onPostExecute treats only the value 1 as success.
		 */
		int result = 0;
		String serverReturn = "";
		// input
		String password;
		String newPassword;

		public Http_changeUserPassword(String password, String newPassword) {
			this.password = password;
			this.newPassword = newPassword;
		}

		@Override
		protected void onPreExecute() {
			// Parameters are added here on the main thread, before doInBackground reads paramss.
			paramss.add(new BasicNameValuePair("password", password));
			paramss.add(new BasicNameValuePair("newPassword", newPassword));
			// The dialog created here is dismissed in onPostExecute, whatever the outcome.
			dialog = new CustomProgressDialog(XGMMActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				// A reply that cannot be read, or none, shows 请求失败 on failure.
				message = jo.getString("message");
				// If message parsed but result did not, the catch still overwrites message, so the
				// user sees 请求失败 rather than the server's text.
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
				Toast.makeText(XGMMActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// Clearing both fields after success means a second tap hits the 请输入原密码 check
				// instead of resending the same pair.
				old_pwd.setText("");
				new_pwd.setText("");
			} else {
				Toast.makeText(XGMMActivity.this, message, Toast.LENGTH_SHORT).show();
				
			}
		}
	}
}
