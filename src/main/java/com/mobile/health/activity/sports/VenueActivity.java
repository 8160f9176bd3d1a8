/*
 * Shows a sports venue screen: onCreate puts a detail header above a comment ListView and starts
 * Http_getVenueDetail with the intent's venueId. When that task succeeds, it fills the header,
 * adds photo and product grids, and loads the first product through Http_getProductInfo. The
 * product grid's adapter is given productInfoHandler, whose message 0 loads the Product in msg.obj
 * the same way. Each product load replaces the comment list and sets currentProductId, and a
 * footer pull runs Http_getCommentList to append the page after the last shown comment. All three
 * tasks post form pairs to Config.URL endpoints, read a JSON envelope of result, message and
 * serverReturn in the background, and touch views only in onPostExecute.
 */
package com.mobile.health.activity.sports;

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
import android.view.WindowManager;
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
import com.mobile.health.activity.health.DetailsHtmlActivity;
import com.mobile.health.activity.sports.adapter.CommentAdapter;
import com.mobile.health.activity.sports.adapter.GridViewAdapter_date;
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
 * Implements the footer listener so a pull at the bottom of loadMoreView calls onFooterRefresh,
 * which pages in more comments for the product now shown.
 */
public class VenueActivity extends SupportActivity implements LoadMoreSlideView.OnFooterRefreshListener {
	private Button left;
	private TextView tv_title;

	/**
	 * The header scrolls above the comments in the same ListView; its child views stay empty until
	 * the venue and product tasks fill them.
	 */
	private View headview;
	private LinearLayout ll_details1;
	private LinearLayout ll_details2;
	private TextView tv_count;
	private ListView lv;
	private LoadMoreSlideView loadMoreView;
	/**
	 * Shared by reference with commentAdapter: the tasks clear, fill or append this same instance
	 * and then notify the adapter, so assigning a new list here would detach it from what is
	 * displayed.
	 */
	private List<Comment> commentList;
	private CommentAdapter commentAdapter;
	private String currentProductId;// 产品ID，用来获取更多评论

	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_orderCount;
	private TextView tv_productName;
	private TextView tv_productDescription;
	private TextView tv_time;
	private TextView tv_phone;
	private TextView tv_address;
	private TextView tv_description;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venue);

		// Must be built before Http_getVenueDetail shows the venue icon, which reads it; one
		// placeholder covers loading, empty URI and failure, and corners are rounded by 6.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian).showImageOnFail(R.drawable.image_tupian)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6)).build();

		// Passed unchanged as the merchantId form value of the detail request; nothing here checks
		// it for null.
		String venueId = getIntent().getStringExtra("venueId");

		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("健身场馆");

		headview = LayoutInflater.from(this).inflate(R.layout.headview_venue, null);
		iv_icon = (ImageView) headview.findViewById(R.id.iv_icon);
		tv_name = (TextView) headview.findViewById(R.id.tv_name);
		tv_orderCount = (TextView) headview.findViewById(R.id.tv_orderCount);
		ll_details1 = (LinearLayout) headview.findViewById(R.id.ll_details1);
		tv_productName = (TextView) headview.findViewById(R.id.tv_productName);
		tv_productDescription = (TextView) headview.findViewById(R.id.tv_productDescription);
		tv_time = (TextView) headview.findViewById(R.id.tv_time);
		tv_phone = (TextView) headview.findViewById(R.id.tv_phone);
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly with whatever number is shown, which is
				// empty until the venue detail task sets it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tv_phone.getText().toString()));
				startActivity(intent);
			}
		});
		tv_address = (TextView) headview.findViewById(R.id.tv_address);
		tv_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (tv_address.getTag() == null) {// 场馆详情未加载
					return;
				}
				// The tag is "longitude,latitude" as built in Http_getVenueDetail.onPostExecute,
				// e.g. "116.4,39.9", or "0,0" when the server gave no usable coordinates.
				Intent intent=new Intent(VenueActivity.this,MapActivity.class);
				intent.putExtra("coordinates", tv_address.getTag().toString());
				startActivity(intent);
			}
		});
		ll_details2 = (LinearLayout) headview.findViewById(R.id.ll_details2);
		tv_description = (TextView) headview.findViewById(R.id.tv_description);
		tv_count = (TextView) headview.findViewById(R.id.tv_count);

		loadMoreView = (LoadMoreSlideView) findViewById(R.id.refreshView);
		loadMoreView.setOnFooterRefreshListener(this);
		lv = (ListView) findViewById(R.id.lv);
		commentList = new ArrayList<Comment>();
		commentAdapter = new CommentAdapter(this, commentList);
		// The header is added before setAdapter; on older platform versions ListView refuses
		// headers added after an adapter is set.
		lv.addHeaderView(headview);
		lv.setAdapter(commentAdapter);
		
		// Starts the load chain: venue details first, then the first product's info and comments
		// from its onPostExecute.
		Http_getVenueDetail ht = new Http_getVenueDetail(venueId);
		ht.execute();
	}

	@Override
	public void onFooterRefresh(LoadMoreSlideView view) {
		// Paging is keyed by the id of the last comment shown, e.g. ids 31 down to 22 give lastId
		// "22" and pageSize "10". With no comments there is nothing to page after, so the footer
		// is closed at once.
		if (commentList.size() > 0) {
			Http_getCommentList hl = new Http_getCommentList(currentProductId, commentList.get(commentList.size() - 1).getId(),
					"10");
			hl.execute();
		} else {
			loadMoreView.onFooterRefreshComplete();
		}
	}

	/**
	 * Fetches one venue's details and product list; each instance holds its own parameters and
	 * parse results and is executed once.
	 */
	class Http_getVenueDetail extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getMerchantDetail";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		/**
		 * Starts at 0 so any path that does not reach a server result of 1 counts as failure in
		 * onPostExecute.
		 */
		int result = 0;
		String serverReturn = "";

		String merchantId;
		Venue venue;
		List<Product> productList;

		public Http_getVenueDetail(String merchantId) {
			super();
			this.merchantId = merchantId;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("merchantId", merchantId));
			dialog = new CustomProgressDialog(VenueActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// Only a result of 1 is parsed; otherwise the server's message is kept for the
				// toast.
				if (result == 1) {
					System.out.println("场馆详情=" + serverReturn);
					JSONObject jo1 = new JSONObject(serverReturn);
					venue = new Venue();
					venue.setId(String.valueOf(jo1.getInt("id")));
					venue.setName(jo1.getString("name"));
					venue.setAddress(jo1.getString("address"));
					venue.setIcon(jo1.getString("icon"));
					venue.setMinConsume(jo1.getString("minConsume"));
					venue.setBeginTime(jo1.getString("beginTime"));
					venue.setEndTime(jo1.getString("endTime"));
					venue.setReservePhone(jo1.getString("reservePhone"));
					venue.setOrderCount(jo1.getString("orderCount"));
					// Coordinates are optional: a missing or non-numeric value becomes "0" instead
					// of failing the whole venue.
					try {
						venue.setLongitude(String.valueOf(jo1.getDouble("longitude")));
					} catch (Exception e) {
						e.printStackTrace();
						venue.setLongitude("0");
					}
					try {
						venue.setLatitude(String.valueOf(jo1.getDouble("latitude")));
					} catch (Exception e) {
						e.printStackTrace();
						venue.setLatitude("0");
					}
					// The viewMerchant URL under strMap is what ll_details2 later opens in
					// DetailsHtmlActivity.
					venue.setViewMerchant(jo1.getJSONObject("strMap").getString("viewMerchant"));
					venue.setDescription(jo1.getString("description"));

					List<String> list = new ArrayList<String>();
					JSONArray arr1 = jo1.getJSONArray("photoUrls");
					for (int i = 0; i < arr1.length(); i++) {
						list.add((String) arr1.get(i));
					}
					venue.setPhotoUrls(list);
					JSONArray arr2 = jo1.getJSONArray("products");
					productList = new ArrayList<Product>();
					for (int i = 0; i < arr2.length(); i++) {
						JSONObject jo2=arr2.getJSONObject(i);
						Product p = new Product();
						p.setId(String.valueOf(jo2.getInt("id")));
						p.setName(jo2.getString("name"));
						productList.add(p);
					}
					// Returning here keeps result 1. Any exception while parsing falls to the
					// catch, which resets result to 0 so onPostExecute shows a toast instead of
					// reading a half-built venue.
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissed before either branch so the dialog closes on success and failure alike.
			dialog.dismiss();
			if (this.result == 1) {
				ImageLoader.getInstance().displayImage(venue.getIcon(), iv_icon, options, animateFirstListener);
				tv_name.setText(venue.getName());
				tv_orderCount.setText("消费  "+venue.getOrderCount());
				tv_time.setText(venue.getBeginTime() + "-" + venue.getEndTime());
				tv_phone.setText(venue.getReservePhone());
				tv_address.setText(venue.getAddress());
				// Setting the tag is what enables the address click handler, which ignores clicks
				// while the tag is null.
				tv_address.setTag(venue.getLongitude()+","+venue.getLatitude());
				ll_details2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(VenueActivity.this, DetailsHtmlActivity.class);
						intent.putExtra("url", venue.getViewMerchant());
						startActivity(intent);
					}
				});
				tv_description.setText(venue.getDescription());

				WindowManager wm = getWindowManager();
				Display mDisplay = wm.getDefaultDisplay();
				// 列宽为屏幕宽度的1/4
				int COLUMNWIDTHPX = mDisplay.getWidth() / 4;
				// Built in code rather than inflated because its width depends on the number of
				// photos.
				GridView gridView = new GridView(VenueActivity.this);
				gridView.setColumnWidth(COLUMNWIDTHPX);
				gridView.setNumColumns(GridView.AUTO_FIT);
				gridView.setGravity(Gravity.CENTER);
				gridView.setPadding(5, 5, 5, 5);
				gridView.setBackgroundColor(Color.TRANSPARENT);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉默认点击背景变色效果

				// The grid is made exactly wide enough for one row: photos times a quarter of the
				// screen, plus 10 for the 5-pixel padding on each side. With a 1080-pixel screen
				// and 3 photos, columns are 270 and the width is 820, so AUTO_FIT fits 3 columns
				// in the 810 pixels left inside the padding.
				int widthImage = venue.getPhotoUrls().size() * COLUMNWIDTHPX;
				int widthGridview = widthImage + 10;
				ViewGroup.LayoutParams pa = new ViewGroup.LayoutParams(widthGridview, ViewGroup.LayoutParams.WRAP_CONTENT);// 你Gridview的父类视图的宽高
				gridView.setLayoutParams(pa);

				GridViewAdapter_photo adapter = new GridViewAdapter_photo(VenueActivity.this, venue.getPhotoUrls());
				gridView.setAdapter(adapter);
				LinearLayout ll_photo = (LinearLayout) headview.findViewById(R.id.ll_photo);
				// addView appends; this task is started only from onCreate, so the photo grid is
				// added once.
				ll_photo.addView(gridView);
				
				//给第一个服务项目获取相关信息，包括评论app_getProductInfo
				if (productList.size() > 0) {
					// Only the first product loads automatically. With no products, the product
					// section and comments stay empty and currentProductId stays null, while the
					// footer pull just closes because commentList is empty.
					Http_getProductInfo ht1=new Http_getProductInfo(productList.get(0));
					ht1.execute();
				}
				
				WindowManager wm1 = getWindowManager();
				Display mDisplay1 = wm1.getDefaultDisplay();
				// Product columns are half the screen width, e.g. 540 on a 1080-pixel screen, and
				// the width set below keeps all products in one row the same way as the photo
				// grid.
				int COLUMNWIDTHPX1 = mDisplay1.getWidth() / 2;
				GridView gv_product = new GridView(VenueActivity.this);
				gv_product.setColumnWidth(COLUMNWIDTHPX1);
				gv_product.setNumColumns(GridView.AUTO_FIT);
				gv_product.setGravity(Gravity.CENTER);
				gv_product.setPadding(5, 5, 5, 5);
				gv_product.setBackgroundColor(Color.TRANSPARENT);
				gv_product.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉默认点击背景变色效果

				int widthImage1 = productList.size() * COLUMNWIDTHPX1;
				int widthGridview1 = widthImage1 + 10;
				ViewGroup.LayoutParams pa1 = new ViewGroup.LayoutParams(widthGridview1, ViewGroup.LayoutParams.WRAP_CONTENT);// 你Gridview的父类视图的宽高
				gv_product.setLayoutParams(pa1);

				// The adapter is given productInfoHandler as its way to ask this activity to load
				// a product's info.
				GridViewAdapter_product gv = new GridViewAdapter_product(VenueActivity.this, productList,productInfoHandler);
				gv_product.setAdapter(gv);
				LinearLayout ll_product = (LinearLayout) headview.findViewById(R.id.ll_product);
				ll_product.addView(gv_product);

			} else {
				Toast.makeText(VenueActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * too, which is where AsyncTask.execute must be called.
	 */
	Handler productInfoHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message code 0 carries a Product in obj and loads its info, replacing the shown
			// comments; other codes are ignored.
			case 0:
				Product product=(Product)msg.obj;
				Http_getProductInfo ht=new Http_getProductInfo(product);
				ht.execute();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Loads one product's description, detail-page URL, first page of comments with their total,
	 * and the available dates.
	 */
	class Http_getProductInfo extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getProductInfo";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		Product product;
		String description;
		String viewProduct;
		String totalCount;
		List<Comment> comList;
		List<Map<String, String>> dateList;

		public Http_getProductInfo(Product product) {
			super();
			this.product = product;
			// Every product load rewrites currentProductId, so the footer paging in onFooterRefresh always
			// asks for more comments of the product whose comments are currently listed.
			currentProductId = product.getId();
		}

		@Override
		protected void onPreExecute() {
			// The product id is read here and in the constructor from the same Product, so the
			// request and currentProductId always name the same product.
			paramss.add(new BasicNameValuePair("productId", product.getId()));
			dialog = new CustomProgressDialog(VenueActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					description = jo1.getString("description");
					viewProduct = jo1.getString("viewProduct");
					// totalCount is the server's total for the header label, while datas holds
					// only the first page of comments.
					totalCount = jo1.getJSONObject("comments").getString("totalCount");
					JSONArray arr1 = jo1.getJSONObject("comments").getJSONArray("datas");
					comList = new ArrayList<Comment>();
					for (int i = 0; i < arr1.length(); i++) {
						JSONObject jo2 = arr1.getJSONObject(i);
						Comment comment = new Comment();
						comment.setId(String.valueOf(jo2.getInt("id")));
						comment.setContent(jo2.getString("content"));
						comment.setUserId(String.valueOf(jo2.getInt("userId")));
						comment.setUserName(jo2.getString("userName"));
						comment.setUserIcon(jo2.getString("userIcon"));
						comment.setAddTime(jo2.getString("addTime"));
						// A comment without a usable picUrls array keeps whatever pictures Comment
						// has by default; the rest of the comment is still added.
						try {
							JSONArray arr2 = jo2.getJSONArray("picUrls");
							List<String> picList = new ArrayList<String>();
							for (int j = 0; j < arr2.length(); j++) {
								picList.add((String) arr2.get(j));
							}
							comment.setPicUrls(picList);
						} catch (Exception e) {
							e.printStackTrace();
						}
						comList.add(comment);
					}
					// The key is spelled as the server sends it. Each day becomes a map with
					// wholeDate, weekofDay and monthAndDay, which GridViewAdapter_date receives
					// with the product.
					JSONArray arr2 = jo1.getJSONArray("avalableTimes");
					dateList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < arr2.length(); i++) {
						JSONObject jo2 = arr2.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("wholeDate", jo2.getString("wholeDate"));
						map.put("weekofDay", jo2.getString("weekofDay"));
						map.put("monthAndDay", jo2.getString("monthAndDay"));
						dateList.add(map);
					}

					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if (this.result == 1) {
				// The listener is replaced on each product load, so the section opens the detail
				// page of the product loaded last.
				ll_details1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(VenueActivity.this, DetailsHtmlActivity.class);
						intent.putExtra("url", viewProduct);
						startActivity(intent);
					}
				});
				tv_productName.setText("服务介绍");
				tv_productDescription.setText(description);

				WindowManager wm = getWindowManager();
				Display mDisplay = wm.getDefaultDisplay();
				// 列宽为屏幕宽度的1/4
				int COLUMNWIDTHPX = mDisplay.getWidth() / 4;
				GridView gridView = new GridView(VenueActivity.this);
				gridView.setColumnWidth(COLUMNWIDTHPX);
				gridView.setNumColumns(GridView.AUTO_FIT);
				gridView.setGravity(Gravity.CENTER);
				gridView.setPadding(5, 5, 5, 5);
				int backgroundColor = VenueActivity.this.getResources().getColor(R.color.gray_bg);
				gridView.setBackgroundColor(backgroundColor);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉默认点击背景变色效果

				// Same one-row sizing as the photo grid, counted in days: 7 dates on a 720-pixel
				// screen give 180-pixel columns and a width of 7 × 180 + 10 = 1270.
				int widthImage = dateList.size() * COLUMNWIDTHPX;
				int widthGridview = widthImage + 10;
				ViewGroup.LayoutParams pa = new ViewGroup.LayoutParams(widthGridview, ViewGroup.LayoutParams.WRAP_CONTENT);// 你Gridview的父类视图的宽高
				gridView.setLayoutParams(pa);

				GridViewAdapter_date adapter = new GridViewAdapter_date(VenueActivity.this, dateList,product);
				gridView.setAdapter(adapter);
				LinearLayout ll_date = (LinearLayout) headview.findViewById(R.id.ll_date);
				// This task can run many times for different products; without removeAllViews each
				// load would stack another date grid under the old ones.
				ll_date.removeAllViews();
				ll_date.addView(gridView);

				tv_count.setText("评论（" + totalCount + "）");
				// Clearing and refilling the shared list replaces the previous product's comments,
				// so a later footer pull pages after this product's last comment.
				commentList.clear();
				commentList.addAll(comList);
				commentAdapter.notifyDataSetChanged();

			} else {
				Toast.makeText(VenueActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches the next page of comments after lastId and appends it to the list already shown.
	 */
	class Http_getCommentList extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_getReserveCommentList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		String productId;
		/**
		 * Must be the id of the last comment currently listed; onFooterRefresh reads it from
		 * commentList.
		 */
		String lastId; // 上一页中最后一条评论的id
		String pageSize;
		List<Comment> comList;

		public Http_getCommentList(String productId, String lastId, String pageSize) {
			super();
			this.productId = productId;
			this.lastId = lastId;
			this.pageSize = pageSize;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("productId", productId));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			// pageSize travels as a string; onFooterRefresh always asks for "10".
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(VenueActivity.this, "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					// Only datas is read here; the total shown in the header is left as the
					// product load set it.
					JSONArray arr1 = new JSONObject(serverReturn).getJSONArray("datas");
					comList = new ArrayList<Comment>();
					for (int i = 0; i < arr1.length(); i++) {
						JSONObject jo2 = arr1.getJSONObject(i);
						Comment comment = new Comment();
						comment.setId(String.valueOf(jo2.getInt("id")));
						comment.setContent(jo2.getString("content"));
						comment.setUserId(String.valueOf(jo2.getInt("userId")));
						comment.setUserName(jo2.getString("userName"));
						comment.setUserIcon(jo2.getString("userIcon"));
						comment.setAddTime(jo2.getString("addTime"));
						try {
							JSONArray arr2 = jo2.getJSONArray("picUrls");
							List<String> picList = new ArrayList<String>();
							for (int j = 0; j < arr2.length(); j++) {
								picList.add((String) arr2.get(j));
							}
							comment.setPicUrls(picList);
						} catch (Exception e) {
							e.printStackTrace();
						}
						comList.add(comment);
					}
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// 先判断返回的code，正确后才执行下面的代码
			if (this.result == 1) {
				// Appended rather than replaced, keeping earlier pages in order above the new one.
				commentList.addAll(comList);
				commentAdapter.notifyDataSetChanged();
				// The footer is completed on success and failure alike; otherwise its loading
				// state would never end.
				loadMoreView.onFooterRefreshComplete();

			} else {
				Toast.makeText(VenueActivity.this, message, Toast.LENGTH_SHORT).show();
				loadMoreView.onFooterRefreshComplete();
			}
		}
	}

	/**
	 * 显示加载头像
	 */
	DisplayImageOptions options;
	/**
	 * One listener per activity, but it records shown URIs in a static list, so that record
	 * outlives this screen.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, shared by all instances in the process; it grows by one entry
		 * for each distinct image URI shown and is never cleared here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was shown, so no fade runs and the URI is not recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first display of a URI fades in over 500 ms; later displays of the same
				// URI, such as from the memory cache, appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
