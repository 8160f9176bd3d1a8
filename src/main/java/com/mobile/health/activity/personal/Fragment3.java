/*
 * Builds the personal tab: it shows the cached user's name, phone and avatar, loads activity
 * counts from the server and opens a screen for each row tapped. Tapping the avatar offers gallery
 * or camera, and either result goes to a crop request. The cropped bitmap is saved locally, shown,
 * uploaded, and its returned picture id is then written to the user record by a second request.
 * The view is inflated once in onCreate and handed back by onCreateView. initData refreshes name,
 * avatar and counts, and runs from onCreate, onResume, a broadcast receiver and a successful user
 * edit.
 */
package com.mobile.health.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.config.Config;
import com.mobile.health.utils.BitmapUtil;
import com.mobile.health.utils.FileUtils;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One listener serves the nine rows and both header images; onClick tells them apart by view id.
 */
public class Fragment3 extends Fragment implements View.OnClickListener {
	
	private View rootView;
	private TextView tv_title;
	/**
	 * Local path of the last cropped avatar saved by setPicToView; Http_userEdit reads it after a
	 * successful edit to point the cached user's icon at that file.
	 */
	private String fileUrl;
	private RelativeLayout fg3_guanzhu_rl,fg3_fensi_rl,fg3_zhuti_rl,fg3_pinglun_rl;
	private RelativeLayout fg3_sixin_rl,fg3_tijian_rl,fg3_yuyue_rl,fg3_kaguanli_rl,fg3_shezhi_rl;
	private ImageView top_rl_iv,top_rl_iv1;
	private TextView top_rl_tv,top_rl_tv1,guanzhu_rl_tv,fensi_rl_tv,zhuti_rl_tv,pinglun_rl_tv;
	private TextView sixin_rl_tv,tijian_rl_tv,yuyue_rl_tv;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives for the fragment's whole
	 * life, not just its view's.
	 */
	private MessageReceiver1 messageReceiver1;
	/**
	 * Action sent when the comment, message, check-up and reservation counts are all zero; this
	 * fragment listens for Fm3_MSG_ACTION, not this action.
	 */
	public static final String BROADCAST_ACTION = "com.example.corn";//动作
    /**
     * Written by the counts task on its worker thread and read in its onPostExecute on the main
     * thread; a failed request leaves them at their previous values.
     */
    int attentionCount,fansCount,topicCount,commentCount,privateMessCount,reserveCount,physicalCount;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Returns the view already inflated in onCreate instead of inflating here, so every call
		// hands back the same view and its widgets.
		return rootView;
	}
	
	/**
	 * Shows the default head image while loading, for an empty URI and on failure; caches in
	 * memory and on disk, and rounds corners with radius 6.
	 */
	DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Inflated with no parent so onCreateView can return it later; the null check keeps one
		// view per fragment instance.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fg3, null, false);
		}
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_default_head) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.image_default_head)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.image_default_head) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(6))// 是否设置为圆角，弧度为多少
		.build();// 构建完成

		// initView must run before initData, which writes into the widgets initView finds; the
		// receiver is registered last so a broadcast cannot run initData before those widgets
		// exist.
		initView();
		initData();
		registerMessageReceiver();
	}
	private void registerMessageReceiver() {
		messageReceiver1 = new MessageReceiver1();
		IntentFilter filter = new IntentFilter();
		// Priority only orders receivers for ordered broadcasts; any Fm3_MSG_ACTION broadcast
		// makes MessageReceiver1 re-run initData.
		filter.setPriority(1000);
		filter.addAction("Fm3_MSG_ACTION");
		getActivity().registerReceiver(messageReceiver1, filter);
	}
	
	/**
	 * Finds the widgets and wires the rows and header images to onClick. The topic badge is hidden
	 * here and the counts task never shows it again.
	 */
	private void initView() {
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText("我的");
		fg3_guanzhu_rl = (RelativeLayout) rootView.findViewById(R.id.fg3_guanzhu_rl);
		fg3_fensi_rl = (RelativeLayout) rootView.findViewById(R.id.fg3_fensi_rl);
		fg3_zhuti_rl = (RelativeLayout) rootView.findViewById(R.id.fg3_zhuti_rl);
		fg3_pinglun_rl = (RelativeLayout) rootView.findViewById(R.id.fg3_pinglun_rl);
		fg3_sixin_rl = (RelativeLayout) rootView.findViewById(R.id.fg3_sixin_rl);
		fg3_tijian_rl = (RelativeLayout) rootView.findViewById(R.id.fg3_tijian_rl);
		fg3_yuyue_rl = (RelativeLayout) rootView.findViewById(R.id.fg3_yuyue_rl);
		fg3_kaguanli_rl = (RelativeLayout) rootView.findViewById(R.id.fg3_kaguanli_rl);
		fg3_shezhi_rl = (RelativeLayout) rootView.findViewById(R.id.fg3_shezhi_rl);
		
		fg3_guanzhu_rl.setOnClickListener(this);
		fg3_fensi_rl.setOnClickListener(this);
		fg3_zhuti_rl.setOnClickListener(this);
		fg3_pinglun_rl.setOnClickListener(this);
		fg3_sixin_rl.setOnClickListener(this);
		fg3_tijian_rl.setOnClickListener(this);
		fg3_yuyue_rl.setOnClickListener(this);
		fg3_kaguanli_rl.setOnClickListener(this);
		fg3_shezhi_rl.setOnClickListener(this);
		
		top_rl_iv = (ImageView) rootView.findViewById(R.id.top_rl_iv);
		top_rl_iv1 = (ImageView) rootView.findViewById(R.id.top_rl_iv1);
		top_rl_iv.setOnClickListener(this);
		top_rl_iv1.setOnClickListener(this);
		
		top_rl_tv = (TextView) rootView.findViewById(R.id.top_rl_tv);
		top_rl_tv1 = (TextView) rootView.findViewById(R.id.top_rl_tv1);		
		guanzhu_rl_tv = (TextView) rootView.findViewById(R.id.guanzhu_rl_tv);
		fensi_rl_tv = (TextView) rootView.findViewById(R.id.fensi_rl_tv);
		zhuti_rl_tv = (TextView) rootView.findViewById(R.id.zhuti_rl_tv);
		zhuti_rl_tv.setVisibility(View.GONE);
		pinglun_rl_tv = (TextView) rootView.findViewById(R.id.pinglun_rl_tv);
		sixin_rl_tv = (TextView) rootView.findViewById(R.id.sixin_rl_tv);
		tijian_rl_tv = (TextView) rootView.findViewById(R.id.tijian_rl_tv);
		yuyue_rl_tv = (TextView) rootView.findViewById(R.id.yuyue_rl_tv);		
	}

	/**
	 * Each call re-reads the cached user, so after Http_userEdit changes its icon a re-run shows
	 * the new picture; each call also starts a new counts request with its own progress dialog.
	 */
	private void initData(){
		
		top_rl_tv.setText(MyApplication.getInstance().getCurrentUser().userName);	
		top_rl_tv1.setText(MyApplication.getInstance().getCurrentUser().mobilePhone);	
		
		// Size handed with the loaded image to BitmapUtil.getBitmap once loading completes.
		final ImageSize targetImageSizelogo = new ImageSize(100, 100);
		ImageLoader.getInstance().displayImage(MyApplication.getInstance().getCurrentUser().icon, top_rl_iv, options,new SimpleImageLoadingListener(){	
			public void onLoadingStarted(String imageUri, View view) {		
			}

			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The image the loader displayed is cleared and the BitmapUtil result becomes the
				// background instead, stretched to the view by FIT_XY.
				if(loadedImage != null)
				{
					Bitmap temp = BitmapUtil.getBitmap(loadedImage, targetImageSizelogo);
					top_rl_iv.setImageBitmap(null);
					top_rl_iv.setBackgroundDrawable(new BitmapDrawable(temp));
					top_rl_iv.setScaleType(ImageView.ScaleType.FIT_XY);					
				}
			}

			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
		// An AsyncTask can execute only once, so each call creates a new task.
		http_getUserDynamicInfo task = new http_getUserDynamicInfo();
		task.execute();
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_rl_iv:
			// Gallery uses request code 1 and camera request code 2; both results arrive in
			// onActivityResult and lead to a crop.
			new AlertDialog.Builder(getActivity()).setTitle("设置头像...")
					.setPositiveButton("相册", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The picked image's URI comes back in data.getData(), which
									// case 1 of onActivityResult reads.
									Intent intent = new Intent(Intent.ACTION_PICK,null); 
									intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); 
									startActivityForResult(intent, 1);
								}
							})
					.setNeutralButton("拍照", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes to hc1.jpg in the external storage root;
									// case 2 of onActivityResult rebuilds this path to find the
									// photo.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(), "hc1.jpg")));
									startActivityForResult(intent, 2);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		case R.id.top_rl_iv1:
			startActivity(new Intent(getActivity(), ZHGLActivity.class));
			break;
		case R.id.fg3_guanzhu_rl:
			startActivity(new Intent(getActivity(), GuanZhuActivity.class));
			break;
		case R.id.fg3_fensi_rl:
			startActivity(new Intent(getActivity(), JianYouActivity.class));
			break;
		case R.id.fg3_zhuti_rl:
			startActivity(new Intent(getActivity(), WDZTActivity.class));
			break;
		case R.id.fg3_pinglun_rl:
			startActivity(new Intent(getActivity(), PingLunActivity.class));
			break;
		case R.id.fg3_sixin_rl:
			startActivity(new Intent(getActivity(), SiXinListActivity.class));
			break;
		case R.id.fg3_tijian_rl:
			startActivity(new Intent(getActivity(), TJBGActivity.class));
			break;
		case R.id.fg3_yuyue_rl:
			startActivity(new Intent(getActivity(), YYJLActivity.class));
			break;
		case R.id.fg3_kaguanli_rl:
			startActivity(new Intent(getActivity(), KaListActivity.class));
			break;
		case R.id.fg3_shezhi_rl:
			startActivity(new Intent(getActivity(), SheZhiActivity.class));
			break;
			
		default:
			break;
		}
	}
	
	private Intent dataIntent = null;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1, 2 and 3 match the gallery, camera and crop requests. For the gallery and crop a
		// null intent, or for the gallery a null URI, ends the case with nothing started.
		switch (requestCode) {// 判断是哪个Intent的结果
		case 1: // 调用Gallery返回的
			if(data ==  null)
			{
				break;
			}
			if(data.getData() == null)
			{
				break;
			}
			
			// The gallery URI is cropped directly, without copying the picture first.
			startPhotoZoom(data.getData());
			break;
		case 2: // 拍照返回的		
	        // The result intent is not consulted for the camera. The photo is read back from the
	        // file the camera was told to write, so this path must match the file name passed with
	        // request code 2. A shot the user cancelled leaves no photo, so no crop starts.
	        if (resultCode != Activity.RESULT_OK) {
	        	break;
	        }
		    startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/hc1.jpg")));
			break;
		case 3: // 裁剪返回的
			if(data ==  null)
			{
				break;
			}
			dataIntent = data;
			// The cropped bitmap travels inside this intent's extras, which setPicToView reads.
			setPicToView(data);
			break;
		default:
			break;
		}
		// Every result, handled or not, is passed on to the base Fragment after the switch.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Requests a crop at aspect 1 to 0.8 and output 150 by 120, the same 5:4 ratio (150 / 120 =
	 * 1.25 = 1 / 0.8). return-data asks for the bitmap in the result extras under "data", and the
	 * result comes back with request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 0.8);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);

    }
	
	/**
	 * FileUtils.init runs before the bitmap is saved. The saved file is shown only if it exists,
	 * but the upload starts whenever extras are present; with null extras nothing is saved, shown
	 * or uploaded.
	 */
	private void setPicToView(Intent picdata) {

		FileUtils.init();
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			fileUrl = BitmapUtil.saveToLocal(photo);

			File origin_file = new File(fileUrl);
			if (origin_file.exists()) {
				Bitmap map = BitmapFactory.decodeFile(fileUrl);				
				top_rl_iv.setImageBitmap(map);
			}

			Http_uploadAppPic task = new Http_uploadAppPic(fileUrl);
			task.execute();
		}
	}
	
	/**
	 * Posts the saved file with the session. On result 1 it reads picId from serverReturn and
	 * chains Http_userEdit; otherwise it toasts the message.
	 */
	class Http_uploadAppPic extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "upload_uploadAppPic";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		int picId;
		String filepath;

		public Http_uploadAppPic(String filepath) {
			this.filepath = filepath;
		}

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost_session_upload(url, filepath);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// picId is parsed only on result 1. Any exception, including one from the JSON
				// parsing, sets result to 0 and message to the failure text, so no edit is
				// chained.
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					picId = jo1.getInt("picId");
				}
			} catch (Exception e) {

				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {
			// The dialog is dismissed before the activity check so it never stays on screen.
			dialog.dismiss();
			// The tab may have left its activity while the picture was uploading; the avatar then
			// stays as it was.
			if (getActivity() == null) {
				return;
			}
			if (result == 1) {
				// The edit starts on the main thread only after the upload succeeded, carrying the
				// login name and the new picture id.
				Http_userEdit task = new Http_userEdit(MyApplication.getInstance().getCurrentUser().loginName,picId);
				task.execute();
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Saves the uploaded picture id on the server as the user's icon, then updates the cached user
	 * to match.
	 */
	class Http_userEdit extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url = Config.URL + "app_userEdit";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";
		String loginName;
		int icon;

		public Http_userEdit(String loginName,int icon) {
			this.loginName = loginName;
			this.icon = icon;
		}

		@Override
		protected void onPreExecute() {
			// Parameters are built on the main thread before the post; the picture id is sent as
			// its decimal string.
			paramss.add(new BasicNameValuePair("loginName",loginName));
			paramss.add(new BasicNameValuePair("iconPicId", icon + ""));
			dialog = new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// message, result and serverReturn are taken from the JSON reply; result stays at
				// its initial 0 if the post itself throws.
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
			} catch (Exception e) {

				e.printStackTrace();
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {
			dialog.dismiss();
			if (result == 1) {
				// The cached user takes the new picture id and, as the icon that initData
				// displays, the saved picture; both are kept, also when the tab has left its
				// activity meanwhile.
				MyApplication.getInstance().getCurrentUser().iconPicId = icon + "";
				// The icon becomes a file URI of the locally saved crop, so ImageLoader loads it
				// from disk rather than the server, and setUser stores the changed user.
				MyApplication.getInstance().getCurrentUser().icon = "file://" + fileUrl;
				MyApplication.getInstance().setUser(MyApplication.getInstance().getCurrentUser());
				if (getActivity() == null) {
					return;
				}
				// Re-displays the avatar from the new icon and fetches the counts again.
				initData();
				Toast.makeText(getActivity(), "头像上传成功", Toast.LENGTH_SHORT).show();
			} else if (getActivity() != null) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Runs initData on each Fm3_MSG_ACTION broadcast it receives.
	 */
	public class MessageReceiver1 extends BroadcastReceiver {

		public MessageReceiver1() {
		}

		public void onReceive(Context context, Intent intent) {
			initData();	
		}
	}
	
	/**
	 * Fetches the user's activity counts and fills the row badges.
	 */
	class http_getUserDynamicInfo extends AsyncTask<Void, Void, Void> {

		CustomProgressDialog dialog;
		String url = Config.URL + "app_getUserDynamicInfo";
		List<NameValuePair> paramss = new ArrayList<NameValuePair>();
		String message = "";
		int result = 0;
		String serverReturn = "";

		public http_getUserDynamicInfo() {
		}

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SimpleClient.getHttpClient();
				// Sends no parameters; the request relies on the session held by SimpleClient.
				String in = SimpleClient.doPost_session(url, null);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				// Counts are parsed only when result is 1. On any exception result is set back to 0
				// and onPostExecute shows the failure message.
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					attentionCount = jo1.getInt("attentionCount");
					fansCount = jo1.getInt("fansCount");
					topicCount = jo1.getInt("topicCount");
					commentCount = jo1.getInt("commentCount");					
					privateMessCount = jo1.getInt("privateMessCount");
					reserveCount = jo1.getInt("reserveCount");
					physicalCount = jo1.getInt("physicalCount");
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {
			dialog.dismiss();
			// The tab may have left its activity while the counts were loading.
			if (getActivity() == null) {
				return;
			}
			// Attention and fans counts are always shown, zero included. The other four badges
			// show only when nonzero: commentCount 3 shows "3", 0 hides the badge.
			if (result == 1) {	
				
				guanzhu_rl_tv.setText(attentionCount + "");
				fensi_rl_tv.setText(fansCount + "");	
							
				if(commentCount != 0)
				{
					pinglun_rl_tv.setVisibility(View.VISIBLE);
					pinglun_rl_tv.setText(commentCount + "");
				}
				else
				{
					pinglun_rl_tv.setVisibility(View.GONE);
				}
				
				if(privateMessCount != 0)
				{
					sixin_rl_tv.setVisibility(View.VISIBLE);
					sixin_rl_tv.setText(privateMessCount + "");
				}
				else
				{
					sixin_rl_tv.setVisibility(View.GONE);
				}
				
				if(physicalCount != 0)
				{
					tijian_rl_tv.setVisibility(View.VISIBLE);
					tijian_rl_tv.setText(physicalCount + "");
				}
				else
				{
					tijian_rl_tv.setVisibility(View.GONE);
				}
				
				if(reserveCount != 0)
				{
					System.out.println("reserveCount====="+reserveCount);
					yuyue_rl_tv.setVisibility(View.VISIBLE);
					yuyue_rl_tv.setText(reserveCount + "");
				}
				else
				{
					yuyue_rl_tv.setVisibility(View.GONE);
				}
				
			    // Only when all four hideable counts are zero is the broadcast sent; attention and
			    // fans counts play no part.
			    if(commentCount == 0&&privateMessCount == 0&&physicalCount == 0&&reserveCount == 0){
			    	Intent intent = new Intent();
			        intent.setAction(BROADCAST_ACTION);
			        getActivity().sendBroadcast(intent);	
			    	
			    }
			    
				
			} else {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * On first start this follows the call in onCreate, so initData runs twice then, starting two
	 * count requests.
	 */
	@Override
	public void onResume() {
		super.onResume();		
		initData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the activity the receiver was registered with in onCreate.
		getActivity().unregisterReceiver(messageReceiver1);
	}
}
