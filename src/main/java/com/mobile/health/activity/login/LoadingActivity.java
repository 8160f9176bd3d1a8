/*
 * Shows a splash image that fades in over two seconds and, when the fade ends, decides where the
 * app goes next. If there is no network, control passes to Isnet.setNetworkMethod and the screen
 * stays. Otherwise the http_banben task posts to app_lastVersion and copies the returned ver and
 * path into static fields on Config. It runs UpdateManager only when the server reports result 1.
 * It then always leaves for LoginActivity or MainActivity, depending on MyApplication's first-run
 * flag. The order is fixed: onCreate, then initView, then the animation's end callback, then the
 * task, then navigation.
 */
package com.mobile.health.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mobile.health.R;
import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.config.Config;
import com.mobile.health.utils.Isnet;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.utils.UpdateManager;
import com.mobile.health.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 欢迎页面
 * 
 */
public class LoadingActivity extends SupportActivity {
	
	private ImageView loading = null;

	protected DisplayImageOptions options;
	
	//版本更新
	private UpdateManager banben;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		
		// Uses the loading drawable for the stub, empty-URI and failure images, caches on disc and
		// in memory, and decodes as RGB_565.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must be assigned before initView, which dereferences this view straight away.
		loading=(ImageView)findViewById(R.id.loading);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
    	JPushInterface.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		
    	JPushInterface.onPause(this);
	}
	
	private void initView(){
		loading.setBackgroundResource(R.drawable.loading);
		//透明渐变,实现淡入淡出的效果
	    AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f); 
	    loading.setAnimation(alphaAnimation); 
	    //初始化动画时间 
	    alphaAnimation.setDuration(2000);
	    loading.startAnimation(alphaAnimation);
	    // The end callback is the only trigger for the version check and navigation; the start and
	    // repeat callbacks do nothing.
	    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
				
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			public void onAnimationEnd(Animation animation) {

				// 先检测网络是否连接 
				if (!Isnet.isConn(LoadingActivity.this)) {			
					// Offline branch: no task runs, so nothing navigates away from this screen.
					Isnet.setNetworkMethod(LoadingActivity.this);
				}else {			
					http_banben task=new http_banben();
					task.execute();
				}

			}
		});
	    
	}

	/**
	 * result stays 0 unless the server's "result" field is parsed, so any early failure counts as
	 * a failed check.
	 */
	class http_banben extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_lastVersion";
		int result = 0;
		String message = "";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String serverReturn = "";
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("clientType", "1"));
			paramss.add(new BasicNameValuePair("platType", "1"));
			dialog = new CustomProgressDialog(LoadingActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				System.out.println(url+paramss);
				SimpleClient.getHttpClient();
				// Any exception from the request or the JSON parsing is caught below, leaving each
				// field as it was last set.
				String in = SimpleClient.doPost(url, paramss);
				
				Log.e("AAAAAAA", in);

				JSONObject jo = new JSONObject(in);	
				result=jo.getInt("result");
				message=jo.getString("message");

				serverReturn=jo.getString("serverReturn");
				JSONObject jo2 = new JSONObject(serverReturn);

				// Written into static fields on Config, so they are visible to any code that runs
				// after this task.
				Config.Version=jo2.getString("ver");
				Config.Path=jo2.getString("path");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// this.result is the task's field; the bare name result here is the Void parameter.
			if(this.result==1){
				banben= new UpdateManager(LoadingActivity.this);
				banben.checkUpdateInfo();
			}else{
				// A failed check only shows a toast; navigation below still runs.
				Toast.makeText(LoadingActivity.this, "版本检测失败，请下次注意更新！",Toast.LENGTH_SHORT).show();
			}
			//启动activity
			
			if (MyApplication.getInstance().getIsFirst()) {
				startActivity(new Intent(LoadingActivity.this,LoginActivity.class));
				finish();
			} else {
				Intent myIntent = new Intent();
				// "0" marks arrival without a fresh login, while LoginActivity sends "1".
				myIntent.putExtra("iflogin", "0");
				myIntent.setClass(LoadingActivity.this,MainActivity.class);
				startActivity(myIntent);
				finish();
			}
		}
	}
}
