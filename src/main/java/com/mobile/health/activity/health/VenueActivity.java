/*
 * Shows one medical institution's page: a header with icon, name, order count, hours, phone,
 * address, description, a photo grid and a product grid, above a list of comments for the selected
 * product. onCreate picks one of two start paths. With a sportType extra it searches merchants and
 * opens the first hit's detail; otherwise it loads the detail for the venueId extra. The detail
 * task fills the header and starts a product-info task for the first product, and
 * productInfoHandler starts the same task for any Product it is sent. Each product-info run sets
 * currentProductId and replaces the comments, and the footer appends later pages. Every task posts
 * form pairs, reads a JSON envelope of message, result and serverReturn, and treats result 1 as
 * success.
 */
package com.mobile.health.activity.health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.baidu.activity.MapActivity;
import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.health.adapter.GridViewAdapter_date;
import com.mobile.health.activity.sports.adapter.CommentAdapter;
import com.mobile.health.activity.sports.adapter.GridViewAdapter_photo;
import com.mobile.health.activity.sports.adapter.GridViewAdapter_product;
import com.mobile.health.bean.Comment;
import com.mobile.health.bean.Product;
import com.mobile.health.bean.Venue;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.LoadMoreSlideView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the footer listener so that pulling up on loadMoreView asks for the next page of
 * comments.
 */
public class VenueActivity extends SupportActivity implements LoadMoreSlideView.OnFooterRefreshListener {
	
	private Button left;
	private TextView tv_title;
	/**
	 * Holds every detail widget; it is added to the ListView as a header, so it scrolls with the
	 * comments, and the photo, product and date grids are added into its containers.
	 */
	private View headview;
	
	private ListView lv;
	private CommentAdapter commentAdapter;
	/**
	 * Backing list of commentAdapter, shared by the tasks: product-info replaces its contents,
	 * comment paging appends to it, and its last element's id is the paging cursor.
	 */
	private List<Comment> commentList;
	
	
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_orderCount;
	private LinearLayout ll_details1;
	private TextView tv_productName;
	private TextView tv_productDescription;
	private TextView tv_time;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_jianjie;
	private LinearLayout ll_details2;
	private TextView tv_description;
	private TextView tv_count;
	
	private LoadMoreSlideView loadMoreView;
	
	/**
	 * Set as soon as a product-info task is constructed, not when it succeeds; footer paging only
	 * reads it once commentList has entries, which only a product-info task can put there.
	 */
	private String currentProductId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue);
		
		// Must be built before any task runs because the detail task passes it when loading
		// iv_icon: one placeholder for loading, empty URI and failure, memory and disc caching,
		// and corners rounded with radius 6.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_tupian)
			.showImageForEmptyUri(R.drawable.image_tupian)
			.showImageOnFail(R.drawable.image_tupian)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(6))
			.build();
		
		// Which of these two extras is present decides the start path below.
		String venueId=getIntent().getStringExtra("venueId");//商家id
		String sportType=getIntent().getStringExtra("sportType");//运动类型
		
		left=(Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				VenueActivity.this.finish();
			}
		});
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("医疗机构");
		
		// Inflated without a parent because it is attached later through addHeaderView.
		headview=LayoutInflater.from(this).inflate(R.layout.headview_venue, null);//运动场所的头布局
		iv_icon=(ImageView) headview.findViewById(R.id.iv_icon);
		tv_name=(TextView) headview.findViewById(R.id.tv_name);
		tv_orderCount=(TextView) headview.findViewById(R.id.tv_orderCount);
		ll_details1=(LinearLayout) headview.findViewById(R.id.ll_details1);
		tv_productName=(TextView) headview.findViewById(R.id.tv_productName);
		tv_productDescription=(TextView) headview.findViewById(R.id.tv_productDescription);
		tv_time=(TextView) headview.findViewById(R.id.tv_time);
		tv_phone=(TextView) headview.findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials straight away rather than opening the dialer, using whatever
				// text the view shows, which the detail task sets to reservePhone.
				Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tv_phone.getText().toString()));
				startActivity(intent);
			}
		});
		
		tv_address=(TextView) headview.findViewById(R.id.tv_address);
		tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tag is set only when the detail task succeeds, as "longitude,latitude", or
				// "0,0" when the server sent no usable coordinates.
				if (tv_address.getTag() == null) {// 机构详情未加载
					return;
				}
				Intent intent=new Intent(VenueActivity.this,MapActivity.class);
				// The map screen receives the coordinates as one comma-joined string.
				intent.putExtra("coordinates", tv_address.getTag().toString());
				startActivity(intent);
			}
		});
		
		tv_jianjie=(TextView) headview.findViewById(R.id.tv_jianjie);
		tv_jianjie.setText("机构简介");
		ll_details2=(LinearLayout) headview.findViewById(R.id.ll_details2);
		tv_description=(TextView) headview.findViewById(R.id.tv_description);
		tv_count=(TextView) headview.findViewById(R.id.tv_count);
		
		loadMoreView=(LoadMoreSlideView) findViewById(R.id.refreshView);
		loadMoreView.setOnFooterRefreshListener(this);
		lv=(ListView) findViewById(R.id.lv);
		commentList=new ArrayList<Comment>();
		commentAdapter=new CommentAdapter(this, commentList);
		// Older Android versions reject a header added after setAdapter, so this order must stay.
		lv.addHeaderView(headview);
		lv.setAdapter(commentAdapter);
		
		// With sportType the search sends productType=sportType, type "1,2", empty areaId and
		// lastId and page size 10, then shows only the first result; without it the venueId extra
		// is loaded directly.
		if(sportType!=null){
			Http_getVenue task=new Http_getVenue("", "1,2", sportType, "", "10", 0);
			task.execute();
		}else{
			Http_getVenueDetail task=new Http_getVenueDetail(venueId);
			task.execute();
		}
		
	}

	/**
	 * This task fetches a merchant list page. Any network or JSON error is printed and sets
	 * result back to 0, so onPostExecute shows 请求失败 as a toast.
	 */
	class Http_getVenue extends AsyncTask<Void, Void, Void>{

		/**
		 * Endpoint for the filtered merchant search; only id, name, icon and areaName are read
		 * from each entry.
		 */
		String url=Config.URL+"app_getMerchantList";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		
		String message="";
		int result=0;
		String serverReturn="";
		
		List<Venue> list;
		String areaId,type,productType,lastId,pageSize;//搜索筛选的参数
		int flag;
		
		CustomProgressDialog dialog;
		
		public Http_getVenue(String areaId,String type,String productType,String lastId,String pageSize,int flag){
			this.areaId=areaId;
			this.type=type;
			this.productType=productType;
			this.lastId=lastId;
			this.pageSize=pageSize;
			this.flag=flag;
		}
		
		@Override
		protected void onPreExecute() {
			// Parameters are gathered on the UI thread before doInBackground posts them.
			paramss.add(new BasicNameValuePair("areaId", areaId));
			paramss.add(new BasicNameValuePair("type", type));
			paramss.add(new BasicNameValuePair("productType", productType));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog=new CustomProgressDialog(VenueActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost(url, paramss);
				JSONObject jo=new JSONObject(in);
				// A missing key makes getString or getInt throw, which the catch turns into result
				// 0; when the server itself answers with another result, its own message is what
				// the toast shows.
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				if(result==1){
					// serverReturn is itself a JSON string and has to be parsed a second time.
					JSONObject jo1=new JSONObject(serverReturn);
					JSONArray arr=jo1.getJSONArray("datas");
					list=new ArrayList<Venue>();
					for(int i=0;i<arr.length();i++){
						Venue  venue=new Venue();
						JSONObject jo2=arr.getJSONObject(i);
						// Ids arrive as numbers and are kept as strings, so 42 becomes "42".
						venue.setId(jo2.getInt("id")+"");
						venue.setName(jo2.getString("name"));
						venue.setIcon(jo2.getString("icon"));
						venue.setAreaName(jo2.getString("areaName"));
						list.add(venue);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if(result==1){
				// Only the first venue's id is used, to chain a detail request; an empty page
				// shows a notice whose OK button closes the activity.
				if(list.size()!=0){
					Http_getVenueDetail task=new Http_getVenueDetail(list.get(0).getId());
					task.execute();
				}else{
					new AlertDialog.Builder(VenueActivity.this)
					.setTitle("提示")
					.setMessage("暂无此商品！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							finish();
						}
					})
					.show();
				}
			}else{
				Toast.makeText(VenueActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Loads one merchant by merchantId, fills the header, builds the photo and product grids, and
	 * chains a product-info request for the first product.
	 */
	class Http_getVenueDetail extends AsyncTask<Void, Void, Void>{

		String url=Config.URL+"app_getMerchantDetail";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		
		String message="";
		int result=0;
		String serverReturn="";
		
		Venue venue;
		List<Product> productList;
		
		String merchantId;
		
		CustomProgressDialog dialog;
		
		public Http_getVenueDetail(String merchantId){
			this.merchantId=merchantId;
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("merchantId", merchantId));
			dialog=new CustomProgressDialog(VenueActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				if(result==1){
					JSONObject jo1=new JSONObject(serverReturn);
					venue=new Venue();
					venue.setId(jo1.getInt("id")+"");
					venue.setName(jo1.getString("name"));
					venue.setAddress(jo1.getString("address"));
					venue.setIcon(jo1.getString("icon"));
					venue.setOrderCount(jo1.getInt("orderCount")+"");
					venue.setMinConsume(jo1.getString("minConsume"));
					venue.setBeginTime(jo1.getString("beginTime"));
					venue.setEndTime(jo1.getString("endTime"));
					venue.setReservePhone(jo1.getString("reservePhone"));
					
					// Coordinates sit in their own try so that a missing or non-numeric longitude
					// or latitude falls back to "0" instead of failing the whole detail.
					try {
						venue.setLongitude(jo1.getDouble("longitude")+"");
						venue.setLatitude(jo1.getDouble("latitude")+"");
					} catch (Exception e) {
						e.printStackTrace();
						venue.setLongitude("0");
						venue.setLatitude("0");
					}
					
					// viewMerchant comes from the nested strMap object and is the url opened in
					// DetailsHtmlActivity when ll_details2 is tapped.
					JSONObject jo2=jo1.getJSONObject("strMap");
					venue.setViewMerchant(jo2.getString("viewMerchant"));
					venue.setDescription(jo1.getString("description"));
					List<String> list=new ArrayList<String>();
					JSONArray arr1=jo1.getJSONArray("photoUrls");
					for(int i=0;i<arr1.length();i++){
						// Each photo entry is cast to String; any other element type throws, and
						// the outer catch fails the whole request.
						list.add((String) arr1.get(i));
					}
					venue.setPhotoUrls(list);
					JSONArray arr2=jo1.getJSONArray("products");
					productList=new ArrayList<Product>();
					for(int i=0;i<arr2.length();i++){
						JSONObject jo3=arr2.getJSONObject(i);
						Product p=new Product();
						p.setId(jo3.getInt("id")+"");
						p.setName(jo3.getString("name"));
						p.setType(jo3.getString("type"));
						// Each product takes the merchant id and name from this request rather
						// than from its own JSON entry.
						p.setMerchantId(merchantId);
						p.setMerchantName(jo1.getString("name"));
						productList.add(p);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if(result==1){
				// animateFirstListener fades the icon in only the first time its URI is shown.
				ImageLoader.getInstance().displayImage(venue.getIcon(), iv_icon, options, animateFirstListener);
				tv_name.setText(venue.getName());
				tv_orderCount.setText("消费 "+venue.getOrderCount());
				tv_time.setText(venue.getBeginTime()+"-"+venue.getEndTime());
				tv_phone.setText(venue.getReservePhone());
				tv_address.setText(venue.getAddress());
				// This tag is what enables the address tap handler set up in onCreate.
				tv_address.setTag(venue.getLongitude()+","+venue.getLatitude());
				
				ll_details2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(VenueActivity.this, DetailsHtmlActivity.class);
						intent.putExtra("url", venue.getViewMerchant());
						startActivity(intent);
					}
				});
				tv_description.setText(venue.getDescription());
				
				//GridViewPhoto
				Display mDisplay=getWindowManager().getDefaultDisplay();
				// Column width is a quarter of the screen. For a 1080 px screen and 5 photos the
				// width is 270*5+10 = 1360 px; after 5 px padding on each side 1350 px remain, so
				// AUTO_FIT lays out exactly 5 columns in one row. With no photos the grid is 10 px
				// wide.
				int COLUMNWIDTHPX=mDisplay.getWidth()/4;
				GridView gv_photo=new GridView(VenueActivity.this);
				gv_photo.setColumnWidth(COLUMNWIDTHPX);
				gv_photo.setNumColumns(GridView.AUTO_FIT);
				gv_photo.setGravity(Gravity.CENTER);
				gv_photo.setPadding(5, 5, 5, 5);
				gv_photo.setBackgroundColor(Color.TRANSPARENT);
				gv_photo.setSelector(new ColorDrawable(Color.TRANSPARENT));
				int width=COLUMNWIDTHPX*venue.getPhotoUrls().size()+10;
				ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
				gv_photo.setLayoutParams(params);
				GridViewAdapter_photo adapter=new GridViewAdapter_photo(VenueActivity.this, venue.getPhotoUrls());
				gv_photo.setAdapter(adapter);
				LinearLayout ll_photo=(LinearLayout) headview.findViewById(R.id.ll_photo);
				ll_photo.addView(gv_photo);
				
				//GridViewProduct
				// A merchant with no products has no first product to show.
				if(productList.size()!=0){
					// Loading the first product's info fills the date grid, product text and
					// comment list without a tap.
					Http_getProductInfo task=new Http_getProductInfo(productList.get(0));
					task.execute();
				}
				
				Display mDisplay1=getWindowManager().getDefaultDisplay();
				int COLUMNWIDTHPX1=mDisplay1.getWidth()/4;
				GridView gv_product=new GridView(VenueActivity.this);
				gv_product.setColumnWidth(COLUMNWIDTHPX1);
				gv_product.setNumColumns(GridView.AUTO_FIT);
				gv_product.setGravity(Gravity.CENTER);
				gv_product.setPadding(5, 5, 5, 5);
				gv_product.setBackgroundColor(Color.TRANSPARENT);
				gv_product.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// Same one-row sizing as the photo grid, one quarter-screen column per product.
				int width1=COLUMNWIDTHPX1*productList.size()+10;
				ViewGroup.LayoutParams params1=new ViewGroup.LayoutParams(width1,ViewGroup.LayoutParams.WRAP_CONTENT);
				gv_product.setLayoutParams(params1);
				// The adapter gets productInfoHandler so it can ask for a different product's
				// info.
				GridViewAdapter_product productAdapter=new GridViewAdapter_product(VenueActivity.this, productList,productInfoHandler);
				gv_product.setAdapter(productAdapter);
				LinearLayout ll_product=(LinearLayout) headview.findViewById(R.id.ll_product);
				ll_product.addView(gv_product);
			}else{
				Toast.makeText(VenueActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Created as an activity field, so it handles messages on the main thread; what 0 with a
	 * Product in obj starts a product-info request, and any other what is ignored.
	 */
	Handler productInfoHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Product p=(Product) msg.obj;
				Http_getProductInfo task1=new Http_getProductInfo(p);
				task1.execute();
				break;
			}
		}
	};
	
	/**
	 * Loads one product's description, detail url, comment count, first comment page and available
	 * dates, then redraws the product part of the header and replaces the comments.
	 */
	class Http_getProductInfo extends AsyncTask<Void, Void, Void>{

		String url=Config.URL+"app_getProductInfo";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		
		String message="";
		int result=0;
		String serverReturn="";
		
		String description;
		String viewProduct;
		String totalCount;
		List<Comment> comList;
		List<Map<String, String>> dateList;

		Product product;
		
		CustomProgressDialog dialog;
		
		public Http_getProductInfo(Product product){
			this.product=product;
			// Recorded here so the footer pages through the comments of the product most recently
			// requested.
			currentProductId=product.getId();
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("productId", product.getId()));
			dialog=new CustomProgressDialog(VenueActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				if(result==1){
					JSONObject jo1=new JSONObject(serverReturn);
					description=jo1.getString("description");
					viewProduct=jo1.getString("viewProduct");
					// totalCount is kept as the server's string and shown in tv_count, so "12"
					// reads 评论（12）.
					totalCount=jo1.getJSONObject("comments").getString("totalCount");
					JSONArray arr1=jo1.getJSONObject("comments").getJSONArray("datas");
					comList=new ArrayList<Comment>();
					for(int i=0;i<arr1.length();i++){
						JSONObject jo2=arr1.getJSONObject(i);
						Comment comment=new Comment();
						comment.setId(jo2.getInt("id")+"");
						comment.setContent(jo2.getString("content"));
						comment.setUserId(jo2.getInt("userId")+"");
						comment.setUserName(jo2.getString("userName"));
						comment.setUserIcon(jo2.getString("userIcon"));
						// picUrls has its own try, so a comment without a usable picture array is
						// still kept, just without pictures.
						try {
							JSONArray arr2=jo2.getJSONArray("picUrls");
							List<String> picList=new ArrayList<String>();
							for(int j=0;j<arr2.length();j++){
								picList.add((String) arr2.get(j));
							}
							comment.setPicUrls(picList);
						} catch (Exception e) {
							e.printStackTrace();
						}
						comList.add(comment);
					}
					// Each available time becomes a map of wholeDate, weekofDay and monthAndDay
					// strings for GridViewAdapter_date, which also receives the product.
					JSONArray arr2=jo1.getJSONArray("avalableTimes");
					dateList=new ArrayList<Map<String,String>>();
					for(int i=0;i<arr2.length();i++){
						JSONObject jo2=arr2.getJSONObject(i);
						Map<String, String> map=new HashMap<String, String>();
						map.put("wholeDate", jo2.getString("wholeDate"));
						map.put("weekofDay", jo2.getString("weekofDay"));
						map.put("monthAndDay", jo2.getString("monthAndDay"));
						dateList.add(map);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if(result==1){
				// The listener is replaced on every run, so it always opens the viewProduct of the
				// latest successful request.
				ll_details1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(VenueActivity.this, DetailsHtmlActivity.class);
						intent.putExtra("url", viewProduct);
						startActivity(intent);
					}
				});
				
				tv_productName.setText("服务介绍");
				tv_productDescription.setText(description);
				
				Display mDisplay=getWindowManager().getDefaultDisplay();
				int COLUMNWIDTHPX=mDisplay.getWidth()/4;
				GridView gv_date=new GridView(VenueActivity.this);
				gv_date.setColumnWidth(COLUMNWIDTHPX);
				gv_date.setNumColumns(GridView.AUTO_FIT);
				gv_date.setGravity(Gravity.CENTER);
				gv_date.setPadding(5, 5, 5, 5);
				gv_date.setBackgroundColor(Color.parseColor("#EFEFEF"));
				gv_date.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// Same sizing rule: on a 720 px screen with 7 dates, 180*7+10 = 1270 px, one row
				// of 7 columns.
				int width=COLUMNWIDTHPX*dateList.size()+10;
				ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT);
				gv_date.setLayoutParams(params);
				GridViewAdapter_date dateAdapter=new GridViewAdapter_date(VenueActivity.this, dateList, product);
				gv_date.setAdapter(dateAdapter);
				LinearLayout ll_date=(LinearLayout) headview.findViewById(R.id.ll_date);
				// Cleared first so that choosing another product replaces the date grid instead of
				// stacking a second one.
				ll_date.removeAllViews();
				ll_date.addView(gv_date);
				
				tv_count.setText("评论（"+totalCount+"）");
				// Replacing rather than appending restarts footer paging from this product's last
				// comment.
				commentList.clear();
				commentList.addAll(comList);
				commentAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(VenueActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	//ImageLoader
	
	DisplayImageOptions options;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in on its first successful load only; displayedImages is static and
	 * synchronized, so it is shared by all instances and grows by one entry per new URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load reports a null bitmap and is neither animated nor recorded, so a later
			// successful load still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 ms fade, then the URI is recorded so later displays of the same image
					// appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onFooterRefresh(LoadMoreSlideView view) {
		// The last comment's id is the cursor and 10 the page size; with no comments there is
		// nothing to page after, so the footer is just closed.
		if(commentList.size()>0){
			Http_getCommentList task=new Http_getCommentList(currentProductId, commentList.get(commentList.size()-1).getId(), "10");
			task.execute();
		}else{
			loadMoreView.onFooterRefreshComplete();
		}
	}
	
	
	/**
	 * This task fetches the next page of comments for currentProductId after lastId.
	 */
	class Http_getCommentList extends AsyncTask<Void, Void, Void>{
		
		/**
		 * Endpoint for comment pages; each entry is parsed the same way as in the product-info
		 * task.
		 */
		String url=Config.URL+"app_getReserveCommentList";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		
		String message="";
		int result=0;
		String serverReturn="";
		
		List<Comment> comList;
		
		String productId,lastId,pageSize;
		
		CustomProgressDialog dialog;
		
		public Http_getCommentList(String productId,String lastId,String pageSize){
			this.productId=productId;
			this.lastId=lastId;
			this.pageSize=pageSize;
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("productId", productId));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog=new CustomProgressDialog(VenueActivity.this, "正在加载中",R.anim.frame);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				// As in the other tasks, serverReturn is a JSON string parsed again below.
				serverReturn=jo.getString("serverReturn");
				if(result==1){
					JSONObject jo1=new JSONObject(serverReturn);
					JSONArray arr1=jo1.getJSONArray("datas");
					comList=new ArrayList<Comment>();
					for(int i=0;i<arr1.length();i++){
						JSONObject jo2=arr1.getJSONObject(i);
						Comment comment=new Comment();
						comment.setId(jo2.getInt("id")+"");
						comment.setContent(jo2.getString("content"));
						comment.setUserId(jo2.getInt("userId")+"");
						comment.setUserName(jo2.getString("userName"));
						comment.setUserIcon(jo2.getString("userIcon"));
						// A comment whose picUrls is missing or unreadable is kept without
						// pictures.
						try {
							JSONArray arr2=jo2.getJSONArray("picUrls");
							List<String> picList=new ArrayList<String>();
							for(int j=0;j<arr2.length();j++){
								picList.add((String) arr2.get(j));
							}
							comment.setPicUrls(picList);
						} catch (Exception e) {
							e.printStackTrace();
						}
						comList.add(comment);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if(result==1){
				// Results are appended to the existing list; an empty page adds nothing.
				commentList.addAll(comList);
				commentAdapter.notifyDataSetChanged();
				loadMoreView.onFooterRefreshComplete();
			}else{
				// Both branches end the footer refresh so its loading indicator never stays shown.
				loadMoreView.onFooterRefreshComplete();
				Toast.makeText(VenueActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
