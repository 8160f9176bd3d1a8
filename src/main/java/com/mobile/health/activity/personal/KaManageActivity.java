/*
 * Presents one of three card forms, chosen by the intent's flag extra, and posts the entered
 * fields to the app_bindCard, app_changeCardPasword or app_unbindCard endpoint through the
 * matching AsyncTask inner class. Each task adds its form fields as POST pairs in onPreExecute and
 * shows a progress dialog. doInBackground posts them through SimpleClient and reads message,
 * result and serverReturn from the JSON reply. onPostExecute closes the dialog, then finishes the
 * activity when result is 1 or shows the message as a toast. Each launch holds one mode, because
 * every init method rewires the same bt_send button.
 */
package com.mobile.health.activity.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class KaManageActivity extends SupportActivity{
	/**
	 * et_number and et_pwd serve both the bind and the unbind form. et_number1, et_pwd1 and
	 * et_newPwd belong only to the password form inside ll_pwd.
	 */
	private EditText et_number,et_pwd,et_newPwd,et_number1,et_pwd1;
	private Button bt_send,left;
	private TextView tv_title;
	private LinearLayout ll_bind,ll_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kamanage);
		// flag picks the form. number is read only by the password and unbind forms, which prefill
		// it. A flag matching none of the three strings leaves only the back button wired.
		String flag = getIntent().getStringExtra("flag");
		String number = getIntent().getStringExtra("number");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		if(flag.equals("绑定")){
			tv_title.setText("绑定卡号");
			initBindView();
		}else if(flag.equals("密码修改")){
			tv_title.setText("修改密码");
			initPasswordView(number);
		}else if(flag.equals("解绑")){
			tv_title.setText("解除绑定");
			initUnbindView(number);
		}
		
	}
	/**
	 * Shows ll_bind with an empty card field. It sends Http_bindCard an empty validateCode, since
	 * this form has no code input.
	 */
	private void initBindView(){
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		ll_bind.setVisibility(View.VISIBLE);
		
		et_number = (EditText) findViewById(R.id.et_number);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setText("绑定卡号");
		bt_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Field text is read at click time, so each tap sends what is typed then. Each tap
				// also builds a fresh task, because an AsyncTask instance can be executed only
				// once.
				Http_bindCard task = new Http_bindCard(et_number.getEditableText().toString(),et_pwd.getEditableText().toString(),
						"");
				task.execute();
			}
		});
	}
	/**
	 * Shows the ll_pwd form with the card number prefilled. The old and new passwords are sent
	 * exactly as typed, with no local check on them.
	 */
	private void initPasswordView(String number){
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
		ll_pwd.setVisibility(View.VISIBLE);
		
		et_number1 = (EditText) findViewById(R.id.et_number1);
		et_number1.setText(number);
		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_newPwd = (EditText) findViewById(R.id.et_newPwd);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setText("确定");
		bt_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Http_changePwd task = new Http_changePwd(et_number1.getEditableText().toString(),et_pwd1.getEditableText().toString(),
						et_newPwd.getEditableText().toString());
				task.execute();
			}
		});
	}
	/**
	 * Reuses the bind layout ll_bind and its two fields, but prefills the card number and points
	 * bt_send at Http_unbindCard. The bind and unbind modes therefore differ only in title, button
	 * text, prefill and task.
	 */
	private void initUnbindView(String number){
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		ll_bind.setVisibility(View.VISIBLE);
		
		et_number = (EditText) findViewById(R.id.et_number);
		et_number.setText(number);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setText("解除绑定");
		bt_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Http_unbindCard task = new Http_unbindCard(et_number.getEditableText().toString(),et_pwd.getEditableText().toString());
				task.execute();
			}
		});
	}
	/**
	 * Builds its parameters in onPreExecute on the UI thread. doInBackground writes the reply
	 * fields, and onPostExecute reads them back on the UI thread.
	 */
	class Http_bindCard extends AsyncTask<Void, Void, Void>{
		String cardNumber;//	卡号
		String password;//	卡密码
		String validateCode;//	验证码
		String url=Config.URL+"app_bindCard";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message="";
		int result=0;
		String serverReturn="";
		public Http_bindCard(String cardNumber,String password,String validateCode){
			this.cardNumber = cardNumber;
			this.password = password;
			this.validateCode = validateCode;
		}
		protected void onPreExecute(){
			paramss.add(new BasicNameValuePair("cardNumber", cardNumber));
			paramss.add(new BasicNameValuePair("password", password));
			paramss.add(new BasicNameValuePair("validateCode", validateCode));
			// The dialog is created here and dismissed first thing in onPostExecute, whichever way
			// the request ends.
			dialog=new CustomProgressDialog(KaManageActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		protected Void doInBackground(Void...arg0){
			// Any network or JSON failure before result is read leaves it at 0, and the toast then
			// says 请求失败.
			try{
				SimpleClient.getHttpClient();
				String in= SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				// With result 1, serverReturn must also parse as a JSON array, and the array
				// itself is discarded. A parse failure here replaces message in the catch, but
				// result keeps its value of 1, so onPostExecute still finishes the activity.
				if(result==1){
					new JSONArray(serverReturn);
				}			                
			}catch (Exception e) {
				e.printStackTrace();
				message = "请求失败";
			}
			return null;
		}
		
		protected void onPostExecute(Void arr){
			dialog.dismiss();
			// Only result 1 closes the screen. Any other value, including the 0 left by a request
			// that failed early, keeps the form open and toasts the server's message or the
			// failure text.
			if(result==1){
				finish();
			}else{
				Toast.makeText(KaManageActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Follows the same flow as Http_bindCard, sending the old password as password and the new one
	 * as newPassword. serverReturn is read here but not parsed further, so any reply with result 1
	 * finishes the activity.
	 */
	class Http_changePwd extends AsyncTask<Void, Void, Void>{
		String cardNumber;//	卡号
		String password;//	卡旧密码
		String newPassword;//	卡新密码
		String url=Config.URL+"app_changeCardPasword";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message="";
		int result=0;
		String serverReturn="";
		public Http_changePwd(String cardNumber,String password,String newPassword){
			this.cardNumber = cardNumber;
			this.password = password;
			this.newPassword = newPassword;
		}
		protected void onPreExecute(){
			paramss.add(new BasicNameValuePair("cardNumber", cardNumber));
			paramss.add(new BasicNameValuePair("password", password));
			paramss.add(new BasicNameValuePair("newPassword", newPassword));
			dialog=new CustomProgressDialog(KaManageActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		protected Void doInBackground(Void...arg0){
			try{
				SimpleClient.getHttpClient();
				String in= SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");		                
			}catch (Exception e) {
				e.printStackTrace();
				message = "请求失败";
			}
			return null;
		}
		
		protected void onPostExecute(Void arr){
			dialog.dismiss();
			if(result==1){
				finish();
			}else{
				Toast.makeText(KaManageActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Follows the same flow as Http_bindCard, with only the card number and password. As in that
	 * task, a result of 1 also requires serverReturn to parse as a JSON array.
	 */
	class Http_unbindCard extends AsyncTask<Void, Void, Void>{
		String cardNumber;//	卡号
		String password;//	卡密码
		String url=Config.URL+"app_unbindCard";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message="";
		int result=0;
		String serverReturn="";
		public Http_unbindCard(String cardNumber,String password){
			this.cardNumber = cardNumber;
			this.password = password;
		}
		protected void onPreExecute(){
			paramss.add(new BasicNameValuePair("cardNumber", cardNumber));
			paramss.add(new BasicNameValuePair("password", password));
			dialog=new CustomProgressDialog(KaManageActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		protected Void doInBackground(Void...arg0){
			try{
				SimpleClient.getHttpClient();
				String in= SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				if(result==1){
					new JSONArray(serverReturn);
				}			                
			}catch (Exception e) {
				e.printStackTrace();
				message = "请求失败";
			}
			return null;
		}
		
		protected void onPostExecute(Void arr){
			dialog.dismiss();
			if(result==1){
				finish();
			}else{
				Toast.makeText(KaManageActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
