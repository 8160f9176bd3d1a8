/*
 * Logs a user in and routes them onward. The fields are prefilled from the "denglu_File"
 * preferences under keys "n" and "p". If the activity is started with non-empty Name and Pwd
 * extras, it fills the fields and logs in at once. The button checks input length and then starts
 * http_login, which posts to app_checkLogin through doPost_session. On result 1 it parses the user
 * record into Data_user, stores the token under "t", clears MyApplication's first-run flag and
 * sets the current user. It then opens TagSelectActivity or MainActivity according to
 * hasBindIntrestFlag. Back needs two presses within two seconds to end the process.
 */
package com.mobile.health.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.bean.Data_user;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends SupportActivity {

	private EditText et_user_name, et_user_pwd;

	private SharedPreferences login_sp;

	private TextView tv_register, tv_title;

	private Button bt_login;

	/**
	 * Written on the background thread and read in onPostExecute only after a result of 1; the
	 * default 0 would route to TagSelectActivity.
	 */
	int hasBindIntrestFlag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		et_user_name = (EditText) findViewById(R.id.user_name_et);
		et_user_pwd = (EditText) findViewById(R.id.user_possword_et);

		login_sp = getSharedPreferences("denglu_File", MODE_PRIVATE);
		et_user_name.setText(login_sp.getString("n", ""));
		et_user_pwd.setText(login_sp.getString("p", ""));

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String name = bundle.getString("Name");
			String pwd = bundle.getString("Pwd");
			// execute() runs onPreExecute synchronously, and that reads the text fields, so
			// setText must come first.
			if (name != null && !name.equals("") && pwd != null
					&& !pwd.equals("")) {
				et_user_name.setText(name);
				et_user_pwd.setText(pwd);
				http_login task = new http_login();
				task.execute();
			}
		}

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("登录");

		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});

		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Anything shorter than two characters is refused, so "a" is rejected just like an
				// empty entry.
				if (et_user_name.getEditableText().toString().length() < 2) {
					Toast.makeText(LoginActivity.this,
							"用户名不能为空!", Toast.LENGTH_SHORT)
							.show();
				} else if (et_user_pwd.getEditableText().toString().length() < 2) {
					Toast.makeText(LoginActivity.this, "密码不能为空!",Toast.LENGTH_SHORT)
							.show();
				} else {
					http_login task = new http_login();
					task.execute();
				}
			}
		});

	}

	class http_login extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_checkLogin";
		/**
		 * Filled in onPreExecute; each task instance is built fresh per login attempt.
		 */
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("loginName", et_user_name
					.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("password", et_user_pwd
					.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("terminalType", "2"));
			dialog = new CustomProgressDialog(LoginActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);

				 message = jo.getString("message");
				 result = jo.getInt("result");
				 serverReturn = jo.getString("serverReturn");

				// All prefs and app state are written only after every field is parsed, so a parse
				// failure leaves them untouched.
				if (result == 1) {
					JSONObject jo2 = new JSONObject(serverReturn);
					String userId = jo2.getString("userId");
					String address = jo2.getString("address");
					String userName = jo2.getString("userName");
					String mobilePhone = jo2.getString("mobilePhone");
					String loginName = jo2.getString("loginName");
					String persId = jo2.getString("persId");
					String token = jo2.getString("token");
					String icon = jo2.getString("icon");
					String realName = "";
					// realName is optional: if the key is missing it stays "".
					try {
						realName = jo2.getString("realName");
					} catch (Exception e) {

						e.printStackTrace();
					}
					// The remaining keys are required; a missing one throws to the outer catch.
					hasBindIntrestFlag = jo2.getInt("hasBindIntrestFlag");
					
					// cardNumber arrives as a string holding a JSON array and is parsed a second
					// time; for example, ["a","b"] gives a String[2].
					JSONArray jo_a = new JSONArray(jo2.getString("cardNumber"));
					
					String[] cardNumber= new String[jo_a.length()];

					for (int i = 0; i < jo_a.length(); i++) {						
						cardNumber[i]=jo_a.getString(i);
					}
					
					Data_user user = new Data_user(userId, address, userName,
							mobilePhone, loginName, cardNumber, persId, token, icon, "", realName);
					
					// commit writes synchronously, which is acceptable here because this runs off
					// the UI thread.
					login_sp.edit().putString("t", token).commit();
					MyApplication.getInstance().setIsFirst(false);
					MyApplication.getInstance().setUser(user);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This overrides even a server result of 1, so a local failure always ends in the
				// error toast.
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if (this.result == 1) {
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				Intent myIntent = new Intent();
        		myIntent.putExtra("iflogin", "1");
				// A flag of 0 opens TagSelectActivity; any other value opens MainActivity.
				myIntent.setClass(LoginActivity.this,hasBindIntrestFlag == 0 ? TagSelectActivity.class : MainActivity.class);
				startActivity(myIntent);
				LoginActivity.this.finish();
			} else {
				// Shows the server's message, or the fallback set in the catch block.
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
	 * toast.
	 */
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ifBack = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a first press at time t stores t; a second press at t+1500 gives 1500, not
			// over 2000, so the app exits; a press at t+2500 shows the toast again and resets the
			// time.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再次点击关闭客户端", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().destroy();
				System.exit(0);
			}
		} else
			ifBack = super.onKeyDown(keyCode, event);
		// Back-key presses are always reported as consumed; other keys return the superclass
		// result.
		return ifBack;
	}
}
