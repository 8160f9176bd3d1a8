package com.mobile.health.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mobile.health.R;
import com.mobile.health.activity.dynamic.Fragment0;
import com.mobile.health.activity.health.Fragment2;
import com.mobile.health.activity.login.LoginActivity;
import com.mobile.health.activity.personal.Fragment3;
import com.mobile.health.activity.sports.Fragment1;
import com.mobile.health.bean.Data_user;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts four tab fragments switched by a radio group. It also starts a one-shot location fix, sets
 * the push alias and shows main_dot when the server reports pending counts.
 */
public class MainActivity extends FragmentActivity  {

	private RadioButton radiobutton0, radiobutton1, radiobutton2, radiobutton3;
	public static final String BROADCAST_ACTION = "com.example.corn";
	private BroadcastReceiver mBroadcastReceiver;
	private ImageView main_dot;
	private long mExitTime = 0;
	private SharedPreferences login_sp;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String coorType = "gcj02";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		login_sp = getSharedPreferences("denglu_File", MODE_PRIVATE);

		// An "iflogin" extra equal to "0" runs a token re-login. Any other value, or no extra at
		// all, skips it.
		Intent intent = getIntent();
		if (intent.getStringExtra("iflogin") != null) {
			String iflogin = intent.getStringExtra("iflogin");
			System.out.println("iflogin==============" + iflogin);
			if (iflogin.equals("0")) {
				http_login task = new http_login();
				task.execute();
			}
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		// Hides the dot on the first BROADCAST_ACTION broadcast and then unregisters itself, so
		// later broadcasts no longer reach it.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent intent) {
				main_dot.setVisibility(View.GONE);
				MainActivity.this.unregisterReceiver(this);
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
		// The alias is the stored user's id. getCurrentUser returns an empty Data_user when the stored
		// user can't be read.
		JPushInterface.setAlias(this, MyApplication.getInstance().getCurrentUser().userId,  mTagsCallback);
		Config.tx = MyApplication.getInstance().getTX();
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		// Options are applied before start() so the first fix already uses them.
		InitLocation();
		mLocationClient.start();
		radiobutton0 = (RadioButton) findViewById(R.id.radiobutton0);
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
		main_dot = (ImageView) this.findViewById(R.id.main_dot);
		// Counts are fetched here and again in every onResume.
		http_getUserDynamicInfo task = new http_getUserDynamicInfo();
		task.execute();
		// "addtp" opens Fragment0 with radiobutton2 checked and is cleared, so it acts once. The
		// check listener is attached afterwards, so this setChecked neither recolors nor toggles
		// again.
		if (Config.comefrom.equals("addtp")) {
			toogleFragment(Fragment0.class);
			radiobutton2.setChecked(true);
			Config.comefrom = "";
		} else {
			toogleFragment(Fragment1.class);
		}
		RadioGroup rg = (RadioGroup) findViewById(R.id.radiogroup);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				radiobutton0.setTextColor(Color.BLACK);
				radiobutton1.setTextColor(Color.BLACK);
				radiobutton2.setTextColor(Color.BLACK);
				radiobutton3.setTextColor(Color.BLACK);
				// Button indices do not match fragment numbers: 0→Fragment1, 1→Fragment2,
				// 2→Fragment0, 3→Fragment3.
				switch (checkedId) {
				case R.id.radiobutton0:
					radiobutton0.setTextColor(Color.RED);
					toogleFragment(Fragment1.class);
					break;
				case R.id.radiobutton1:
					radiobutton1.setTextColor(Color.RED);
					toogleFragment(Fragment2.class);
					break;
				case R.id.radiobutton2:
					radiobutton2.setTextColor(Color.RED);
					toogleFragment(Fragment0.class);
					break;
				case R.id.radiobutton3:
					radiobutton3.setTextColor(Color.RED);
					toogleFragment(Fragment3.class);
					break;
				}
			}
		});

		JPushInterface.init(getApplicationContext());
	}

	
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(locationMode);
		option.setCoorType(coorType);
		// The 3000 ms span hardly matters, because the listener stops the client after its first
		// fix.
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Fragments are tagged by class name, so each class is created once and reused. The others are
	 * hidden rather than removed, which keeps their state.
	 */
	private void toogleFragment(Class<? extends Fragment> c) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = c.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment == null) {
			try {
				fragment = c.newInstance();
				transaction.add(R.id.fragment_content, fragment, tag);
			} catch (Exception e) {
			}
		}
		// getFragments may return null before any fragment has been added.
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null)
			for (Fragment other : fragments) {
				if (other != null && !other.equals(fragment))
					transaction.hide(other);
			}
		transaction.show(fragment);
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		http_getUserDynamicInfo task = new http_getUserDynamicInfo();
		task.execute();
	}
	/**
	 * Back must be pressed twice within 2000 ms to exit. Because mExitTime starts at 0, the first
	 * press always shows the toast. The second press stops push, finishes tracked activities and
	 * kills the process.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再次点击关闭客户端",Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				JPushInterface.stopPush(getApplicationContext());
				MyApplication.getInstance().destroy();
				System.exit(0);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	

	/**
	 * Stores coordinates in Config as strings, then stops the client, so each start() yields one
	 * fix.
	 */
	private  class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Config.latitude = String.valueOf(location.getLatitude());
			Config.longitude = String.valueOf(location.getLongitude());
			mLocationClient.stop();
		}

	}
	
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				
				break;
			default:
				String logs = "Failed with errorCode = " + code;
			}
		}

	};

	/**
	 * Posts with no parameters. If any step throws, result stays 0 and onPostExecute shows
	 * message, which may still be "".
	 */
	class http_getUserDynamicInfo extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_getUserDynamicInfo";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		int commentCount;
		int privateMessCount;
		int reserveCount;
		int physicalCount;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(MainActivity.this, "正在加载中",R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String response = SimpleClient.doPost_session(url,null);
				JSONObject jo = new JSONObject(response);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo_ = new JSONObject(serverReturn);
					commentCount = jo_.getInt("commentCount");
					privateMessCount = jo_.getInt("privateMessCount");
					reserveCount = jo_.getInt("reserveCount");
					physicalCount = jo_.getInt("physicalCount");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result2) {
			dialog.dismiss();
			// The dot changes only on result 1. It is shown if any of the four counts is nonzero.
			if (result == 1) {
				System.out.println(commentCount + privateMessCount
						+ reserveCount + physicalCount);
				if (commentCount==0&&privateMessCount==0&&reserveCount==0&&physicalCount==0) {
					main_dot.setVisibility(View.GONE);
				}else {
					main_dot.setVisibility(View.VISIBLE);
				}
			}else{
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	/**
	 * Revalidates the stored token. On result 1 it stores the returned user and new token;
	 * otherwise it opens LoginActivity and finishes this activity.
	 */
	class http_login extends AsyncTask<Void, Void, Void> {
		String url = Config.URL + "app_checkTokenLogin";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		int result = 0;
		String serverReturn = "";

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("loginName", MyApplication.getInstance().getCurrentUser().loginName));
			paramss.add(new BasicNameValuePair("token", MyApplication.getInstance().getCurrentUser().token));
			paramss.add(new BasicNameValuePair("terminalType", "2"));
			dialog = new CustomProgressDialog(MainActivity.this, "正在加载中",R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				System.out.println("app_checkTokenLogin");
				SimpleClient.getHttpClient();
				String response = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(response);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo_ = new JSONObject(serverReturn);
					String userId = jo_.getString("userId");
					String address = jo_.getString("address");
					String userName = jo_.getString("userName");
					String mobilePhone = jo_.getString("mobilePhone");
					String loginName = jo_.getString("loginName");
					String persId = jo_.getString("persId");
					String token = jo_.getString("token");
					String icon = jo_.getString("icon");
					// realName is optional; a missing key leaves "".
					String realName = "";
					try
					{
						realName = jo_.getString("realName");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					// cardNumber arrives as a string holding a JSON array and is parsed a second
					// time.
					JSONArray jo_a = new JSONArray(jo_.getString("cardNumber"));
					String[] cardNumber = new String[jo_a.length()];
					for (int i = 0; i < jo_a.length(); i++) {
						cardNumber[i] = jo_a.getString(i);
					}
					Data_user user = new Data_user(userId, address, userName,
							mobilePhone, loginName, cardNumber, persId, token,
							icon,"",realName);
					//登录成功后保存用户登录状态
					login_sp.edit().putString("t", token).commit();
					MyApplication.getInstance().setIsFirst(false);
					MyApplication.getInstance().setUser(user);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result2) {
			dialog.dismiss();
			if (result != 1) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}

	}
}
