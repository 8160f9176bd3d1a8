/*
 * Drives a three-step sign-up: on creation it loads an image code from the server, the send button
 * asks for an SMS code using the phone number and the typed image code, and the register button
 * creates the account from phone, password and SMS code. Each step is an AsyncTask inner class
 * that reads its form values and shows a progress dialog on the UI thread, posts through
 * SimpleClient.doPost_session in the background, parses the JSON result and message, and then
 * reacts on the UI thread. A successful SMS request stores the server's outTime in the shared
 * field outtime, starts a TimeCount countdown that locks the send button, and reveals the password
 * section and register button. A successful registration opens LoginActivity with the phone and
 * password as extras and closes this screen.
 */
package com.mobile.health.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.config.Config;
import com.mobile.health.utils.BitmapUtil;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends SupportActivity {

	private EditText et_phone,et_code,et_pwd,et_pwd_rp,reg_nc_et,reg_imgcode_et;
	private TextView tv_title;
	private Button bt_register,bt_send,bt_sx;
	private LinearLayout ll_reg_pwd;
	private ImageView iv_code;
	/**
	 * Display settings for the image code, used only by http_getImgValidateCode: a placeholder
	 * drawable for loading, empty URI and failure, memory and disc caching, and 6-pixel rounded
	 * corners.
	 */
	DisplayImageOptions options;
	/**
	 * Countdown length in seconds; written by http_getcode in the background and read by outTime
	 * once that task's onPostExecute runs, so it is 0 until a successful SMS request.
	 */
	int outtime;
	private TimeCount time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_tupian) // resource or drawable
		.showImageForEmptyUri(R.drawable.image_tupian) // resource or drawable
		.showImageOnFail(R.drawable.image_tupian) // resource or drawable
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(6)).build();
		ll_reg_pwd = (LinearLayout) findViewById(R.id.reg_pwd_ll);
		et_phone = (EditText) findViewById(R.id.reg_phone_et); 
		et_code = (EditText) findViewById(R.id.reg_code_et); 
		et_pwd = (EditText) findViewById(R.id.reg_pwd_et);
		et_pwd_rp = (EditText) findViewById(R.id.reg_pwd_rp_et);
		reg_nc_et = (EditText) findViewById(R.id.reg_nc_et);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_sx = (Button)findViewById(R.id.bt_sx);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("注册");
		reg_imgcode_et = (EditText) findViewById(R.id.reg_imgcode_et);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		// The image code is requested straight away, so it is on screen before the user can ask
		// for an SMS code.
		http_getImgValidateCode task = new http_getImgValidateCode();
		task.execute();
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length is checked: anything of 11 or more characters passes, for
				// example "1234567890a", while "138" is rejected with a toast.
				if (et_phone.getEditableText().toString().length()<11 || et_phone.getEditableText().toString().equals(""))	{
					Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();	
				}else {
					// The image code only has to be non-empty here; whether it matches is decided
					// by the server in http_getcode.
					if (reg_imgcode_et.getEditableText().toString().equals("")) {
						Toast.makeText(RegisterActivity.this, "请输入正确图片验证码", Toast.LENGTH_SHORT).show();	
					}else{
						http_getcode task = new http_getcode();
						task.execute();
					}
				}
			}
		});

		bt_sx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new task is built for each refresh because an AsyncTask instance can be
				// executed only once.
				http_getImgValidateCode task = new http_getImgValidateCode();
				task.execute();
			}
		});
		bt_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks run in order (phone length, SMS code present, password present, repeat
				// equal to password) and the first failure shows its toast and stops, so only a
				// form passing all four reaches http_reg.
				if (et_phone.getEditableText().toString().length()<11 || et_phone.getEditableText().toString().equals(""))	{
					Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();	
				}else {
					if (et_code.getEditableText().toString().equals("")) {
						Toast.makeText(RegisterActivity.this, "请输入正确验证码", Toast.LENGTH_SHORT).show();
					}else if (et_pwd.getText().toString().equals("")) {
						Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
					}else if (!et_pwd_rp.getText().toString().equals(et_pwd.getText().toString())) {
						Toast.makeText(RegisterActivity.this, "密码输入不一致", Toast.LENGTH_SHORT).show();
					}else {
						http_reg task = new http_reg();
						task.execute();
					}
				}
			}
		});
	}

	/**
	 * Converts the server's seconds to milliseconds with a one-second tick, e.g. outtime 60 gives
	 * a 60000 ms timer.
	 */
	void outTime(){
		
		time = new TimeCount(outtime*1000, 1000);// 构造CountDownTimer对象
		time.start();// 开始计时
	}
	/**
	 * Keeps bt_send unclickable and labelled with the remaining seconds while running, then
	 * restores its label and clickability on finish.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt_send.setText("获取验证码");
			bt_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_send.setClickable(false);
			// Integer division drops the fraction, e.g. 59400 ms left shows "59".
			bt_send.setText(millisUntilFinished / 1000 + "");
		}
	}
	/**
	 * Loads the image code. When the request or parsing throws, result is 0 and onPostExecute
	 * shows 请求失败.
	 */
	class http_getImgValidateCode extends
	AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getImgValidateCode";
		/**
		 * Left empty, so the image-code request carries no form parameters.
		 */
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "", codePicSrc;
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(RegisterActivity.this, "正在加载中",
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
				// codePicSrc is read only on success, so onPostExecute never uses it after a
				// failed request.
				if (result == 1) {
					
					JSONObject jo1 = jo.getJSONObject("serverReturn");
					codePicSrc = jo1.getString("codePicSrc");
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
				// Target size for the scaled image-code bitmap, 200 by 80 pixels.
				final ImageSize targetImageSize = new ImageSize(200, 80);
				ImageLoader.getInstance().displayImage(codePicSrc, iv_code, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
					
						Bitmap codeBitmap = BitmapUtil.getBitmap(loadedImage, targetImageSize);
						// The loader's own image is cleared and the scaled bitmap is set as a
						// FIT_XY background instead, so the code is stretched to fill the view.
						iv_code.setImageBitmap(null);
						iv_code.setBackgroundDrawable(new BitmapDrawable(codeBitmap));
						iv_code.setScaleType(ImageView.ScaleType.FIT_XY); 
					}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
			    });}
				else {
					Toast.makeText(RegisterActivity.this,message, Toast.LENGTH_SHORT).show();
				}
		};
	}
	
	
	class http_getcode extends
			AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getPhoneCode";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// Form values are copied on the UI thread before the background step; doInBackground
			// only sends paramss.
			paramss.add(new BasicNameValuePair("loginName", et_phone.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("validateCode", reg_imgcode_et.getEditableText().toString()));
			dialog = new CustomProgressDialog(RegisterActivity.this, "正在加载中",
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
				if (result == 1) {
					
					JSONObject jo1 = jo.getJSONObject("serverReturn");
					// outTime is read only when result is 1 and kept in the activity field for
					// outTime().
					outtime = jo1.getInt("outTime");
				}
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
				// The countdown starts before the password section and register button become
				// visible, so the send button is locked while the user finishes the form.
				outTime();
				Toast.makeText(RegisterActivity.this,"获取验证码成功！", Toast.LENGTH_SHORT).show();
				ll_reg_pwd.setVisibility(View.VISIBLE);
				bt_register.setVisibility(View.VISIBLE);
			}
			else {
				Toast.makeText(RegisterActivity.this,message, Toast.LENGTH_SHORT).show();
			}
		};
	}
	class http_reg extends
			AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_userRegist";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			// Sends the phone as loginName together with the password and the SMS code as
			// phoneCode.
			paramss.add(new BasicNameValuePair("loginName", et_phone.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("password", et_pwd.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("phoneCode", et_code.getEditableText().toString()));
			dialog = new CustomProgressDialog(RegisterActivity.this, "正在加载中",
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
				Toast.makeText(RegisterActivity.this,"注册成功！", Toast.LENGTH_SHORT).show();
				// The phone and password are passed to LoginActivity as "Name" and "Pwd", and
				// finish() removes this screen from the back stack.
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Name", et_phone.getEditableText().toString());
				bundle.putString("Pwd", et_pwd.getEditableText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			else {
				Toast.makeText(RegisterActivity.this,message, Toast.LENGTH_SHORT).show();
			}
		};
	}

}
