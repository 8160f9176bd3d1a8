/*
 * Builds a tab screen with a pull-to-refresh list: its header holds a paged grid of sport icons
 * and a rotating banner, course rows sit below, and a city picker opens from the left title
 * button. onCreate inflates everything once and starts three AsyncTasks (sports, banner, courses).
 * Each task posts form parameters, reads a JSON envelope with message, result and serverReturn,
 * and updates views in onPostExecute. The flag passed to each task records where it was started (0
 * first load, 1 city choice, 2 pull-down). On pull-down, handler_refresh ends the header refresh
 * only once all three tasks have reported. A Timer asks handler every 5 seconds to move the banner
 * to its next page.
 */
package com.mobile.health.activity.health;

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
import com.mobile.health.activity.health.adapter.BannerPageAdapter;
import com.mobile.health.activity.health.adapter.CourseSortAdapter;
import com.mobile.health.activity.health.adapter.TuijianSportAdapter;
import com.mobile.health.activity.health.adapter.TuijianSportPageAdapter;
import com.mobile.health.bean.City;
import com.mobile.health.bean.CourseSort;
import com.mobile.health.bean.Sport;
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
 * Registered with refreshView as both header and footer refresh listener, so pulling the list
 * calls onHeaderRefresh and pushing past its end calls onFooterRefresh.
 */
public class Fragment2 extends Fragment implements SlideViewForSport.OnHeaderRefreshListener,
SlideViewForSport.OnFooterRefreshListener{
	/**
	 * Inflated in onCreate rather than in onCreateView, so every view lookup in onCreate can use
	 * it before the fragment is attached to a container.
	 */
	private View rootView;
	private SlideViewForSport refreshView;
	private Button left;	
	private ImageView iv_xiala;
	private TextView tv_title;
	private ListView lv;
	private GridView gv_city;
	
	private View headview;
	private ViewPager vp_sports,vp_banner;
	private List<View> gridViewList_sport=new ArrayList<View>();
	private TuijianSportPageAdapter adapter_sport;
	private LinearLayout ll_dotView2;
	private ImageView[] imgDots1,imgDots2;
	/**
	 * Only dotCount2 is initialised (to 1); dotCount1 starts at 0. Both are page counts that size
	 * imgDots1 and imgDots2 and bound the dot loops in the page listeners.
	 */
	private int dotCount1,dotCount2=1;
	
	/**
	 * Each entry is one list row holding a "left" and a "right" course. The same list object is
	 * handed to courseAdapter, so the tasks clear and refill it in place and then call
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<Map<String,CourseSort>> courselist;
	private CourseSortAdapter courseAdapter;
	private Timer mTimer;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreate runs before onCreateView, so rootView is already built and is simply returned
		// here.
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating only when rootView is null keeps a single view tree; the null parent means no
		// container layout params are applied at inflate time.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fg2, null);// 绑定fg2的布局			
		}
		
		// Must follow the inflation above because it looks up refreshView inside rootView.
		initRefreshView();//初始化刷新控件
		
		gv_city=(GridView)rootView.findViewById(R.id.gv_city);
		gv_city.setSelector(new ColorDrawable(Color.TRANSPARENT));//取消GridView中Item选中时默认的背景色
		
		left=(Button)rootView.findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);//中央的左边显示出来
		left.setText("济南");
		left.setTextColor(Color.WHITE);
		// The tag holds the current area id that onHeaderRefresh sends to the sports request; it
		// starts as Integer 1 and becomes the chosen City's String id, and both print the same way
		// through toString.
		left.setTag(1);//左边的按钮的tag，当点选其他城市时tag就改成该城市的cityid
		left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				//第一次点击时初始化城市列表
				if(gv_city.getChildCount()==0){//当GridView中无Item时才加载数据
					Http_getCity task=new Http_getCity();
					task.execute();
				}
				if(gv_city.getVisibility()==View.VISIBLE){//点击时如果城市列表显示就隐藏了它
					gv_city.setVisibility(View.GONE);
				}else{//不显示时就显示出来
					gv_city.setVisibility(View.VISIBLE);
				}
			}	
		});
		
		iv_xiala=(ImageView)rootView.findViewById(R.id.iv_xiala);
		iv_xiala.setVisibility(View.VISIBLE);
		
		tv_title=(TextView)rootView.findViewById(R.id.tv_title);
		tv_title.setText("医疗");//设置Title的内容
		
		// The header is inflated on its own and added to the ListView in init_course. It must
		// exist before init_sports and init_banner run, because both look up their pagers inside
		// it.
		headview=LayoutInflater.from(getActivity()).inflate(R.layout.headview_sport, null);
		((TextView)headview.findViewById(R.id.tv1)).setText("健康指南");
		
		// First load: sport types "1,2" for area "1"; flag 0 means no refresh message is sent when
		// it finishes.
		init_sports("1,2", "1", 0);
		init_banner("1", 0);
		
		//listview  设置adapter
		init_course();
		
		mTimer = new Timer();
		// The timer fires every 5 seconds on its own thread until onDestroy cancels it. It only
		// posts message 1, so the page switch happens in handler's handleMessage and not on the
		// timer thread.
		mTimer.scheduleAtFixedRate(new MyTask(), 0,5000);
	}	

	@Override
	public void onDestroy() {
		// Stops the timer thread so it posts no further banner-advance messages once the fragment
		// is gone.
		mTimer.cancel();
		super.onDestroy();
	}
	
	private void initRefreshView()
	{
		//从XML文件中定位出下拉刷新视图
		refreshView=(SlideViewForSport)rootView.findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(getActivity(), "latestConfer");
	}
	
	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// The footer refresh is ended at once; no further data is requested here.
		refreshView.onFooterRefreshComplete();
	}	

	@Override
	public void onHeaderRefresh(SlideViewForSport view)//下拉从后台获取最新的数据
	{	
		// Clears the sport pager's pages before the reload. Http_getSports later rebuilds
		// gridViewList_sport and sets a new adapter.
		vp_sports.removeAllViews();
		// All three requests here use flag 2, so each reports to handler_refresh, and the header
		// spinner stops only after sports, banner and courses have all answered.
		init_sports("1,2", left.getTag().toString(), 2);
		init_banner("1", 2);
		Http_getCourse task=new Http_getCourse("1",2);
		task.execute();
	}
	
	/**
	 * 加载城市列表
	 * @param cityList
	 */
	private void init_City(final List<City> cityList){
	    // Wraps each city name in a one-key map so SimpleAdapter can bind "name" to the R.id.name
	    // text view of item_big_area.
	    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(int i=0;i<cityList.size();i++){
	    	Map<String, Object> map = new HashMap<String, Object>();
            map.put("name",cityList.get(i).getName());
            list.add(map);
	    }
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), list,R.layout.item_big_area,
				new String[] { "name"},new int[]{R.id.name });
		gv_city.setAdapter(simpleAdapter);
		gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				gv_city.setVisibility(View.GONE);//城市选择控件消失
				left.setText(cityList.get(position).getName());//左边的按钮文字改为选中的城市
				left.setTag(cityList.get(position).getId());
				
				vp_sports.removeAllViews();
				// Flag 1 makes Http_getSports behave as on first load, with no refresh message
				// sent.
				init_sports("1,2", cityList.get(position).getId(), 1);
				
				// Flag 0 clears courselist and refills it; this request carries only contentType
				// "1".
				Http_getCourse task=new Http_getCourse("1",0);
				task.execute();
			}
		});
	}	
	
	/**
	 * Runs on the looper of the thread that created the fragment, so the banner page changes there
	 * even though the messages come from the Timer thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// 选取下一张广告图显示
				if(dotCount2>0){
					int currentIndex = vp_banner.getCurrentItem();
					// Example: with dotCount2 = 3 and current item 2, next is (2+1)%3 = 0, so the
					// banner wraps to its first page. The dotCount2 > 0 check above prevents a
					// division by zero when the banner list came back empty.
					int nextIndex=(currentIndex+1)%dotCount2;//VP在左右滑动轮播时，Currentindex会不断累加，所以需要换算成dotCount内的数		
					vp_banner.setCurrentItem(nextIndex);// 切换至下一张
				}
				break;
			}
		}
	};
	
	/**
	 * 体育列表、轮播图和课程数据加载完成后结束下拉刷新
	 */
	Handler handler_refresh=new Handler(){
		// These flags live in the single handler instance, so they persist between messages and
		// collect the three finish reports of one pull-down.
		boolean bol_sport=false,bol_banner=false,bol_course=false;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 0:
				String str=(String)msg.obj;
				if(str.equals("sport_finish")){bol_sport=true;}
				if(str.equals("banner_finish")){bol_banner=true;}
				if(str.equals("course_finish")){bol_course=true;}
				// Example: after "sport_finish" and "course_finish" the banner flag is still
				// false, so the spinner stays until "banner_finish" arrives. Resetting all three
				// flags afterwards makes the next pull-down wait for a fresh set.
				if(bol_sport & bol_course & bol_banner){
					refreshView.onHeaderRefreshComplete();
					bol_sport=false;
					bol_banner=false;
					bol_course=false;
				}
				break;
			}
		};
	};
	
	
    private class MyTask extends TimerTask{ //创建一个类继承TimerTask，必须实现public void run()方法
		@Override
		public void run() {
			// Only posts message 1; the pager itself is touched in handler on the thread that owns
			// it.
			handler.sendEmptyMessage(1);// 发送消息
		}
	}
    
	/**
	 * 根据图标类型加载体育图标
	 * @param type 图标类型
	 * @param areaId　地区id
	 * @param flag　加载方法标记 0:onCreate 1:选择城市 2:下拉
	 */
	private void init_sports(String type,String areaId,int flag){
		// Each call finds the same pager and replaces its listener. The listener reads dotCount1
		// and imgDots1 when a page is selected, so it uses whatever getGridView stored most
		// recently.
		vp_sports=(ViewPager) headview.findViewById(R.id.vp_sports);
		vp_sports.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				for(int i = 0;i<dotCount1;i++){
					if(i==position){
						// The dot whose index equals the selected page turns white and every other
						// dot turns gray.
						imgDots1[i].setBackgroundResource(R.drawable.dot_white);
					}else{
						imgDots1[i].setBackgroundResource(R.drawable.dot_gray);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}});
		
		Http_getSports task=new Http_getSports(type,areaId,flag);
		task.execute();
	}
	
	/**
	 * ViewPager中的GridView是动态添加的，高度为wrapconetnt
	 * 故用此方法来动态获取GridView的高度
	 * 这样就可以动态设置VP的高度
	 * @param child
	 */
	private void measureView(View child)
	{
	    // Falls back to MATCH_PARENT width and WRAP_CONTENT height when the GridView has no layout
	    // params yet, as it does when it is created in code and not yet attached.
	    ViewGroup.LayoutParams p = child.getLayoutParams();//获取子布局参数
	    if (p == null) {p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);}
	    // A parent spec of 0 with no padding means the width is measured without a size from any
	    // parent.
	    int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 + 0, p.width);//获取子布局的宽宽度约束规则
	    int lpHeight = p.height;//子布局的高度
	    int childHeightSpec; //高度约束规则
	    // A positive fixed height is enforced exactly; otherwise the height is left unspecified so
	    // the child picks its own.
	    if (lpHeight > 0) {childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);}
	    else {childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);}
	    // After this call getMeasuredHeight holds the result that Http_getSports uses to size
	    // vp_sports.
	    child.measure(childWidthSpec, childHeightSpec);//让孩子计算出自己的尺寸
	}
	
	/**
	 * 加载体育轮播图
	 * @param type 图标类型
	 * @param flag
	 */
	private void init_banner(String type,int flag){	
		vp_banner=(ViewPager) headview.findViewById(R.id.vp_banner);
		ll_dotView2=(LinearLayout)headview.findViewById(R.id.ll_dotView2);
		// Old dots are removed first because initDots only appends views to the container.
		ll_dotView2.removeAllViews();
		vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// When BannerPageAdapter cycles, positions keep growing, so they are reduced
				// modulo the real count; for example, with 4 images, position 9 highlights dot 1.
				if(BannerPageAdapter.isCycle){position=position%dotCount2;}
				for(int i = 0;i<dotCount2;i++){
					if(i==position){
						imgDots2[i].setBackgroundResource(R.drawable.dot_white);
					}else{
						imgDots2[i].setBackgroundResource(R.drawable.dot_gray);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}});
		
		Http_getBanner bannerTask=new Http_getBanner(type,flag);
		bannerTask.execute();
	}

	 /**
     * ViewPager设下面的小圆点
     * @param ll_dotView
     * @param flag　1:体育图标页的圆点(dotCount1)，其他:轮播图的圆点(dotCount2)
     */
	private void initDots(LinearLayout ll_dotView,int flag){
		ImageView dotView;
		// Flag 1 fills imgDots1 from dotCount1 for the sport pages; any other flag fills imgDots2
		// from dotCount2 for the banner. In both cases the first dot starts white and the rest
		// gray, matching page 0.
		if(flag==1){
			imgDots1 = new ImageView[dotCount1];
			for(int i=0;i<dotCount1;i++){
				dotView=new ImageView(getActivity());
				if(i==0){
					dotView.setBackgroundResource(R.drawable.dot_white);
				}else{
					dotView.setBackgroundResource(R.drawable.dot_gray);
				}
				imgDots1[i]=dotView;
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			            ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			    // Margins are in pixels, 7 on each side, which spaces the dots 14 pixels apart.
			    params.setMargins(7,0,7,0);
			    dotView.setLayoutParams(params);
			    ll_dotView.addView(dotView);
			}
		}else{
			imgDots2 = new ImageView[dotCount2];
			for(int i=0;i<dotCount2;i++){
				dotView=new ImageView(getActivity());
				if(i==0){
					dotView.setBackgroundResource(R.drawable.dot_white);
				}else{
					dotView.setBackgroundResource(R.drawable.dot_gray);
				}
				imgDots2[i]=dotView;
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			            ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			    params.setMargins(7,0,7,0);
			    dotView.setLayoutParams(params);
			    ll_dotView.addView(dotView);
			}
		}
	}
	
	private void init_course(){
		lv=(ListView)rootView.findViewById(R.id.lv);
		courselist=new ArrayList<Map<String,CourseSort>>();
		courseAdapter=new CourseSortAdapter(getActivity(),courselist);
		// The header is added before setAdapter because older Android versions refuse
		// addHeaderView on a ListView that already has an adapter.
		lv.addHeaderView(headview);
		lv.setAdapter(courseAdapter);	
		
		Http_getCourse task=new Http_getCourse("1",0);
		task.execute();
	}
	
	/**
	 * 获取城市列表的类
	 * 
	 */
	class Http_getCity extends AsyncTask<Void, Void, Void>
	{
		CustomProgressDialog dialog; 
		List<City> cityList;
		/**
		 * Endpoint name appended to Config.URL; this request is posted with no parameters.
		 */
		String url=Config.URL+"app_getAreaList";
		String message="";
		/**
		 * Starts at 0, so anything other than a server result of 1 leads to the toast branch.
		 */
		int result=0;
		String serverReturn="";
		
		@Override
		protected void onPreExecute() {	
			//显示进度框，指示正在刷新
			dialog=new CustomProgressDialog(getActivity(),"正在加载中",R.anim.frame);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {	
			try{
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost(url, null);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");				
				// Only result 1 counts as success. If the request or parsing throws, result is set
				// back to 0 and onPostExecute shows 请求失败.
				if(result==1){					
					// serverReturn is a JSON string of its own and is parsed again to reach its
					// "datas" array. Numeric ids are turned into strings with +"".
					JSONArray arr=new JSONObject(serverReturn).getJSONArray("datas");
					
					cityList=new ArrayList<City>();
					for(int i=0;i<arr.length();i++){
						City city=new City();
						JSONObject jo2=arr.getJSONObject(i);
						city.setId(jo2.getInt("id")+"");
						city.setName(jo2.getString("name"));
						
						cityList.add(city);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void any) {		
			// The progress dialog is closed whether the request succeeded or failed.
			dialog.dismiss();	
			if(result==1){
				init_City(cityList);
			}else{
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 获取体育图标的类
	 *
	 */
	class Http_getSports extends AsyncTask<Void, Void, Void>
	{
		CustomProgressDialog dialog; 
		List<Sport> sportList;
		String url=Config.URL+"app_getProductTypeList";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		String message="";
		int result=0;
		String serverReturn="";
		
		String type;
		String areaId;
		int flag;
		
		public Http_getSports(String type,String areaId,int flag){
			this.type=type;
			this.areaId=areaId;
			this.flag=flag;
		}		
		
		@Override
		protected void onPreExecute() {	
			// Parameters are added on the main thread in onPreExecute, before doInBackground sends
			// them.
			paramss.add(new BasicNameValuePair("type",  type));
			paramss.add(new BasicNameValuePair("areaId",  areaId));
			
			//显示进度框，指示正在刷新
			dialog=new CustomProgressDialog(getActivity(),"正在加载中",R.anim.frame);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {	
			try{
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");				
				if(result==1){					
					JSONArray arr=new JSONObject(serverReturn).getJSONArray("datas");				
					
					sportList=new ArrayList<Sport>();
					for(int i=0;i<arr.length();i++){
						Sport sport=new Sport();
						JSONObject jo2=arr.getJSONObject(i);
						
						sport.setId(jo2.getInt("id")+"");
						sport.setType(jo2.getInt("type")+"");
						sport.setName(jo2.getString("name"));
						sport.setIcon(jo2.getString("icon"));						
						sportList.add(sport);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void any) {		
			dialog.dismiss();	
			if(result==1){
				getGridView(sportList);//用体育图标来初始化GridView
				// getGridView always adds at least one page; with zero sports it adds one empty
				// GridView, so get(0) exists. Only the first page is measured, and since every
				// page holds at most 8 items, the first page is the tallest.
				measureView(gridViewList_sport.get(0));//根据GridView内Item的总高度来动态设置VP的高度
				// The cast assumes vp_sports sits inside a LinearLayout in headview_sport; the
				// pager height becomes the measured grid height plus 30 pixels.
				LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) vp_sports.getLayoutParams();//获取layoutparams
				lp.height=gridViewList_sport.get(0).getMeasuredHeight()+30;//重新设置vp的height属性
				vp_sports.setLayoutParams(lp);//重新设置VP的height属性
				
				adapter_sport=new TuijianSportPageAdapter(gridViewList_sport);
				vp_sports.setAdapter(adapter_sport);
				
				// Flag 2 reports "sport_finish" on success and on failure alike, so a failed
				// request cannot leave the pull-down spinner running.
				if(flag==2){
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0,"sport_finish"));
				}
			}else{
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				if(flag==2){
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0,"sport_finish"));
				}
			}
		}
	}
	
	/**
	 * 获取轮播图片类
	 *
	 */
	class Http_getBanner extends AsyncTask<Void, Void, Void>
	{
		CustomProgressDialog dialog; 
		String url=Config.URL+"app_getBannerList";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		String message="";
		int result=0;
		String serverReturn="";
		/**
		 * The two lists run in parallel: index i gives the image source and the click-through url
		 * of the same banner entry.
		 */
		List<String> srcList,urlList;
		
		String type;
		int flag;
		
		public Http_getBanner(String type,int flag){
			this.type=type;
			this.flag=flag;
		}		
		
		@Override
		protected void onPreExecute() {	
			paramss.add(new BasicNameValuePair("type",  type));
			
			//显示进度框，指示正在刷新
			dialog=new CustomProgressDialog(getActivity(),"正在加载中",R.anim.frame);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {	
			try{
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");				
				if(result==1){					
					JSONArray arr=new JSONObject(serverReturn).getJSONArray("datas");
					
					srcList=new ArrayList<String>();					
					urlList=new ArrayList<String>();
					for(int i=0;i<arr.length();i++){
						JSONObject jo2=arr.getJSONObject(i);
						srcList.add(jo2.getString("src"));
						urlList.add(jo2.getString("url"));
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void any) {		
			dialog.dismiss();	
			if(result==1){
				
				List<View> viewList=new ArrayList<View>();
				ImageView iv;
				
				for(int i=0;i<srcList.size();i++){
					iv=new ImageView(getActivity());
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// ImageLoader fills each ImageView asynchronously from its src, so the pager
					// can show before the images arrive.
					ImageLoader.getInstance().displayImage(srcList.get(i), iv);
					// A final copy of the index lets each click listener find its own url after
					// the loop has moved on.
					final int j=i;
					iv.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {//点击事件是给webview加载URL	
							// An empty url makes the image do nothing on click; any other url
							// opens DetailsHtmlActivity with it.
							if(!urlList.get(j).equals("")){
								Intent intent=new Intent(getActivity(),DetailsHtmlActivity.class);
								intent.putExtra("url",urlList.get(j));
								startActivity(intent);
							}				
						}
					});
					viewList.add(iv);
				}
				
				// dotCount2 is set before initDots and the adapter, so the dots, the page listener
				// and the timer handler all use the new count.
				dotCount2=viewList.size();
				initDots(ll_dotView2,2);				
				vp_banner.setAdapter(new BannerPageAdapter(getActivity(),viewList));
				if(flag==2){
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0,"banner_finish"));
				}
				
			}else{
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				if(flag==2){
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0,"banner_finish"));
				}
			}
		}
	}
	
	/**
	 * 获取主页课程列表的类
	 * 
	 */
	class Http_getCourse extends AsyncTask<Void, Void, Void>
	{
		CustomProgressDialog dialog; 
		List<Map<String,CourseSort>> list;
		String url=Config.URL+"app_getCourseLables";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		String message="";
		int result=0;
		String serverReturn="";
		
		String contentType;
		int flag;
		
		public Http_getCourse(String contentType,int flag){
			this.contentType=contentType;
			this.flag=flag;
		}	
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("contentType",  contentType));
			
			//显示进度框，指示正在刷新
			dialog=new CustomProgressDialog(getActivity(),"正在加载中",R.anim.frame);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {	
			try{
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");				
				if(result==1){					
					JSONArray arr=new JSONObject(serverReturn).getJSONArray("datas");
					
					list=new ArrayList<Map<String,CourseSort>>();
					
					// Rows hold two courses each, so the row count is the item count divided by
					// two and rounded up; for example, 5 items give 3 rows, paired as (0,1), (2,3)
					// and (4, none).
					int size=(arr.length()%2==0)?(arr.length()/2):(arr.length()/2+1);
					for(int i=0;i<size;i++){
						Map<String, CourseSort> map=new HashMap<String, CourseSort>();
						
						CourseSort course1=new CourseSort();
						JSONObject jo2=arr.getJSONObject(0+i*2);
						course1.setId(jo2.getInt("id")+"");							
						course1.setName(jo2.getString("name"));
						course1.setIcon(jo2.getString("icon"));
						course1.setContentType(jo2.getInt("contentType")+"");													
						
						CourseSort course2=new CourseSort();
						// For the last row of an odd count the second index is past the end; the
						// exception is caught here, so the row keeps an empty CourseSort on the
						// right and the outer request still succeeds.
						try{
							jo2=arr.getJSONObject(1+i*2);
							course2.setId(jo2.getInt("id")+"");							
							course2.setName(jo2.getString("name"));
							course2.setIcon(jo2.getString("icon"));
							course2.setContentType(jo2.getInt("contentType")+"");	
						}catch(Exception e){
							e.printStackTrace();
							//数据个数为奇数时，最后一组右侧无数据
						}
						map.put("left", course1);
						map.put("right", course2);
						
						list.add(map);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void any) {		
			dialog.dismiss();	
			if(result==1){
				// Flag 0 replaces the rows, flag 1 appends them and ends the footer refresh, and
				// flag 2 replaces them and reports to handler_refresh.
				if(flag==0){
					courselist.clear();
					courselist.addAll(list);
					courseAdapter.notifyDataSetChanged();
				}else if(flag==1){
					courselist.addAll(list);
					courseAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}else if(flag==2){
					courselist.clear();
					courselist.addAll(list);
					courseAdapter.notifyDataSetChanged();
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0,"course_finish"));
				}
				
			}else{
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				// On failure the matching refresh is still ended, so neither the footer nor the
				// header is left waiting.
				if(flag==1){
					refreshView.onFooterRefreshComplete();
				}else if(flag==2){
					handler_refresh.sendMessage(handler_refresh.obtainMessage(0,"course_finish"));
				}
			}
		}
	}
	
	
	/**
	 * 由体育图标列表构建GridView
	 */
	private void getGridView(List<Sport> sportList)
	{	
		LinearLayout ll_dotView1=(LinearLayout)headview.findViewById(R.id.ll_dotView1);
		// Dots for the old pages are removed before the new ones are built.
		ll_dotView1.removeAllViews();
		// 得到体育图标页数
		dotCount1=(sportList.size() % 8 == 0) ? (sportList.size() / 8) : (sportList.size() / 8 + 1);
		// A single page gets no dots, and zero sports give dotCount1 = 0.
		if(dotCount1>1){
			initDots(ll_dotView1,1);//只有一页数据时不用这条页码横线
		}		
		gridViewList_sport.clear();
				
		// 类似分页的概念，每8个构成一组，分成几组，就需要新建几个GridView
		// 然后用ViewPage切换着展示
		int start = 0;
		boolean bol=true;
		// Example with 19 sports: step 8 < 19 takes items 0 to 7; step 16 < 19 takes items 8 to
		// 15; step 24 ≥ 19 takes the remaining 16 to 18 as the last page and stops. With 16
		// sports, the second pass has step 16 ≥ 16 and takes items 8 to 15 as the last page.
		while (bol)
		{
			int step = start + 8;
			if ((sportList.size() == 0) || (step >= sportList.size()))
			{
				if (step - sportList.size() <= 8)
				{
					// 代表剩余的不足8个，作为最后一组集中显示
					List<Sport> gridlist = new ArrayList<Sport>();
					for (int i = start; i < sportList.size(); i++)
					{
						gridlist.add(sportList.get(i));
					}
					GridView gridView = new GridView(getActivity());
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//取消GridView中Item选中时默认的背景色
					gridView.setVerticalScrollBarEnabled(false);// 不显示滚动条
					// Four columns with eight items per page lay each page out as two rows of four
					// icons.
					gridView.setNumColumns(4);// 代表有四列
					gridView.setVerticalSpacing(10);// Item垂直间距为10

					TuijianSportAdapter myAdapter = new TuijianSportAdapter(getActivity(), gridlist,left);
					gridView.setAdapter(myAdapter);
					start = sportList.size() - 1;
					gridViewList_sport.add(gridView);
					bol=false;
				} else
				{
					// 结束当前循环
					bol=false;
				}
			} else
			{
				// 从开始进行分组，开始的点为start=0，结束的条件是：所有体育图标对象全部被分组
				List<Sport> gridSubList = new ArrayList<Sport>();
				for (int i = start; i < step; i++)
				{
					gridSubList.add(sportList.get(i));
				}
				GridView gridView = new GridView(getActivity());
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//取消GridView中Item选中时默认的背景色
				gridView.setVerticalScrollBarEnabled(false);// 不显示滚动条
				gridView.setNumColumns(4);// 代表有四列
				gridView.setVerticalSpacing(10);// Item垂直间距为10

				TuijianSportAdapter myAdapter = new TuijianSportAdapter(getActivity(), gridSubList,left);
				gridView.setAdapter(myAdapter);
				// A full page moves start to the next unused index, and the next pass either fills
				// another full page or reaches the last-page branch.
				start = step;
				gridViewList_sport.add(gridView);				
			} 
		}// while
	}
}
