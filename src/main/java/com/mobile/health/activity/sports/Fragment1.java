/*
 * Builds a sports screen whose ListView header holds a paged grid of sports, a rotating banner and
 * two tabs that switch the list between venues and course labels shown two per row. Each block is
 * loaded by its own AsyncTask, which posts form parameters, parses a JSON envelope of message,
 * result and serverReturn, and updates the shared lists on the UI thread in onPostExecute. The
 * city button's tag holds the area id sent with sport and venue requests, and picking a city
 * reloads both. A pull-down refresh reloads sports, the banner and the active tab with flag 2, and
 * handler_refresh closes the header once all three have reported. A pull-up pages venues only, and
 * a Timer advances the banner every five seconds until onDestroy.
 */
package com.mobile.health.activity.sports;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.health.DetailsHtmlActivity;
import com.mobile.health.activity.sports.adapter.BannerPageAdapter;
import com.mobile.health.activity.sports.adapter.TuijianSportAdapter;
import com.mobile.health.activity.sports.adapter.TuijianSportPageAdapter;
import com.mobile.health.activity.sports.adapter.TuijianVenueAdapter;
import com.mobile.health.bean.City;
import com.mobile.health.bean.CourseSort;
import com.mobile.health.bean.Sport;
import com.mobile.health.bean.Venue;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.SlideViewForSport;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运动-推荐
 */

public class Fragment1 extends Fragment implements SlideViewForSport.OnHeaderRefreshListener, SlideViewForSport.OnFooterRefreshListener{

	private View rootView;
	private Button left;
	private ImageView iv_xiala;
	private TextView tv_title;
	private GridView gv_city;
	private ViewPager vp_sports,vp_banner;
	/**
	 * One GridView per page of up to eight sports, rebuilt by getGridView and handed to the sports
	 * pager adapter.
	 */
	private List<View> gridViewList_sport = new ArrayList<View>();
	private TuijianSportPageAdapter adapter_sport;
	private ImageView[] imgDots1; // 点
	private ImageView[] imgDots2; // 点
	private int dotCount1; // 点数
	/**
	 * Starts at 1 so the modulo in the banner page listener has a non-zero divisor before the
	 * first banner response sets the real count.
	 */
	private int dotCount2 = 1; // 点数	
	private View headview;
	private SlideViewForSport refreshView;
	/**
	 * Cache of course rows, each a map with "left" and "right" entries, kept so switching back to
	 * the course tab needs no new request.
	 */
	private List<Map<String, CourseSort>> courselist;
	/**
	 * Cache of loaded venues, grown by paging, so switching back to the venue tab needs no new
	 * request and the footer can find the last id.
	 */
	private List<Venue> venuelist;
	/**
	 * The list the ListView adapter actually shows; it holds Venue objects on the venue tab and
	 * course row maps on the course tab, and is refilled from the caches on each tab switch.
	 */
	private List<Object> adapterList;
	private int flag;//推荐场馆为0，推荐教程为1
	private TuijianVenueAdapter venueAdapter;
	private ListView lv;
	private Timer mTimer;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once in onCreate and returned here, so each view lookup and request
		// below happens before the fragment's view is attached.
		return rootView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (rootView == null) {
			// Inflated without a parent; the guard keeps one root view per fragment instance.
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fg1, null, false);
		}
		initRefreshView();//加载刷新控件
		gv_city = (GridView) rootView.findViewById(R.id.gv_city);
		gv_city.setSelector(new ColorDrawable(Color.TRANSPARENT));
		left = (Button) rootView.findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setText("济南");
		left.setTextColor(Color.WHITE);
		// The tag carries the area id sent with sport and venue requests. It starts as the integer
		// 1, matching the "1" area id of the first loads, and toString turns it into "1" when it
		// is sent.
		left.setTag(1);
		left.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// The city list is requested only while the grid has no child views, so once it is
				// filled later taps only toggle its visibility.
				if(gv_city.getChildCount()==0){
					Http_getCity task = new Http_getCity();
					task.execute();
				}
				if(gv_city.getVisibility()==View.VISIBLE){
					gv_city.setVisibility(View.GONE);
				}else{
					gv_city.setVisibility(View.VISIBLE);
				}				
			}
		});
		iv_xiala = (ImageView) rootView.findViewById(R.id.iv_xiala);
		iv_xiala.setVisibility(View.VISIBLE);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText("运动");
		// The header holds the sports pager, the banner and the two tabs; init_venue attaches it
		// to the ListView.
		headview = LayoutInflater.from(getActivity()).inflate(R.layout.headview_sport, null);	
		final TextView tv1 = (TextView) headview.findViewById(R.id.tv1);
		final TextView tv2 = (TextView) headview.findViewById(R.id.tv2);
		tv2.setVisibility(View.VISIBLE);
		final View view1 = headview.findViewById(R.id.view1);
		final View view2 = headview.findViewById(R.id.view2);
		tv1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The tap is ignored when this tab is already active. Otherwise a fresh adapter is
				// built over the emptied adapterList and refilled from venuelist, and the server
				// is asked only when that cache is empty.
				if(flag!=0){
					flag=0;
					int red = getResources().getColor(R.color.red);
					int gray_font = getResources().getColor(R.color.gray_font);
					int gray_line = getResources().getColor(R.color.gray_line);
					tv1.setTextColor(red);
					tv2.setTextColor(gray_font);
					view1.setBackgroundColor(red);
					view2.setBackgroundColor(gray_line);
					adapterList.clear();
					venueAdapter = new TuijianVenueAdapter(getActivity(), adapterList);
					lv.setAdapter(venueAdapter);
					venueAdapter.setFlag(0);
					if(venuelist.size()==0){
						Http_getVenue task = new Http_getVenue(left.getTag().toString(),"3","",Config.longitude,Config.latitude,"10",0);
						task.execute();
					}else{
						adapterList.addAll(venuelist);
						venueAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Same switch as the venue tab but for courses: the course cache is shown if
				// present, or else a course request runs with flag 0, which fills both the cache
				// and the visible list.
				if(flag!=1){
					flag=1;
					int red = getResources().getColor(R.color.red);
					int gray_font = getResources().getColor(R.color.gray_font);
					int gray_line = getResources().getColor(R.color.gray_line);
					tv1.setTextColor(gray_font);
					tv2.setTextColor(red);
					view1.setBackgroundColor(gray_line);
					view2.setBackgroundColor(red);
					adapterList.clear();
					venueAdapter = new TuijianVenueAdapter(getActivity(), adapterList);
					lv.setAdapter(venueAdapter);
					venueAdapter.setFlag(1);
					if(courselist.size()==0){
						Http_getCourse courseTask = new Http_getCourse("3",0);
						courseTask.execute();
					}else{
						adapterList.addAll(courselist);
						venueAdapter.notifyDataSetChanged();   
					}
				}				
			}
		});
		// These three calls look up views inside headview, so headview must be inflated first;
		// init_venue also adds it to the ListView before setting the adapter, an order older
		// Android versions require.
		init_sports("3","1",0);
		init_banner("3",0);
		init_venue();
	   
		// 定时自动切换图片
		mTimer = new Timer();
	    // The first tick fires at once and then every 5000 ms; MyTask only posts to handler, which
	    // moves the banner on the UI thread.
	    mTimer.scheduleAtFixedRate(new MyTask(), 0, 5000);
	}

	@Override
	public void onDestroy() {
		// Stops the timer so no further banner ticks are posted after the fragment is destroyed.
		mTimer.cancel();
		super.onDestroy();
	}
	
	private void initRefreshView(){
		refreshView = (SlideViewForSport) rootView.findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(getActivity(), "latestConfer");	
	}
	
	/**
	 * Builds a name-only SimpleAdapter over the cities. The item click reads id and name from the
	 * same cityList by position, so the grid order and list order must match.
	 */
	private void init_City(final List<City> cityList){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < cityList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", cityList.get(i).getName());
			list.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),list,R.layout.item_big_area,new String[]{"name"},new int[]{R.id.name});
		gv_city.setAdapter(simpleAdapter);
		gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				gv_city.setVisibility(View.GONE);
				left.setText(cityList.get(position).getName());
				// Storing the city id here makes later pull-down refreshes and venue paging use
				// the chosen area.
				left.setTag(cityList.get(position).getId());
				vp_sports.removeAllViews();
				// Sports are reloaded with flag 1 and venues with flag 0, so neither sends a
				// refresh-finished message, and the venue reply replaces the cache. The banner and
				// courses are not reloaded, since their requests carry no area.
				init_sports("3",cityList.get(position).getId(),1);
				Http_getVenue task = new Http_getVenue(cityList.get(position).getId(),"3","",Config.longitude,Config.latitude,"10",0);
				task.execute();
			}
		});
	}
	
	/**
	 * Registers a listener that whitens the dot at the selected page index and greys the rest,
	 * then starts the sports request. dotCount1 and imgDots1 are filled later by getGridView.
	 */
	private void init_sports(String type,String areaId,int flag){
		vp_sports = (ViewPager) headview.findViewById(R.id.vp_sports);
		vp_sports.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotCount1; i++) {
					if (i == position) {
						imgDots1[i].setBackgroundResource(R.drawable.dot_white);
					} else {
						imgDots1[i].setBackgroundResource(R.drawable.dot_gray);
					}
				}
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});	
		Http_getSports task = new Http_getSports(type,areaId,flag);
		task.execute();		
	}
	
	class Http_getSports extends AsyncTask<Void, Void, Void> {	
		// 参数
		String url = Config.URL + "app_getProductTypeList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();	
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;
		List<Sport> sportList;
		String type,areaId;
		/**
		 * 0 for the first load, 1 after a city change and 2 for a pull-down refresh; only 2 sends
		 * "sport_finish" to handler_refresh.
		 */
		int flag;

		public Http_getSports(String type,String areaId,int flag) {
			this.type = type;
			this.areaId = areaId;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so each task instance
			// posts its own type and area id.
			paramss.add(new BasicNameValuePair("type",type));
			paramss.add(new BasicNameValuePair("areaId",areaId));
			dialog = new CustomProgressDialog(getActivity(),"正在加载中", R.anim.frame);
			dialog.show();		
		}

		/**
		 * If the request or any parse throws, result is set back to 0 and onPostExecute shows
		 * 请求失败.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost(url, paramss);	
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// When result is not 1, the server's message is kept and shown as a toast in
				// onPostExecute.
				if (result == 1) {
					// serverReturn is itself JSON text, so it is parsed a second time; the numeric
					// id and type of each item are stored as strings.
					JSONObject jo2 = new JSONObject(serverReturn);
					JSONArray arr = jo2.getJSONArray("datas");
					sportList = new ArrayList<Sport>();
					for(int i=0;i<arr.length();i++){
						Sport sport = new Sport();
						JSONObject jo3 = arr.getJSONObject(i);		
						sport.setId(jo3.getInt("id")+"");
						sport.setType(jo3.getInt("type")+"");
						sport.setName(jo3.getString("name"));
						sport.setIcon(jo3.getString("icon"));
						sportList.add(sport);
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
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				getGridView(sportList);
				// The first page is measured on its own so the pager's height can be set to that
				// page's natural height plus 30 pixels; the pager is sized from page 0 alone.
				measureView(gridViewList_sport.get(0));
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vp_sports.getLayoutParams();
				lp.height=gridViewList_sport.get(0).getMeasuredHeight()+30;
				vp_sports.setLayoutParams(lp);
				adapter_sport = new TuijianSportPageAdapter(gridViewList_sport);
				vp_sports.setAdapter(adapter_sport);
				// The finish message is sent on success and on failure alike, so a failed request
				// does not leave the header refresh waiting.
				if(flag==2){//下拉刷新结束
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0, "sport_finish"));
				}
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				if(flag==2){//下拉刷新结束
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0, "sport_finish"));
				}
			}
		}

	}
	
	/**
	 * Measures a view that is not yet laid out. A positive layout height is used exactly, and any
	 * other height is measured as unspecified, so the view reports its full content height in
	 * getMeasuredHeight.
	 */
	private void measureView(View child){      
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if(p == null){
          p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if(lpHeight > 0){
          childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,View.MeasureSpec.EXACTLY);
        }else{
          childHeightSpec = View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec , childHeightSpec);       
	}
	
	private void init_banner(String type,int flag){
		vp_banner = (ViewPager) headview.findViewById(R.id.vp_banner);
		ll_dotView2 = (LinearLayout) headview.findViewById(R.id.ll_dotView2);
		// Old dots are cleared before each request so a refresh does not append a second row of
		// dots.
		ll_dotView2.removeAllViews();
		vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
			@Override
			public void onPageSelected(int position) {
				// When BannerPageAdapter cycles, pager positions can run past the banner count and
				// are folded back onto a dot; with 3 banners, position 7 gives 7 % 3 = 1, which
				// lights the second dot.
				if(BannerPageAdapter.isCycle){//循环播放
					position = position % dotCount2;  //始终保证为 轮播图个数 的余数
				}
				for (int i = 0; i < dotCount2; i++) {
					if (i == position) {
						imgDots2[i].setBackgroundResource(R.drawable.dot_white);
					} else {
						imgDots2[i].setBackgroundResource(R.drawable.dot_gray);
					}
				}
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});	
		Http_getBanner bannerTask = new Http_getBanner(type,flag);
		bannerTask.execute();		 
	}
	
	private LinearLayout ll_dotView2;
	class Http_getBanner extends AsyncTask<Void, Void, Void> {

		// 参数
		String url = Config.URL + "app_getBannerList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();	
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;
		String type;
		List<String> srcList;
		List<String> urlList;
		/**
		 * Only flag 2 sends "banner_finish" to handler_refresh; the first load uses 0.
		 */
		int flag;

		public Http_getBanner(String type,int flag) {
			this.type = type;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("type",type));
			dialog = new CustomProgressDialog(getActivity(),"正在加载中", R.anim.frame);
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
					JSONObject jo2 = new JSONObject(serverReturn);					
					JSONArray arr1 = jo2.getJSONArray("datas");
					srcList = new ArrayList<String>();
					urlList = new ArrayList<String>();
					for(int i=0;i<arr1.length();i++){
						JSONObject jo3 = arr1.getJSONObject(i);		
						srcList.add(jo3.getString("src"));
						// src and url are added in step, so index i in both lists refers to the
						// same banner.
						urlList.add(jo3.getString("url"));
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
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				List<View> viewList = new ArrayList<View>();
				for(int i=0;i<srcList.size();i++){
					ImageView iv = new ImageView(getActivity());
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					ImageLoader.getInstance().displayImage(srcList.get(i), iv);
					// Copies the loop index into a final local so each click listener opens the
					// url of its own banner; an empty url makes the image do nothing on click.
					final int j=i;
					iv.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							if(!urlList.get(j).equals("")){
								Intent intent = new Intent(getActivity(),DetailsHtmlActivity.class);
								intent.putExtra("url", urlList.get(j));
								startActivity(intent);
							}
						}
					});
					viewList.add(iv);
				}
				// The count is set before initDots because initDots sizes imgDots2 from dotCount2;
				// an empty banner list gives 0, which the timer handler checks before dividing.
				dotCount2 = viewList.size();
				initDots(ll_dotView2,2);
				BannerPageAdapter adapter_banner = new BannerPageAdapter(getActivity(),viewList);
				vp_banner.setAdapter(adapter_banner);
				if(flag==2){//下拉刷新结束
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0, "banner_finish"));
				}
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				if(flag==2){//下拉刷新结束
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0, "banner_finish"));
				}
			}
		}
	}
	
	/**
	 * flag 1 builds the sports dots into imgDots1 from dotCount1, and any other value builds the
	 * banner dots into imgDots2 from dotCount2. The first dot starts white to match page 0, and
	 * each dot gets 7-pixel side margins.
	 */
	private void initDots(LinearLayout ll_dotView,int flag) {
		if(flag==1){
			imgDots1 = new ImageView[dotCount1];
			for (int i = 0; i < dotCount1; i++) {
				ImageView dotView = new ImageView(getActivity());
				if (i == 0) {
					dotView.setBackgroundResource(R.drawable.dot_white);
				} else {
					dotView.setBackgroundResource(R.drawable.dot_gray);
				}
				imgDots1[i] = dotView;		
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(7, 0, 7, 0);
				dotView.setLayoutParams(params);
				ll_dotView.addView(dotView);			
			}
		}else{
			imgDots2 = new ImageView[dotCount2];
			for (int i = 0; i < dotCount2; i++) {
				ImageView dotView = new ImageView(getActivity());
				if (i == 0) {
					dotView.setBackgroundResource(R.drawable.dot_white);
				} else {
					dotView.setBackgroundResource(R.drawable.dot_gray);
				}
				imgDots2[i] = dotView;		
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(7, 0, 7, 0);
				dotView.setLayoutParams(params);
				ll_dotView.addView(dotView);	
			}
		}
	}
	
	class Http_getCity extends AsyncTask<Void, Void, Void> {	
		// 参数
		String url = Config.URL + "app_getAreaList";
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;
		List<City> cityList;

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(getActivity(),"正在加载中", R.anim.frame);
			dialog.show();		
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// No form parameters are sent; the server returns the full city list.
				String in = SimpleClient.doPost(url, null);	
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo2 = new JSONObject(serverReturn);
					JSONArray arr = jo2.getJSONArray("datas");
					cityList = new ArrayList<City>();
					for(int i=0;i<arr.length();i++){
						City city = new City();
						JSONObject jo3 = arr.getJSONObject(i);		
						city.setId(jo3.getInt("id")+"");
						city.setName(jo3.getString("name"));
						cityList.add(city);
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
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				// Filling the grid here makes its child count non-zero, which stops the left
				// button from requesting cities again.
				init_City(cityList);
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	private void init_venue(){
		venuelist = new ArrayList<Venue>();
		courselist = new ArrayList<Map<String,CourseSort>>();
		lv = (ListView) rootView.findViewById(R.id.lv);
		adapterList = new ArrayList<Object>();
		venueAdapter = new TuijianVenueAdapter(getActivity(), adapterList);
		lv.addHeaderView(headview);
		lv.setAdapter(venueAdapter); 
		// The first venue load uses area "1" and an empty lastId, which asks for the first page of
		// 10.
		Http_getVenue task = new Http_getVenue("1","3","",Config.longitude,Config.latitude,"10",0);
		task.execute();
	}
	
	class Http_getCourse extends AsyncTask<Void, Void, Void> {
		// 参数
		String url = Config.URL + "app_getCourseLables";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;
		String contentType;
		List<Map<String, CourseSort>> list;
		int flag;
		
		public Http_getCourse(String contentType,int flag) {
			this.contentType = contentType;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("contentType",contentType));
			dialog = new CustomProgressDialog(getActivity(), "正在加载中",R.anim.frame);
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
					JSONObject jo2 = new JSONObject(serverReturn);
					JSONArray arr = jo2.getJSONArray("datas");
					list = new ArrayList<Map<String,CourseSort>>();
					// Two labels go into each row, so the row count is the half length rounded up;
					// 5 labels give 5 / 2 + 1 = 3 rows.
					int size;
					if(arr.length()%2==0){
						size = arr.length()/2;
					}else{
						size = arr.length()/2 + 1;
					}
					for(int i=0;i<size;i++){
						Map<String, CourseSort> map = new HashMap<String, CourseSort>();
						CourseSort course1 = new CourseSort();
						JSONObject jo3 = arr.getJSONObject(i*2);		
						course1.setId(jo3.getInt("id")+"");
						course1.setName(jo3.getString("name"));
						course1.setIcon(jo3.getString("icon"));
						course1.setContentType(jo3.getInt("contentType")+"");
						CourseSort course2 = new CourseSort();
						// For an odd count the last row has no second label: getJSONObject(i*2+1)
						// throws, the inner catch swallows it, and "right" holds a CourseSort with
						// no fields set, while the rest of the response still parses.
						try {
							jo3 = arr.getJSONObject(i*2+1);		
							course2.setId(jo3.getInt("id")+"");
							course2.setName(jo3.getString("name"));
							course2.setIcon(jo3.getString("icon"));
							course2.setContentType(jo3.getInt("contentType")+"");
						} catch (Exception e) {
							e.printStackTrace();
						}	
						map.put("left", course1);
						map.put("right", course2);
						list.add(map);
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

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				// flag 0 replaces the cache and the shown rows, flag 1 appends and closes the
				// footer, and flag 2 replaces them and reports "course_finish" to handler_refresh.
				if(flag==0){				
					courselist.clear();
					courselist.addAll(list);
					adapterList.clear();
					adapterList.addAll(list);
					venueAdapter.notifyDataSetChanged();
				}else if(flag==1){
					courselist.addAll(list);
					adapterList.addAll(list);
					venueAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}else if(flag==2){//下拉刷新结束
					courselist.clear();
					courselist.addAll(list);
					adapterList.clear();
					adapterList.addAll(list);
					venueAdapter.notifyDataSetChanged();
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0, "course_finish"));
				}
			}else{
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				// On failure the footer or header state is still closed, so the refresh view does
				// not stay in its loading state.
				if(flag==1){
					refreshView.onFooterRefreshComplete();
				}else if(flag==2){//下拉刷新结束
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0, "course_finish"));
				}
			}
		}

	}
	
	class Http_getVenue extends AsyncTask<Void, Void, Void> {
		// 参数
		String url = Config.URL + "app_getRecommendMerchantList";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		CustomProgressDialog dialog;
		String areaId, type, longitude, latitude, pageSize,lastId;
		List<Venue> list;	
		int flag;

		public Http_getVenue(String areaId, String type,String lastId, String longitude,
				String latitude, String pageSize,int flag) {
			this.areaId = areaId;
			this.type = type;
			this.lastId = lastId;
			this.longitude = longitude;
			this.latitude = latitude;
			this.pageSize = pageSize;
			this.flag=flag;
		}

		@Override
		protected void onPreExecute() {
			// lastId is "" for the first page and the last loaded venue id when paging; pageSize
			// is always "10" at the call sites in this class.
			paramss.add(new BasicNameValuePair("areaId", areaId));
			paramss.add(new BasicNameValuePair("type", type));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("longitude", longitude));
			paramss.add(new BasicNameValuePair("latitude", latitude));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			dialog = new CustomProgressDialog(getActivity(), "正在加载中",R.anim.frame);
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
					JSONObject jo2 = new JSONObject(serverReturn);
					JSONArray arr = jo2.getJSONArray("datas");
					list = new ArrayList<Venue>();
					for (int i = 0; i < arr.length(); i++) {
						Venue venue = new Venue();
						JSONObject jo3 = arr.getJSONObject(i);
						venue.setId(jo3.getInt("id") + "");
						venue.setName(jo3.getString("name"));
						venue.setIcon(jo3.getString("icon"));
						venue.setAreaName(jo3.getString("areaName"));
						venue.setDistance(jo3.getString("distance"));
						list.add(venue);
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

		/**
		 * flag 0 replaces the cached venues and, on the venue tab, the shown ones, flag 1 appends a
		 * page and closes the footer, and flag 2 replaces them and signals the end of the header
		 * refresh.
		 */
		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (result == 1) {
				if(flag==0){
					venuelist.clear();
					venuelist.addAll(list);
					if(Fragment1.this.flag==0){//教程页只更新缓存
						adapterList.clear();
						adapterList.addAll(list);
						venueAdapter.notifyDataSetChanged();
					}
				}else if(flag==1){
					venuelist.addAll(list);
					adapterList.addAll(list);
					venueAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}else if(flag==2){//下拉刷新结束
					venuelist.clear();
					venuelist.addAll(list);
					adapterList.clear();
					adapterList.addAll(list);
					venueAdapter.notifyDataSetChanged();
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0, "venue_finish"));
				}
			}else{
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				if(flag==1){
					refreshView.onFooterRefreshComplete();
				}else if(flag==2){//下拉刷新结束
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0, "venue_finish"));
				}
			}
		}
	}
	
	/**
	 * Splits the sports into pages of eight shown in four columns, for two rows per page. The dot
	 * count is the page count rounded up; 17 sports give 17 / 8 + 1 = 3 pages, while a single page
	 * gets no dots.
	 */
	private void getGridView(List<Sport> sportList) {
		LinearLayout ll_dotView1 = (LinearLayout) headview.findViewById(R.id.ll_dotView1);		
		ll_dotView1.removeAllViews();
		if(sportList.size()%8==0){
			dotCount1 = sportList.size()/8;
		}else{
			dotCount1 = sportList.size()/8+1;
		}
		if(dotCount1>1){//大于1页，就加点
			initDots(ll_dotView1,1);
		}
		boolean morePages = true;
		int next = 0;
		gridViewList_sport.clear();
		// Each pass builds one page from next to pageEnd. The last page takes whatever is left, so
		// exactly 16 sports give two full pages and no empty third one, and an empty list still
		// gives one empty page.
		while (morePages) {
			int pageEnd = next+8;
			if(sportList.size() == 0 || pageEnd >= sportList.size()){
				if((pageEnd-sportList.size())<= 8){
					List<Sport> gridlist = new ArrayList<Sport>();
					for (int i = next; i < sportList.size(); i++) {
						gridlist.add(sportList.get(i));
					}
					GridView gridView = new GridView(getActivity());
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					gridView.setVerticalScrollBarEnabled(false);
					gridView.setNumColumns(4);
					gridView.setVerticalSpacing(10);
					TuijianSportAdapter myAdapter = new TuijianSportAdapter(getActivity(),gridlist,left);
					gridView.setAdapter(myAdapter);					
					next = sportList.size()-1;					
					gridViewList_sport.add(gridView);
					morePages = false;
				}else{
					morePages = false;
				}
			}else{
				GridView gridView = new GridView(getActivity());
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				gridView.setVerticalScrollBarEnabled(false);
				gridView.setNumColumns(4);
				gridView.setVerticalSpacing(10);
				List<Sport> gridlist = new ArrayList<Sport>();
				for (int i = next; i < pageEnd; i++) {
					gridlist.add(sportList.get(i));
				}
				TuijianSportAdapter myAdapter = new TuijianSportAdapter(getActivity(),gridlist,left);
				gridView.setAdapter(myAdapter);
				next = pageEnd;
				gridViewList_sport.add(gridView);
			}	
		}	
	}
	
	/**
	 * Runs on the Timer's own thread, so it only posts message 1 and leaves the pager for handler
	 * to move.
	 */
	private class MyTask extends TimerTask{
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Created with no Looper argument, so it handles messages on the thread that built the
	 * fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(dotCount2>0){
				int cur = vp_banner.getCurrentItem();
				// Steps to the next banner and wraps at the end; with 3 banners, item 2 goes to (2
				// + 1) % 3 = 0.
				int currentItem = (cur + 1)%dotCount2;
			    vp_banner.setCurrentItem(currentItem);			    
				}
				break;
			default:
				break;
			}
		}
	};
		
	/**
	 * Gathers the finish messages of one pull-down refresh. The header closes once sports and the
	 * banner have reported together with either venues or courses, whichever tab was refreshed,
	 * and all four flags are then cleared for the next refresh.
	 */
	Handler handler_refresh = new Handler() {
		boolean bol_sport=false;
		boolean bol_banner=false;
		boolean bol_venue=false;
		boolean bol_course=false;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				if(str.equals("sport_finish")){
					bol_sport=true;
				}
				if(str.equals("banner_finish")){
					bol_banner = true;
				}
				if(str.equals("venue_finish")){
					bol_venue=true;
				}
				if(str.equals("course_finish")){
					bol_course=true;
				}
				// On the venue tab the three messages "sport_finish", "banner_finish" and
				// "venue_finish" can arrive in any order; the header closes on the third.
				if(bol_sport&bol_banner&bol_venue){
					refreshView.onHeaderRefreshComplete();
					bol_sport=bol_banner=bol_venue=bol_course=false;
				}
				if(bol_sport&bol_banner&bol_course){
					refreshView.onHeaderRefreshComplete();
					bol_sport=bol_banner=bol_venue=bol_course=false;
				}				
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Venues page by passing the id of the last loaded venue as lastId ("" while venuelist is
	 * empty). The course tab has no paging, so its footer is closed at once.
	 */
	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		if(flag==0){
			Http_getVenue task = new Http_getVenue(left.getTag().toString(),"3",venuelist.isEmpty()?"":venuelist.get(venuelist.size()-1).getId(),Config.longitude,Config.latitude,"10",1);
			task.execute();
		}else if(flag==1){
			refreshView.onFooterRefreshComplete();	
		}
	}	

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		// The old grid pages are removed before the sports reload. All requests below run with
		// flag 2 so each one reports to handler_refresh, and only the list for the active tab is
		// reloaded.
		vp_sports.removeAllViews();
		init_sports("3",left.getTag().toString(),2);
		init_banner("3",2);
		if(flag==0){
			// The refresh starts from the first venue page, so the reply with flag 2 replaces
			// venuelist and drops any pages added by scrolling.
			Http_getVenue task = new Http_getVenue(left.getTag().toString(),"3","",Config.longitude,Config.latitude,"10",2);
			task.execute();			
		}else if(flag==1){
			Http_getCourse courseTask = new Http_getCourse("3",2);
			courseTask.execute();	
		}
	}
}
