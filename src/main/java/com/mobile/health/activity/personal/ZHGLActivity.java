/*
 * Lets the signed-in user view and edit the profile fields held in MyApplication's current user.
 * initData copies those fields into the views, skipping any that equal the text "null", and runs
 * on creation and again in onResume. The save button starts Http_userEdit, which posts the shown
 * values and, on result 1, writes them back into the current user. The other click targets open
 * the phone-number or password screens, or log out to LoginActivity after a confirmation dialog.
 */
package com.mobile.health.activity.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.login.LoginActivity;
import com.mobile.health.bean.Data_user;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A single onClick serves the save button, the two edit rows and the log-out button, switching on
 * the view id.
 */
public class ZHGLActivity extends SupportActivity implements OnClickListener {

	TextView title;
	Button left, right;
	
	TextView mobile;
	EditText name, shenfen, dizhi, nickName;
	Button tuichu;
	
	RelativeLayout xiugai_rl, xiugaizh_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhgl);
		initView();
		initData();
	}
	
	
	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("账户管理");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setText("保存");
		// right acts as the save button; its clicks reach onClick's R.id.right case.
		right.setTextColor(getResources().getColor(R.color.main_bg));
		mobile = (TextView) findViewById(R.id.mobile);
		name = (EditText) findViewById(R.id.name);
		shenfen = (EditText) findViewById(R.id.shenfen);
		dizhi = (EditText) findViewById(R.id.dizhi);
		nickName = (EditText) findViewById(R.id.nickName);
		tuichu = (Button) findViewById(R.id.tuichu);
		
		xiugai_rl = (RelativeLayout) findViewById(R.id.xiugai_rl);
		xiugaizh_rl = (RelativeLayout) findViewById(R.id.xiugaizh_rl);
		
		// These four views go to onClick below; the back button has its own listener, which only
		// finishes the screen.
		xiugai_rl.setOnClickListener(this);
		xiugaizh_rl.setOnClickListener(this);
		right.setOnClickListener(this);
		tuichu.setOnClickListener(this);
	}
	
	
	/**
	 * Each field is copied only when it isn't the literal string "null"; a user whose address is
	 * "null" leaves the dizhi box as laid out.
	 */
	private void initData() {
		if(!MyApplication.getInstance().getCurrentUser().mobilePhone.equals("null"))
		{
			mobile.setText(MyApplication.getInstance().getCurrentUser().mobilePhone);
		}
		if(!MyApplication.getInstance().getCurrentUser().userName.equals("null"))
		{
			nickName.setText(MyApplication.getInstance().getCurrentUser().userName);
		}
		if(!MyApplication.getInstance().getCurrentUser().persId.equals("null"))
		{
			shenfen.setText(MyApplication.getInstance().getCurrentUser().persId);
		}
		if(!MyApplication.getInstance().getCurrentUser().address.equals("null"))
		{
			dizhi.setText(MyApplication.getInstance().getCurrentUser().address);
		}
		if(!MyApplication.getInstance().getCurrentUser().realName.equals("null"))
		{
			name.setText(MyApplication.getInstance().getCurrentUser().realName);
		}
	}

	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		//保存
		case R.id.right:
				// The phone comes from the mobile TextView and iconPicId from the stored user, so
				// those two go back as shown or stored; the other four come from the edit boxes.
				Http_userEdit task = new Http_userEdit(mobile.getText().toString(),nickName.getText().toString(),
						shenfen.getText().toString(),dizhi.getText().toString(),
						MyApplication.getInstance().getCurrentUser().iconPicId,
						name.getText().toString());
				task.execute();
			break;
		//修改手机号
		case R.id.xiugaizh_rl:
				startActivity(new Intent(ZHGLActivity.this, XiuGaiZHActivity.class));
			break;
		//修改密码
		case R.id.xiugai_rl:
				startActivity(new Intent(ZHGLActivity.this, XGMMActivity.class));
			break;
			//退出
		case R.id.tuichu:
				new AlertDialog.Builder(this)
					.setMessage("是否确定退出该账号？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setClass(ZHGLActivity.this, LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									// setFlags replaces the flags added on the line above. The
									// login screen starts a new task in place of the old one, so
									// Back does not return to the logged-in screens, and the next
									// start asks for a login again.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
									// setIsFirst(true) is set on the application before the login
									// screen starts, and finish then closes this screen.
									MyApplication.getInstance().setIsFirst(true);
									startActivity(intent);
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;

		default:
			break;
		}
	}

	
	/**
	 * 保存帐号管理信息
	 * loginName 手机号
	 * userName 昵称
	 * persId 身份证号
	 * address 地址
	 * iconPicId 头像id
	 * realName 姓名
	 * result 1保存成功
	 */
	class Http_userEdit extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Posts the six constructor values to app_userEdit. onPreExecute builds the parameters on
		 * the UI thread from those copies, so later typing in the boxes does not change this
		 * request.
		 */
		String url = Config.URL+"app_userEdit";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		/**
		 * result starts at 0 and changes only when the reply's result field is read; onPostExecute
		 * treats any value but 1 as failure.
		 */
		int result = 0;
		String serverReturn = "";
		String loginName;
		String userName;
		String persId;
		String address;
		String icon;
		String realName;
		public Http_userEdit(String loginName, String userName, String persId, String address, String icon,
				String realName) {
			this.loginName = loginName;
			this.userName = userName;
			this.persId = persId;
			this.address = address;
			this.icon = icon;
			this.realName = realName;
		}
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("loginName", loginName));
			paramss.add(new BasicNameValuePair("userName", userName));
			paramss.add(new BasicNameValuePair("persId", persId));
			paramss.add(new BasicNameValuePair("address", address));
			paramss.add(new BasicNameValuePair("iconPicId", icon));
			paramss.add(new BasicNameValuePair("realName", realName));
			dialog = new CustomProgressDialog(ZHGLActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try 
			{
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// On a network or parsing error, message becomes the fixed failure text that
				// onPostExecute shows in a toast.
				message = "请求失败";
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if(this.result == 1)
			{
				Toast.makeText(ZHGLActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				// On success the current user object is changed in place and handed to setUser.
				// iconPicId is left as it is because icon was taken from this same user, and
				// mobilePhone is not touched.
				Data_user user = MyApplication.getInstance().getCurrentUser();
				user.userName = userName;
				user.loginName = loginName;
				user.realName = realName;
				user.persId = persId;
				user.address = address;
				MyApplication.getInstance().setUser(user);
			}
			else
			{
				Toast.makeText(ZHGLActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * Reloads the fields from the current user each time the screen comes back, for example after
	 * XiuGaiZHActivity or XGMMActivity closes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
}
