/*
 * Shows the details of one YuYueRecord passed in the starting Intent. It fills layout ll1 when the
 * record's product type is "32" and layout ll2 for any other type. The Intent's "flag" string
 * decides whether a QR code image, loaded from the server by order number, is shown. When the
 * order state and comment flag are both "1", an Http_getComment task posts the record id and
 * parses the first comment of the reply. It fills the comment area of the chosen layout, using its
 * int flag (0 or 1) to pick the widgets. Tapping a comment picture opens ImagePagerActivity at
 * that picture's index.
 */
package com.mobile.health.activity.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.bean.YuYueRecord;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class YYJLDetailsActivity extends SupportActivity {

	/**
	 * record and flag are read from the Intent extras "record" and "flag" in onCreate, before any
	 * view is filled, and both decide what this screen shows.
	 */
	private YuYueRecord record = null;
	private String flag = "";
	private Button left;
	private TextView tv_title;
	
	private LinearLayout ll1;
	/**
	 * Widgets ending in 1 belong to layout ll1 and those ending in 2 to ll2; initView binds every
	 * one of them, but onCreate fills only one group per record.
	 */
	private TextView tv_orderNumber1,tv_addTime1,tv_merchantName1,tv_productName1,tv_count1,tv_hours1,tv_totalMoney1,tv_resultMessage1;
	private RelativeLayout rl_QRCode1;
	private ImageView iv_QRCode1;
	private LinearLayout ll_comment1;
	private TextView tv_userName1,tv_time1,tv_content1;
	private ImageView iv_userIcon1;
	private ImageView iv_picUrls11,iv_picUrls12,iv_picUrls13,iv_picUrls14;
	/**
	 * Holds the four picture views of comment area 1 in order, so list1.get(i) shows picUrls entry
	 * i, and i is also the position passed to imageBrower.
	 */
	private List<ImageView> list1;
	
	private LinearLayout ll2;
	private TextView tv_orderNumber2,tv_addTime2,tv_merchantName2,tv_productName2,tv_keshi2,tv_consumeTime2,tv_pname2,tv_totalMoney2,tv_resultMessage2;
	private LinearLayout ll_keshi2,ll_yisheng2;
	private TextView tv_yisheng2;
	private RelativeLayout rl_QRCode2;
	private ImageView iv_QRCode2;
	private LinearLayout ll_comment2;
	private TextView tv_userName2,tv_time2,tv_content2;
	private ImageView iv_userIcon2;
	private ImageView iv_picUrls21,iv_picUrls22,iv_picUrls23,iv_picUrls24;
	private List<ImageView> list2;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yyjl_details);
		
		Intent intent = getIntent();
		try 
		{
			// Both extras must be supplied by the starting screen, because every branch below
			// reads record and flag.
			record = (YuYueRecord) intent.getSerializableExtra("record");
			flag = intent.getStringExtra("flag");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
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
		tv_title.setText("");
		
		// initView has to run before the branch below, since that branch writes to the widget
		// fields initView binds.
		initView();
		
		// Product type "32" chooses layout ll1, which has count and hours rows; every other type
		// goes to ll2.
		if(record.getProductType().equals("32"))
		{
			ll1.setVisibility(View.VISIBLE);
			tv_orderNumber1.setText(record.getOrderNumber());
			tv_addTime1.setText(record.getAddTime());
			tv_merchantName1.setText(record.getMerchantName());
			tv_productName1.setText(record.getProductName());
			tv_count1.setText(record.getCount());
			tv_hours1.setText(record.getHours());
			tv_totalMoney1.setText(record.getTotalMoney());
			tv_resultMessage1.setText(record.getResultMessage());
			
			// The QR code row is shown only when flag equals 消费. Its image URL is Config.URL plus
			// app_getReserveQRCode?orderNumber= and the order number, so order 123 gives
			// ...app_getReserveQRCode?orderNumber=123.
			if(flag.equals("消费"))
			{
				rl_QRCode1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Config.URL+"app_getReserveQRCode?orderNumber="+record.getOrderNumber(), iv_QRCode1);
			}
			
			// The comment area is shown and fetched only when both order state and comment flag
			// are "1"; task flag 0 makes onPostExecute fill the widgets ending in 1.
			if(record.getOrderState().equals("1") && record.getCommentFlag().equals("1"))
			{
				ll_comment1.setVisibility(View.VISIBLE);
				Http_getComment task = new Http_getComment(record.getId(),0);
				task.execute();
			}
		}
		else
		{
			// In ll2 the ll_keshi2 and ll_yisheng2 rows are made visible only by the type "12" and
			// "11" checks below; other types leave them as laid out.
			ll2.setVisibility(View.VISIBLE);
			tv_orderNumber2.setText(record.getOrderNumber());
			tv_addTime2.setText(record.getAddTime());
			tv_merchantName2.setText(record.getMerchantName());
			tv_productName2.setText(record.getProductName());
			
			if(record.getProductType().equals("12")) //科室需要显示
			{
				ll_keshi2.setVisibility(View.VISIBLE);
				tv_keshi2.setText(record.getKeshi());
			}
			if(record.getProductType().equals("11")) //科室和医生都显示
			{
				ll_keshi2.setVisibility(View.VISIBLE);
				tv_keshi2.setText(record.getKeshi());
				ll_yisheng2.setVisibility(View.VISIBLE);
				tv_yisheng2.setText(record.getDoctorName());
			}
			tv_consumeTime2.setText(record.getConsumeTime());
			tv_pname2.setText(record.getPname());
			tv_totalMoney2.setText(record.getTotalMoney());
			tv_resultMessage2.setText(record.getResultMessage());
			
			if(flag.equals("消费"))
			{
				rl_QRCode2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(Config.URL+"app_getReserveQRCode?orderNumber="+record.getOrderNumber(), iv_QRCode2);
			}
			
			if(record.getOrderState().equals("1") && record.getCommentFlag().equals("1"))
			{
				ll_comment2.setVisibility(View.VISIBLE);
				// Task flag 1 makes onPostExecute fill the comment widgets ending in 2.
				Http_getComment task = new Http_getComment(record.getId(),1);
				task.execute();
			}
		}
	}
	
	
	
	
	/**
	 * Binds every widget of both layouts by id, so the layout must contain all of these ids. list1
	 * and list2 are filled in the order 1 to 4, and that order decides which view shows which
	 * picture.
	 */
	private void initView() 
	{
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		tv_orderNumber1 = (TextView) findViewById(R.id.tv_orderNumber1);
		tv_addTime1 = (TextView) findViewById(R.id.tv_addTime1);
		tv_merchantName1 = (TextView) findViewById(R.id.tv_merchantName1);
		tv_productName1 = (TextView) findViewById(R.id.tv_productName1);
		tv_count1 = (TextView) findViewById(R.id.tv_count1);
		tv_hours1 = (TextView) findViewById(R.id.tv_hours1);
		tv_totalMoney1 = (TextView) findViewById(R.id.tv_totalMoney1);
		tv_resultMessage1 = (TextView) findViewById(R.id.tv_resultMessage1);
		rl_QRCode1 = (RelativeLayout) findViewById(R.id.rl_QRCode1);
		iv_QRCode1 = (ImageView) findViewById(R.id.iv_QRCode1);
		ll_comment1 = (LinearLayout) findViewById(R.id.ll_comment1);
		tv_userName1 = (TextView) findViewById(R.id.tv_userName1);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_content1 = (TextView) findViewById(R.id.tv_content1);
		iv_userIcon1 = (ImageView) findViewById(R.id.iv_userIcon1);
		list1 = new ArrayList<ImageView>();
		iv_picUrls11 = (ImageView) findViewById(R.id.iv_picUrls11);
		iv_picUrls12 = (ImageView) findViewById(R.id.iv_picUrls12);
		iv_picUrls13 = (ImageView) findViewById(R.id.iv_picUrls13);
		iv_picUrls14 = (ImageView) findViewById(R.id.iv_picUrls14);
		list1.add(iv_picUrls11);
		list1.add(iv_picUrls12);
		list1.add(iv_picUrls13);
		list1.add(iv_picUrls14);
		
		
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		tv_orderNumber2 = (TextView) findViewById(R.id.tv_orderNumber2);
		tv_addTime2 = (TextView) findViewById(R.id.tv_addTime2);
		tv_merchantName2 = (TextView) findViewById(R.id.tv_merchantName2);
		tv_productName2 = (TextView) findViewById(R.id.tv_productName2);
		ll_keshi2 = (LinearLayout) findViewById(R.id.ll_keshi2);
		tv_keshi2 = (TextView) findViewById(R.id.tv_keshi2);
		ll_yisheng2 = (LinearLayout) findViewById(R.id.ll_yisheng2);
		tv_yisheng2 = (TextView) findViewById(R.id.tv_yisheng2);
		tv_consumeTime2 = (TextView) findViewById(R.id.tv_consumeTime2);
		tv_pname2 = (TextView) findViewById(R.id.tv_pname2);
		tv_totalMoney2 = (TextView) findViewById(R.id.tv_totalMoney2);
		tv_resultMessage2 = (TextView) findViewById(R.id.tv_resultMessage2);
		rl_QRCode2 = (RelativeLayout) findViewById(R.id.rl_QRCode2);
		iv_QRCode2 = (ImageView) findViewById(R.id.iv_QRCode2);
		ll_comment2 = (LinearLayout) findViewById(R.id.ll_comment2);
		tv_userName2 = (TextView) findViewById(R.id.tv_userName2);
		tv_time2 = (TextView) findViewById(R.id.tv_time2);
		tv_content2 = (TextView) findViewById(R.id.tv_content2);
		iv_userIcon2 = (ImageView) findViewById(R.id.iv_userIcon2);
		list2 = new ArrayList<ImageView>();
		iv_picUrls21 = (ImageView) findViewById(R.id.iv_picUrls21);
		iv_picUrls22 = (ImageView) findViewById(R.id.iv_picUrls22);
		iv_picUrls23 = (ImageView) findViewById(R.id.iv_picUrls23);
		iv_picUrls24 = (ImageView) findViewById(R.id.iv_picUrls24);
		list2.add(iv_picUrls21);
		list2.add(iv_picUrls22);
		list2.add(iv_picUrls23);
		list2.add(iv_picUrls24);
		
		
	}
	
	
	/**
	 * onPreExecute adds the reserveId parameter and shows a progress dialog. doInBackground posts
	 * and parses the reply on a worker thread into the fields below. onPostExecute then writes
	 * those fields into the widgets chosen by flag on the UI thread. The int flag here hides the
	 * activity's String flag inside this class.
	 */
	class Http_getComment extends AsyncTask<Void, Void, Void>
	{
		String url = Config.URL+"app_getReserveCommentList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message = "";
		/**
		 * result starts at 0, and onPostExecute fills the widgets only when it is 1; any other
		 * value shows message in a toast.
		 */
		int result = 0;
		String serverReturn = "";
		int flag;
		String reserveId;
		
		String userName;
		String userIcon;
		String addTime;
		String content;
		List<String> picUrls;
		
		public Http_getComment(String reserveId,int flag)
		{
			this.reserveId = reserveId;
			this.flag = flag;
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("reserveId", reserveId));
			dialog = new CustomProgressDialog(YYJLDetailsActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				// A network or JSON error sets result back to 0, so onPostExecute shows the failure
				// message.
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				
				// Only a result of 1 leads to parsing serverReturn again as JSON. The comment is
				// taken from element 0 of its datas array, so an empty array throws and ends in
				// the catch below.
				if(result==1)
				{
					jo = new JSONObject(serverReturn);
					JSONArray arr = jo.getJSONArray("datas");
					jo = arr.getJSONObject(0);
					
					userName = jo.getString("userName");
					userIcon = jo.getString("userIcon");
					addTime = jo.getString("addTime");
					content = jo.getString("content");
					
					// picUrls keeps the server's order, which becomes the order of the picture
					// views and the index passed to the image viewer.
					JSONArray arr2 = jo.getJSONArray("picUrls");
					picUrls = new ArrayList<String>();
					for(int i = 0; i < arr2.length(); i++)
					{
						picUrls.add(arr2.getString(i));
					}
				}
				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// The dialog is dismissed on both success and failure before any widget is touched.
			dialog.dismiss();
			if(this.result == 1)
			{
				if(flag == 0)
				{
					tv_userName1.setText(userName);
					tv_time1.setText(addTime);
					tv_content1.setText(content);
					ImageLoader.getInstance().displayImage(userIcon, iv_userIcon1);
					// Entry i is shown in list1's view i, which is then made visible; list1 holds
					// four views, one per picture slot.
					for(int i = 0; i < picUrls.size(); i++)
					{
						list1.get(i).setVisibility(View.VISIBLE);
						// j is a final copy of i so the anonymous listener can capture it; tapping
						// the second picture (i = 1) opens the viewer at index 1.
						final int j = i;
						list1.get(j).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
								// At tap time the listener copies every URL into a new array, so
								// with three URLs the pager gets an array of length 3 and the
								// tapped index.
								String[] urls = new String[picUrls.size()];
								for(int i = 0; i < picUrls.size(); i++)
								{
									urls[i] = picUrls.get(i);
								}
								imageBrower(j, urls);
							}
						});
						ImageLoader.getInstance().displayImage(picUrls.get(i), list1.get(i));
					}
				}
				else
				{
					tv_userName2.setText(userName);
					tv_time2.setText(addTime);
					tv_content2.setText(content);
					ImageLoader.getInstance().displayImage(userIcon, iv_userIcon2);
					// Same steps as the flag 0 branch, using list2 and the widgets ending in 2.
					for(int i = 0; i<picUrls.size(); i++)
					{
						list2.get(i).setVisibility(View.VISIBLE);
						final int j = i;
						list2.get(j).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
								String[] urls = new String[picUrls.size()];
								for(int i = 0; i < picUrls.size(); i++)
								{
									urls[i] = picUrls.get(i);
								}
								imageBrower(j, urls);
							}
						});
						ImageLoader.getInstance().displayImage(picUrls.get(i), list2.get(i));
					}
				}
			}
			else
			{
				// On failure the toast shows the server's message, or the fixed failure text set
				// in doInBackground's catch.
				Toast.makeText(YYJLDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	
	/**
	 * Starts ImagePagerActivity with the whole URL array under "image_urls" and the starting
	 * position under "image_index".
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(YYJLDetailsActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}


	
	
}
