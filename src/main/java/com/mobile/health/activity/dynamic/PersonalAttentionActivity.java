/*
 * Shows another user's profile header and a paged list of that user's topics, and lets the viewer
 * follow or unfollow that user and like or unlike topics. onCreate reads the user id from the
 * intent and starts two AsyncTasks: one fills the header and the follow button, the other loads
 * ten topics into attention_list, which the adapter displays. Pull-down and pull-up gestures rerun
 * the topic task to replace or append. The adapter signals likes through the shared handler, and
 * each success reloads the first page. attentionFlag is written by the profile and follow tasks
 * and read by onClick.
 */
package com.mobile.health.activity.dynamic;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.activity.dynamic.adapter.AttentionTopicListAdapter;
import com.mobile.health.bean.Attention;
import com.mobile.health.bean.RecommendUser;
import com.mobile.health.config.Config;
import com.mobile.health.utils.BitmapUtil;
import com.mobile.health.utils.RemoteImageUtils;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.SlideViewForSport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for refresh gestures and for the back and follow button clicks wired in
 * initView and initRefreshView.
 */
public class PersonalAttentionActivity extends SupportActivity implements
		 SlideViewForSport.OnHeaderRefreshListener,
		SlideViewForSport.OnFooterRefreshListener, View.OnClickListener {
	
	    /**
	     * Built in onCreate before any task runs; Http_getUserInfo passes it to ImageLoader, so it
	     * must be set before that task's onPostExecute.
	     */
	    DisplayImageOptions options;

	    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	    RemoteImageUtils remoteImageUtils = new RemoteImageUtils();
	    
	    Button left;//返回按钮
	    
	    Button right;//关注按钮
	    
	    TextView title;//标题
	    
	    /*****页面控件定义******/
	    private TextView per_name_tv;//用户名字
	    
	    private TextView per_fan_count_tv;//粉丝数量
	    
	    private TextView per_att_count_tv;//关注数量
	    
		private ImageView per_icon_iv;//头像
		private ListView attention_lv;//关注列表    

		int userId;//用户id
		
		/**
		 * 0 means not followed and 1 followed, as set from the server by Http_getUserInfo; it
		 * holds the int default 0 until then, so an early tap on the follow button sends a follow
		 * request.
		 */
		int attentionFlag;//是否关注标志位
		
		/**
		 * Backing list handed to the adapter; it is cleared and refilled in place rather than
		 * replaced, so the adapter keeps seeing the same instance.
		 */
		private List<Attention> attention_list;//关注list
		
		AttentionTopicListAdapter attentionTopicListAdapter;
		
		private SlideViewForSport refreshView;//刷新view
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_attention);
		// Defaults to 0 when the intent carries no "id" extra, and that value is then sent with
		// every request.
		userId=getIntent().getIntExtra("id", 0);
		// The same placeholder is shown while loading, for an empty URI and on failure; images
		// cache in memory and on disk and are drawn with rounded corners of radius 100.
		options=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian).showImageOnFail(R.drawable.image_tupian).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(100))
				.build();
		initView();
		initRefreshView();
		// initData needs attention_lv from initView, and the topic task's completion calls
		// refreshView from initRefreshView, so this order matters.
		initData();
	}
	
	
	private void initView(){
		right = (Button) this.findViewById(R.id.right);
		left = (Button) this.findViewById(R.id.left);
		left.setBackgroundResource(R.drawable.image_back);
		title = (TextView) this.findViewById(R.id.tv_title);
		left.setVisibility(Button.VISIBLE);
		right.setVisibility(Button.VISIBLE);
		right.setTextColor(getResources().getColor(R.color.main_bg));
		/*****页面控件******/
		per_icon_iv=(ImageView)this.findViewById(R.id.per_icon_iv);
		per_name_tv=(TextView)this.findViewById(R.id.per_name_tv);
		per_fan_count_tv=(TextView)this.findViewById(R.id.per_fan_count_tv);
		per_att_count_tv=(TextView)this.findViewById(R.id.per_att_count_tv);
		attention_lv=(ListView)this.findViewById(R.id.lv);
		/*******监听**********/
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}
	
	private void initRefreshView() {
		refreshView = (SlideViewForSport) findViewById(R.id.refreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOprateFlag(this, "latestConfer");
	}
	
	/**
	 * Both tasks run independently; the list and adapter are created after the profile task starts
	 * but before the topic task, whose onPostExecute writes into attention_list.
	 */
	private void initData(){
		Http_getUserInfo task=new Http_getUserInfo(userId);
		task.execute();
		attention_list=new ArrayList<Attention>();
		attentionTopicListAdapter=new AttentionTopicListAdapter(PersonalAttentionActivity.this, attention_list,handler);
		attention_lv.setAdapter(attentionTopicListAdapter);
		System.out.println("userId"+userId);
		// Type "0" is replace mode, so the first load behaves like a pull-down refresh and ends
		// the header refresh state; an empty lastId asks for the first page of ten.
		Http_getTopicList gettz=new Http_getTopicList("", "10", "", userId+"", "0");
		gettz.execute();
	}
	
	/**
	 * Posts paging parameters, parses the returned topics into Attention objects on the background
	 * thread, then on the UI thread merges them by mode: "0" clears and replaces, "1" appends. The
	 * type argument is used only locally and is not sent to the server; any other value leaves the
	 * list and refresh view untouched.
	 */
	class Http_getTopicList extends AsyncTask<Void,Void,Void>{

		String url=Config.URL+"app_getTopicList";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message="";
		/**
		 * 1 means success; it is set from the response and forced back to 0 on any exception, and
		 * onPostExecute checks only this value.
		 */
		int result=0;
		String serverReturn="";
		String zanList="";
		
		String lastId;
		String pageSize;
		String lableId;
		String userId;
		String type;
		/**
		 * Assigned only when result is 1, so onPostExecute reads it only on that branch.
		 */
		List<Attention> list;
		
		public Http_getTopicList(String lastId,String pageSize,String lableId,String userId,String type){
			super();
			this.lableId=lableId;
			this.lastId=lastId;
			this.pageSize=pageSize;
			this.userId=userId;
			this.type=type;
		}
		
		@Override
		protected void onPreExecute() {
			// Parameters are built here on the UI thread before doInBackground posts them.
			paramss.add(new BasicNameValuePair("lableId", lableId));
			paramss.add(new BasicNameValuePair("lastId", lastId));
			paramss.add(new BasicNameValuePair("pageSize", pageSize));
			paramss.add(new BasicNameValuePair("userId", userId));
			dialog=new CustomProgressDialog(PersonalAttentionActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				
				// serverReturn is itself a JSON string and is parsed a second time; its "datas"
				// array holds one object per topic.
				if(result==1){
					JSONObject jo1=new JSONObject(serverReturn);
					JSONArray arr=jo1.getJSONArray("datas");

					list=new ArrayList<Attention>();
					for (int i = 0; i < arr.length(); i++) {
						Attention attention = new Attention();
						JSONObject jo2 = arr.getJSONObject(i);
						attention.setId(jo2.getInt("id"));//对应id
						attention.setUserName(jo2.getString("userName"));//对应用户名
						attention.setContent(jo2.getString("content"));//对应文字
						attention.setUserId(jo2.getInt("userId"));//对应用户id
						attention.setUserIcon(jo2.getString("userIcon"));//对应用户头像
						attention.setAddTime(jo2.getString("addTime"));//对应添加时间
						attention.setCommentCount(jo2.getInt("commentCount"));//对应评论数量
						attention.setLableId(jo2.getInt("lableId"));//对应标签id
						attention.setLableName(jo2.getString("lableName"));//对应标签名称
						attention.setLayoutType(jo2.getInt("layoutType"));//对应布局类型
						attention.setZanCount(jo2.getInt("zanCount"));//对应点赞人数
						
						List<String> plist=new ArrayList<String>();
						JSONArray pic=jo2.getJSONArray("picUrls");
						for(int j=0;j<pic.length();j++){
							plist.add(pic.get(j).toString());//对应图片列表
						}
						attention.setPicUrls(plist);
						
						// The like list arrives as a nested JSON string inside strMap and is
						// parsed again into its own "datas" array of users.
						JSONObject jo3=jo2.getJSONObject("strMap");
						
						attention.setHasZanFlag(jo3.getInt("hasZanFlag"));//对应是否点赞标志位
						zanList=jo3.getString("zanList");//对应点赞列表
						JSONObject jo4=new JSONObject(zanList);
						JSONArray arr1=jo4.getJSONArray("datas");
						List<RecommendUser> rlist=new ArrayList<RecommendUser>();
						for(int n=0;n<arr1.length();n++){
							RecommendUser u=new RecommendUser();
							JSONObject jo5=arr1.getJSONObject(n);
							u.setUserIcon(jo5.getString("userIcon"));
							u.setUserId(jo5.getInt("userId"));
							u.setUserName(jo5.getString("userName"));
							rlist.add(u);
						}
						attention.setZanList(rlist);//设置点赞列表
						list.add(attention);
					}
				}
				
			} catch (Exception e) {
				// A parse failure in any topic discards the whole page, because result is reset to
				// 0 and the partial list is never merged.
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if(this.result==1){
				
				// Replace mode: the fetched page becomes the whole list, as after a like, so the
				// shown counts match the server.
				if (type.equals("0")) {// 下拉刷新
					attention_list.clear();
					attention_list.addAll(list.subList(0, list.size()));
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					// Append mode: the new page goes after existing items, so the next pull-up
					// takes its lastId from this page's last topic.
					attention_list.addAll(list.subList(0, list.size()));
					attentionTopicListAdapter.notifyDataSetChanged();
					refreshView.onFooterRefreshComplete();
				}
				
			}else{
				// The pending refresh state is ended on failure too, so the refresh indicator does
				// not stay open.
				if (type.equals("0")) {
					refreshView.onHeaderRefreshComplete();
				} else if (type.equals("1")) {
					refreshView.onFooterRefreshComplete();
				}
				Toast.makeText(PersonalAttentionActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFooterRefresh(SlideViewForSport view) {
		// 列表为空时没有最后一条的id,从头加载
		String lastId=attention_list.isEmpty() ? "" : attention_list.get(attention_list.size()-1).getId()+"";
		Http_getTopicList gettz=new Http_getTopicList(lastId, "10", "", userId+"", "1");
		gettz.execute();
	}

	@Override
	public void onHeaderRefresh(SlideViewForSport view) {
		// Restarts from the first page and replaces the whole list.
		Http_getTopicList gettz=new Http_getTopicList("", "10", "", userId+"", "0");
		gettz.execute();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right:
			// Values other than 0 and 1 do nothing here; for those, Http_getUserInfo has already
			// hidden the button.
			if(attentionFlag==0){//未关注状态,点击执行关注
				Http_attentionUser task=new Http_attentionUser(userId);
				task.execute();
			}else if(attentionFlag==1){//已经关注状态,点击执行取消关注
				Http_unAttentionUser task1=new Http_unAttentionUser(userId);
				task1.execute();
			}
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Fades an image in over 500 ms only the first time a given URI finishes loading; later loads
	 * of the same URI show without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	    /**
	     * Static, so the record of displayed URIs is shared by all instances and outlives the
	     * activity; the synchronized wrapper allows callbacks from several threads.
	     */
	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	        if (loadedImage != null) {
	            ImageView imageView = (ImageView) view;
	            boolean firstDisplay = !displayedImages.contains(imageUri);
	            if (firstDisplay) {
	                FadeInBitmapDisplayer.animate(imageView, 500);
	                displayedImages.add(imageUri);
	            }
	        }
	    }
	}

	/**
	 * Posts the target user id to the unfollow endpoint; on success it relabels the button and
	 * sets attentionFlag to 0 so the next tap follows again.
	 */
	class Http_unAttentionUser extends AsyncTask<Void,Void,Void>{

		String url=Config.URL+"app_unAttentionUser";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message="";
		int result=0;
		String serverReturn="";
		
		int targetUserId;
		
		public Http_unAttentionUser(int targetUserId){
			this.targetUserId=targetUserId;
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("targetUserId", targetUserId+""));
			dialog=new CustomProgressDialog(PersonalAttentionActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				
			} catch (Exception e) {
				// result is not reset here; if the request or parsing throws before result is
				// read, it keeps its initial 0 and the toast shows whatever message was read,
				// empty if none.
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if(this.result==1){
				Toast.makeText(PersonalAttentionActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
				right.setText("关注");
				attentionFlag=0;
			}else{
				Toast.makeText(PersonalAttentionActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Counterpart of Http_unAttentionUser for the follow endpoint; success sets attentionFlag to 1
	 * and the label to unfollow.
	 */
	class Http_attentionUser extends AsyncTask<Void,Void,Void>{

		String url=Config.URL+"app_attentionUser";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message="";
		int result=0;
		String serverReturn="";
		
		int targetUserId;
		
		public Http_attentionUser(int targetUserId){
			this.targetUserId=targetUserId;
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("targetUserId", targetUserId+""));
			dialog=new CustomProgressDialog(PersonalAttentionActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if(this.result==1){
				Toast.makeText(PersonalAttentionActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				right.setText("取消关注");
				attentionFlag=1;
			}else{
				Toast.makeText(PersonalAttentionActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads the profile header and follow state; its own int userId field shadows the activity's
	 * field of the same name.
	 */
	class Http_getUserInfo extends AsyncTask<Void,Void,Void>{

		String url=Config.URL+"app_getUserInfo";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message="";
		int result=0;
		String serverReturn="";
		
		int userId;
		String icon;//头像
		int topicCount;//动态数量
		int attentionCount;//关注数量
		int fansCount;//粉丝数量
		String userName;//用户名
		
		public Http_getUserInfo(int userId){
			this.userId=userId;
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("userId", userId+""));
			dialog=new CustomProgressDialog(PersonalAttentionActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				
				if(result==1){
					
					JSONObject jo1=new JSONObject(serverReturn);
					icon=jo1.getString("icon");
					topicCount=jo1.getInt("topicCount");
					attentionCount=jo1.getInt("attentionCount");
					fansCount=jo1.getInt("fansCount");
					// Writes the activity's attentionFlag directly from the background thread;
					// onPostExecute then picks the button label from it.
					attentionFlag=jo1.getInt("attentionFlag");
					userName=jo1.getString("userName");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				result=0;
				message="请求失败";
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if(this.result==1){
				
				// Clears the layout background so only the loaded bitmap shows.
				per_icon_iv.setBackground(null);
				// Captured by the anonymous listener below, so it is effectively final.
				ImageSize targetImageSize1 = new ImageSize(100, 100);
				ImageLoader.getInstance().displayImage(icon, per_icon_iv, options, new SimpleImageLoadingListener() {
				    @Override
				    public void onLoadingStarted(String imageUri, View view) {

				    }

				    @Override
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				        if (loadedImage != null) {
				        	// The loaded bitmap is resized to 100 by 100 and cropped round, then
				        	// replaces what the loader's rounded displayer drew; a null bitmap
				        	// leaves the placeholder.
				        	Bitmap temp = BitmapUtil.getBitmap(loadedImage,targetImageSize1);
				        	per_icon_iv.setImageBitmap(remoteImageUtils.toRoundBitmap(temp));
				        	per_icon_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				        }
				    }

				    @Override
				    public void onLoadingCancelled(String imageUri, View view) {

				    }
				});
				title.setText(userName);
				per_name_tv.setText(userName);
				per_fan_count_tv.setText(fansCount+"");
				per_att_count_tv.setText(attentionCount+"");
				
				if(attentionFlag==0){//没有关注
					right.setText("关注");
				}else if(attentionFlag==1){//已经关注
					right.setText("取消关注");
				}else{
					// Any flag other than 0 or 1 hides the follow button, so onClick never gets
					// such a value from a tap.
					right.setVisibility(Button.GONE);
				}
				
			}else{
				Toast.makeText(PersonalAttentionActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posts a topic id to the unlike endpoint and, on success, reloads the first page so like
	 * counts and flags come from the server; triggered by handler message 2.
	 */
	class http_unZanTopic extends AsyncTask<Void,Void,Void>{

		String url=Config.URL+"app_unZanTopic";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message="";
		int result=0;
		String serverReturn="";
		
		int topicId;
		
		public http_unZanTopic(int topicId){
			super();
			this.topicId=topicId;
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("topicId", topicId+""));
			dialog=new CustomProgressDialog(PersonalAttentionActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if(this.result==1){
				Toast.makeText(PersonalAttentionActivity.this, "已取消点赞", Toast.LENGTH_SHORT).show();
				// userId here is the activity's int field, since this task declares none of its
				// own.
				Http_getTopicList gettz=new Http_getTopicList("", "10", "", userId+"", "0");
				gettz.execute();
			}else{
				Toast.makeText(PersonalAttentionActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Like counterpart of http_unZanTopic, triggered by handler message 1, with the same
	 * first-page reload on success.
	 */
	class http_zanTopic extends AsyncTask<Void,Void,Void>{

		String url=Config.URL+"app_zanTopic";
		List<NameValuePair> paramss=new ArrayList<NameValuePair>();
		CustomProgressDialog dialog;
		String message="";
		int result=0;
		String serverReturn="";
		
		int topicId;
		
		public http_zanTopic(int topicId){
			super();
			this.topicId=topicId;
		}
		
		@Override
		protected void onPreExecute() {
			paramss.add(new BasicNameValuePair("topicId", topicId+""));
			dialog=new CustomProgressDialog(PersonalAttentionActivity.this,
					"正在加载中", R.anim.frame);
			dialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SimpleClient.getHttpClient();
				String in=SimpleClient.doPost_session(url, paramss);
				JSONObject jo=new JSONObject(in);
				message=jo.getString("message");
				result=jo.getInt("result");
				serverReturn=jo.getString("serverReturn");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			if(this.result==1){
				Toast.makeText(PersonalAttentionActivity.this, "已点赞", Toast.LENGTH_SHORT).show();
				Http_getTopicList gettz=new Http_getTopicList("", "10", "", userId+"", "0");
				gettz.execute();
			}else{
				Toast.makeText(PersonalAttentionActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Passed to the adapter in initData; what 1 likes and what 2 unlikes, with msg.obj holding the
	 * topic id as an Integer, and other codes are ignored.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int topicId=(Integer)msg.obj;
				http_zanTopic task=new http_zanTopic(topicId);
				task.execute();
				break;
			case 2:
				int topicId2=(Integer)msg.obj;
				http_unZanTopic task2=new http_unZanTopic(topicId2);
				task2.execute();
				break;
			default:
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing here.
			return false;
		}
	});

}
