/*
 * Runs the screen that changes the account's login name to a new phone number, in three server
 * steps. On start, and on each bt_sx press, http_getImgValidateCode fetches an image captcha into
 * iv_code. bt_send checks the phone and captcha fields, then http_getcode asks for an SMS code; on
 * success it stores the server's outTime in outtime, starts the TimeCount countdown on bt_send and
 * shows the password row and submit button. bt_register checks the fields, then http_reg posts the
 * change; on success it updates the cached user and returns to ZHGLActivity.
 */
package com.mobile.health.activity.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.bean.Data_user;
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

public class XiuGaiZHActivity extends SupportActivity {

	private LinearLayout ll_reg_pwd;// 密码那一行

	private EditText et_phone;// 电话号

	private EditText et_code;// 验证码

	private EditText et_pwd;// 密码

	private Button bt_send;// 发送验证码

	private Button bt_register;// 注册按钮

	private Button bt_sx;

	private TextView tv_title;

	private Button left;

	/**
	 * Countdown that locks bt_send; outTime() makes a new one after each successful code request.
	 */
	private TimeCount time;

	private EditText reg_imgcode_et;

	private ImageView iv_code;
	/**
	 * Countdown length in seconds, taken from serverReturn.outTime; 0 until a code request
	 * succeeds. It is written on the worker thread in http_getcode.doInBackground and read only
	 * after that, through onPostExecute.
	 */
	int outtime;
	/**
	 * Display settings for the captcha image: the same placeholder while loading, for an empty URI
	 * and on failure; memory and disk caching; corners rounded with radius 6.
	 */
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaizh);
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.image_tupian)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.image_tupian)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.image_tupian).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6)).build();
		ll_reg_pwd = (LinearLayout) findViewById(R.id.reg_pwd_ll);// 密码那一行
		et_phone = (EditText) findViewById(R.id.reg_phone_et);// 电话号
		et_code = (EditText) findViewById(R.id.reg_code_et);// 验证码
		et_pwd = (EditText) findViewById(R.id.reg_pwd_et);// 密码
		bt_register = (Button) findViewById(R.id.bt_register);// 注册按钮
		bt_sx = (Button) findViewById(R.id.bt_sx);// 刷新图片按钮
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改账号");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(XiuGaiZHActivity.this,
						ZHGLActivity.class));
				XiuGaiZHActivity.this.finish();
			}
		});
		reg_imgcode_et = (EditText) findViewById(R.id.reg_imgcode_et);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		// Loads the first captcha as soon as the views are bound, so iv_code is ready before the
		// user asks for a code.
		http_getImgValidateCode task = new http_getImgValidateCode();
		task.execute();
		bt_send = (Button) findViewById(R.id.bt_send);// 发送验证码
		bt_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any phone text shorter than 11 characters, empty included, is rejected; longer
				// text passes, so 12 characters are accepted here.
				if (et_phone.getEditableText().toString().length() < 11
						|| et_phone.getEditableText().toString().equals("")) {
					Toast.makeText(XiuGaiZHActivity.this, "请输入正确手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					// The image code is only checked for being non-empty here; its value is sent
					// to the server with the phone in http_getcode.
					if (reg_imgcode_et.getEditableText().toString().equals("")) {
						Toast.makeText(XiuGaiZHActivity.this, "请输入正确图片验证码",
								Toast.LENGTH_SHORT).show();
					} else {
						// 发送验证码的代码写在这
						http_getcode task = new http_getcode();
						task.execute();
					}
				}
			}
		});
		bt_sx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				http_getImgValidateCode task = new http_getImgValidateCode();
				task.execute();
			}
		});
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order (phone, then SMS code, then password), and only the first
				// failing check shows its toast.
				if (et_phone.getEditableText().toString().length() < 11
						|| et_phone.getEditableText().toString().equals("")) {
					Toast.makeText(XiuGaiZHActivity.this, "请输入正确手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					if (et_code.getEditableText().toString().equals("")) {
						Toast.makeText(XiuGaiZHActivity.this, "请输入正确验证码",
								Toast.LENGTH_SHORT).show();
					} else {
						if (et_pwd.getText().toString().equals("")) {
							Toast.makeText(XiuGaiZHActivity.this, "密码不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							http_reg task = new http_reg();
							task.execute();
						}
					}

				}
			}
		});
	}

	// 验证码倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button unclickable and shows whole seconds left; for example,
			// 59400 ms remaining shows "59".
			bt_send.setClickable(false);
			bt_send.setText(millisUntilFinished / 1000 + "");
		}

		@Override
		public void onFinish() {
			// Restores the label and makes the button clickable again, so a new code can be
			// requested.
			bt_send.setText("获取验证码");
			bt_send.setClickable(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key event, with repeat count 0, is handled: it opens ZHGLActivity,
		// closes this screen and consumes the event. Other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			startActivity(new Intent(XiuGaiZHActivity.this, ZHGLActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 获取验证码倒计时启动
	void outTime() {
		// Turns outtime from seconds into milliseconds and ticks once a second; for example,
		// outTime 60 gives a 60000 ms countdown with 60 ticks.
		time = new TimeCount(outtime * 1000, 1000);
		time.start();
	}

	class http_getcode extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_getPhoneCode";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// The parameters are read from the fields on the UI thread before the background work
			// starts, so later edits don't change this request.
			paramss.add(new BasicNameValuePair("loginName", et_phone
					.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("validateCode", reg_imgcode_et
					.getEditableText().toString()));
			dialog = new CustomProgressDialog(XiuGaiZHActivity.this, "正在加载中",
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
				// serverReturn is read only on success; the outTime value goes into the activity's
				// outtime field for outTime().
				if (result == 1) {
					JSONObject jo1 = jo.getJSONObject("serverReturn");
					outtime = jo1.getInt("outTime");
				}

			} catch (Exception e) {
				// Any network or JSON error replaces the message with a generic failure text.
				// result keeps whatever it held when the error happened, so it stays 0 if the
				// failure comes before result is read.
				e.printStackTrace();
				message = "请求失败";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			// On success, starts the countdown and makes the password row and the submit button
			// visible.
			if (result == 1) {
				outTime();
				Toast.makeText(XiuGaiZHActivity.this, "获取验证码成功！",
						Toast.LENGTH_SHORT).show();
				ll_reg_pwd.setVisibility(View.VISIBLE);
				bt_register.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(XiuGaiZHActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	class http_reg extends AsyncTask<Void, Void, Void> {
		/**
		 * Sends the new phone as loginName, together with the password and the SMS code from the
		 * earlier step.
		 */
		String url = Config.URL + "app_changeLoginName";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("loginName", et_phone
					.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("password", et_pwd
					.getEditableText().toString()));
			paramss.add(new BasicNameValuePair("phoneCode", et_code
					.getEditableText().toString()));
			dialog = new CustomProgressDialog(XiuGaiZHActivity.this, "正在加载中",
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
				// A failed post or bad JSON leaves a generic message; onPostExecute then shows it
				// unless result was already read as 1.
				message = "请求失败";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			// On success the app-wide user is changed before leaving the screen.
			if (result == 1) {
				Toast.makeText(XiuGaiZHActivity.this, "修改成功！",
						Toast.LENGTH_SHORT).show();
				Data_user user = MyApplication.getInstance().getCurrentUser();
				// mobilePhone and loginName both get the new phone text, and the object is saved
				// back through setUser.
				user.mobilePhone = et_phone.getText().toString();
				user.loginName = et_phone.getText().toString();
				MyApplication.getInstance().setUser(user);

				// Goes back to ZHGLActivity and closes this screen, as the back button does.
				startActivity(new Intent(XiuGaiZHActivity.this,
						ZHGLActivity.class));
				XiuGaiZHActivity.this.finish();
			} else {
				Toast.makeText(XiuGaiZHActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	class http_getImgValidateCode extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_getImgValidateCode";
		/**
		 * Stays empty, so the captcha request is a post with no parameters.
		 */
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		String codePicSrc;
		CustomProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(XiuGaiZHActivity.this, "正在加载中",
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
					// codePicSrc is set only when result is 1; onPostExecute uses it only on that
					// same path.
					codePicSrc = jo1.getString("codePicSrc");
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
				// Target size of 200 by 80 that BitmapUtil.getBitmap scales the loaded captcha to.
				final ImageSize targetImageSizelogo = new ImageSize(200, 80);
				// Loads codePicSrc into iv_code with the shared options, so the placeholder shows
				// while loading and on error.
				ImageLoader.getInstance().displayImage(codePicSrc, iv_code,
						options, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@SuppressWarnings("deprecation")
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// A loaded bitmap is scaled to 200 by 80 and set as the
								// background. The foreground bitmap is cleared first, because an
								// ImageView draws its image over its background.
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSizelogo);
									iv_code.setImageBitmap(null);
									iv_code.setBackgroundDrawable(new BitmapDrawable(
											temp));
									iv_code.setScaleType(ImageView.ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			} else {
				// On failure the server message, or the generic failure text, is shown, and
				// iv_code keeps its current image.
				Toast.makeText(XiuGaiZHActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
