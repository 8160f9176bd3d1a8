/*
 * Builds a post from one interest tag, a text and up to a few pictures. Two tag lists load from
 * the server into layout1 and layout2, and at most one tag ends up in tagList. Picture paths live
 * in the static Bimp.drr; GridAdapter decodes them into Bimp.bmp on a worker thread, with Bimp.max
 * counting how many are done. send() uploads each path, collects the returned ids in picIds, and
 * the last upload to finish posts the topic. A successful post or the back key clears Bimp and the
 * Config draft, then opens MainActivity.
 */
package com.mobile.health.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.bean.Category;
import com.mobile.health.config.Config;
import com.mobile.health.utils.FileUtils;
import com.mobile.health.utils.ImageCompressUtil;
import com.mobile.health.utils.ImageTools;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.FlowLayout;
import com.mobile.health.view.SelectPicPopupWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick below maps the view ids img1 to img4 to slot indexes 0 to 3 for showPopwindow.
 */
public class Test extends SupportActivity implements OnClickListener{
	TextView title;
	Button left,right;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private FlowLayout layout1;
	private FlowLayout layout2;
	private String fileUrl;
	/**
	 * categories holds the tags fetched with contentType "3" and drawn into layout1; categories2
	 * holds those fetched with "1" and drawn into layout2.
	 */
	List<Category>categories=new ArrayList<Category>();
	List<Category>categories2=new ArrayList<Category>();
	CheckBox btn = null;
	EditText et_addcontent;
	/**
	 * Holds the chosen tag id. Each click that checks a box clears it and adds one id. send()
	 * refuses to run while it is empty, and Http_uploadAppPic posts its first entry.
	 */
	List<Integer>tagList=new ArrayList<Integer>();
	/**
	 * Ids the server returns for uploaded pictures, in the order the upload tasks finish. send()
	 * clears it before each round.
	 */
	List<Integer>picIds=new ArrayList<Integer>();
	String ps="";
	boolean image;
	int intimg;
	/**
	 * allUrl, allBit and allIv are read as parallel lists: index i of each describes the same
	 * picture slot in showPopwindow.
	 */
	List<String> allUrl=new ArrayList<String>();
	List<Bitmap>allBit=new ArrayList<Bitmap>();
	List<ImageView> allIv=new ArrayList<ImageView>();
	SelectPicPopupWindow menuWindow;
	int small;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		initView();
	}

	void initView(){
		layout1 = (FlowLayout) findViewById(R.id.layout1);
		layout2 = (FlowLayout) findViewById(R.id.layout2);
		
		et_addcontent=(EditText)findViewById(R.id.et_addcontent);
		// Restores text saved into Config.addcontent by the gallery button in PopupWindows before
		// TestPicActivity was opened.
		et_addcontent.setText(Config.addcontent);
		title=(TextView)findViewById(R.id.tv_title);
		title.setText("发主题");
		left=(Button)findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A synthetic ACTION_DOWN with repeat count 0 passes the check in onKeyDown, so
				// the title-bar button runs the same cleanup as the hardware back key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});

		right=(Button)findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setText("发送");
		right.setTextColor(getResources().getColor(R.color.main_bg));
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				send();
			}
		});
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Starts the background decode at once, so paths still in Bimp.drr from earlier picks show
		// up when the screen opens.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,View arg1, int position, long arg3) {
				InputMethodManager inputMethodManager = (InputMethodManager) Test.this
						.getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is closed before a popup or a new screen
				// covers the text field.
				inputMethodManager.hideSoftInputFromWindow(Test.this
						.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// The cell after the last decoded bitmap is the add cell and opens the
				// camera/gallery sheet. Any other cell opens PhotoActivity with its index as "ID".
				if (position == Bimp.bmp.size()) {
					new PopupWindows(Test.this, noScrollgridview);
				} else {
					Intent intent = new Intent(Test.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		initData();

	}

	void initData(){
		// The two requests run independently. Each fills its own list and redraws only its own
		// layout, so they may finish in either order.
		http_getTag task=new http_getTag("3");
		task.execute();
		http_getTag1 task1=new http_getTag1("1");
		task1.execute();
	}
	
	
	 
	 /**
	  * Rebuilds layout1 with one CheckBox per entry of categories and stores index i as the box's
	  * tag, so the click handler can skip its own box. If a tag was saved before leaving for the
	  * picture picker, the box whose id equals Config.addpicIds.get(0) starts checked and its id
	  * is added to tagList again.
	  */
	 @SuppressLint("InflateParams")
	private void initData1() {
		 layout1.removeAllViews();
			for (int i = 0; i < categories.size(); i++) {
				final Category c=categories.get(i);
				final CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.tag_bt1, null);
				cb.setText(categories.get(i).getName());
				cb.setTag(i);
				cb.setTextColor(Color.GRAY);
				// The gallery button in PopupWindows copies tagList into Config.addpicIds, so its
				// first entry is the tag that was chosen before the screen was left.
				if(Config.addpicIds.size()>0){
					if(c.getId()==Config.addpicIds.get(0)){
						cb.setChecked(true);
						cb.setBackgroundResource(R.drawable.image_kuang_cheng);
						cb.setTextColor(Color.WHITE);
						tagList.add(c.getId());
					}
				}
				cb.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						if(c.isMust_setting()){
						}else{
							btn = cb;
							// CheckBox toggles itself before onClick runs, so isChecked() is true
							// when this click has just checked the box. The box then becomes the
							// only selection in both layouts. For example, with tag 5 checked,
							// clicking tag 9 leaves tagList as [9].
							if(btn.isChecked()){
								cb.setBackgroundResource(R.drawable.image_kuang_cheng);
								cb.setTextColor(Color.WHITE);
								cb.setChecked(true);
								for(int j=0;j<layout1.getChildCount();j++){
									// The view tag is this box's index in layout1, so this box
									// keeps its checked look.
									if(j!=(Integer)cb.getTag()){
										final CheckBox checkBox=(CheckBox)layout1.getChildAt(j);
										checkBox.setBackgroundResource(R.drawable.image_kuang_hui);
										checkBox.setTextColor(Color.GRAY);	
										checkBox.setChecked(false);
										tagList.clear();
										
									}
								}
								// This box is not in layout2, so every box there is reset.
								for(int j=0;j<layout2.getChildCount();j++){
										final CheckBox checkBox=(CheckBox)layout2.getChildAt(j);
										checkBox.setBackgroundResource(R.drawable.image_kuang_hui);
										checkBox.setTextColor(Color.GRAY);	
										checkBox.setChecked(false);
										tagList.clear();
								}
								tagList.add(c.getId());
								 System.out.println("tagList" +tagList.toString());
							}else{
							}
						}
					}
				});

				cb.setText(c.getName());
				cb.setPadding(12, 0, 12, cb.getHeight());
				layout1.addView(cb);
			}
			
		}

	  /**
	   * Mirrors initData1 for categories2 and layout2. Checking a box here also clears every box
	   * in layout1, so across both layouts only one tag stays selected.
	   */
	  @SuppressLint("InflateParams")
		private void initData2() {
			 layout2.removeAllViews();
				for (int i = 0; i < categories2.size(); i++) {
					final Category c=categories2.get(i);
					final CheckBox cb = (CheckBox) getLayoutInflater().inflate(
							R.layout.tag_bt1, null);
					cb.setText(categories2.get(i).getName());
					cb.setTag(i);
					cb.setTextColor(Color.GRAY);
					if(Config.addpicIds.size()>0){
						if(c.getId()==Config.addpicIds.get(0)){
							cb.setChecked(true);
							cb.setBackgroundResource(R.drawable.image_kuang_cheng);
							cb.setTextColor(Color.WHITE);
							tagList.add(c.getId());
						}
					}
					cb.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							if(c.isMust_setting()){
							}else{
								btn = cb;
								if(btn.isChecked()){
									cb.setBackgroundResource(R.drawable.image_kuang_cheng);
									cb.setTextColor(Color.WHITE);
									cb.setChecked(true);
									for(int j=0;j<layout2.getChildCount();j++){
										if(j!=(Integer)cb.getTag()){
											final CheckBox checkBox=(CheckBox)layout2.getChildAt(j);
											checkBox.setBackgroundResource(R.drawable.image_kuang_hui);
											checkBox.setTextColor(Color.GRAY);	
											checkBox.setChecked(false);
											tagList.clear();
											
										}
									}
									for(int j=0;j<layout1.getChildCount();j++){
											final CheckBox checkBox=(CheckBox)layout1.getChildAt(j);
											checkBox.setBackgroundResource(R.drawable.image_kuang_hui);
											checkBox.setTextColor(Color.GRAY);	
											checkBox.setChecked(false);
											tagList.clear();
											
									}
									tagList.add(c.getId());
									 System.out.println("tagList" +tagList.toString());
								}else{
								}
							}
							
						}
					});

					cb.setText(c.getName());
					cb.setPadding(12, 0, 12, cb.getHeight());
					layout2.addView(cb);
				}
				
			}



	     
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img1:
				showPopwindow(0);
				break;
			case R.id.img2:
				showPopwindow(1);
				break;
			case R.id.img3:
				showPopwindow(2);
				break;
			case R.id.img4:
				showPopwindow(3);
				break;
			default:
				break;
		       }
			}




		 /**
		  * Checks run in order: a tag first, then at least one picture path. Each failed check
		  * shows a toast and uploads nothing.
		  */
		 private void send() {
			  if(tagList.size()==0){
				  Toast.makeText(Test.this, "请选择标签", Toast.LENGTH_SHORT).show();
			  }else if(Bimp.drr.size()==0){
				  Toast.makeText(Test.this, "请选择照片", Toast.LENGTH_SHORT).show();
			  }else{
				  
			 // Each picture is uploaded as its own request. Http_uploadAppPic posts the topic only
			 // when picIds has as many ids as Bimp.drr has paths, so the topic is sent only after
			 // every picture has an id. The ids of an earlier, failed send are dropped first.
			 picIds.clear();
			 for(int i=0;i<Bimp.drr.size();i++){
				// Each task shows its own progress dialog and adds the returned id to the shared
				// picIds.
				Http_uploadAppPic task = new Http_uploadAppPic(Bimp.drr.get(i));
				task.execute();
			 }
		
		  }
	 }
		/**
		 * Opens a bottom sheet for picture slot postion (0 to 3), anchored at img1, with camera,
		 * gallery, remove and cancel buttons. The window is focusable so it takes key and touch
		 * input while shown.
		 */
		@SuppressLint("InflateParams")
		private void showPopwindow(final int postion) {
			View customView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow, null);
			final PopupWindow window = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setFocusable(true);
			 ColorDrawable dw = new ColorDrawable(0xb0000000);
			window.setBackgroundDrawable(dw);
			window.setAnimationStyle(R.style.mypopwindow_anim_style);
			window.showAtLocation((View) findViewById(R.id.img1), Gravity.BOTTOM, 0, 0);
			Button first = (Button) customView
					.findViewById(R.id.first);
			first.setTextColor(getResources().getColor(R.color.main_red));
			first.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					window.dismiss();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera is asked to write to hc1.jpg in external storage under request
					// code 2. intimg records the slot as a 1-based number.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "hc1.jpg")));
					intimg=postion+1;
					startActivityForResult(intent, 2);
				}
			});

			Button second = (Button) customView
					.findViewById(R.id.second);
			second.setTextColor(getResources().getColor(R.color.blue));
			second.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					window.dismiss();
					Intent intent=new Intent(Test.this,TestPicActivity.class);
					startActivity(intent);
				}
			});
			Button third = (Button) customView
					.findViewById(R.id.third);
			third.setTextColor(getResources().getColor(R.color.blue));
            // Remove is offered only when the slot already holds a picture. For example, with two
            // pictures, slot 1 shows the button and slot 2 does not.
            if(allUrl.size()>postion){
            	third.setVisibility(View.VISIBLE);
            }else{
            	third.setVisibility(View.GONE);
            }
			third.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 window.dismiss();
					// Removing shifts the later pictures down by one. All four image views are
					// then hidden and cleared, the remaining pictures are redrawn from view 0, and
					// the view after the last picture is shown as the next empty slot. With three
					// pictures, removing slot 0 leaves pictures in views 0 and 1, view 2 shown
					// empty and view 3 hidden.
					allUrl.remove(postion);
					allBit.remove(postion);
					for(int i=0;i<4;i++){
						allIv.get(i).setVisibility(View.GONE);
						allIv.get(i).setImageBitmap(null);
					}
					for(int i=0;i<allUrl.size();i++){
						Bitmap bitmap=allBit.get(i);
						allIv.get(i).setVisibility(View.VISIBLE);
						allIv.get(i).setImageBitmap(bitmap);
					}
					if(allUrl.size()<4)
						allIv.get(allUrl.size()).setVisibility(View.VISIBLE);
				}
			});

			Button fourth = (Button) customView
					.findViewById(R.id.fourth);
			fourth.setTextColor(getResources().getColor(R.color.blue));
			fourth.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					window.dismiss();
				}
			});

			window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
				}
			});

		}
		
		    /**
		     * Encodes the bitmap as JPEG at quality 100 and re-encodes at 91, 82 and so on while
		     * the result is larger than size megabytes and the quality is still above zero. It
		     * then decodes the final bytes into a new bitmap.
		     */
		    public static Bitmap compressImage(Bitmap image,int size) {  
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		    int options = 100;  
		    image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		    while(true){    
		    	// Both divisions truncate, so only whole megabytes count. 2,500,000 bytes gives
		    	// 2441 KB and 2 MB; anything under 1,048,576 bytes counts as 0.
		    	int kb=baos.toByteArray().length/1024;  
		    	int mb=kb/1024;        
		    	if(mb>size&&options>0){     
		    	options=options-9; 
		    	baos.reset();              
		    	image.compress(Bitmap.CompressFormat.JPEG, options, baos);      
		    	}else{                   
		    	break;
		    	}
		    } 
		          ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
		          return BitmapFactory.decodeStream(isBm, null, null); 
		    }  
		  /**
		   * Decodes in two passes. The first pass, with inJustDecodeBounds, only fills outWidth
		   * and outHeight. The second pass subsamples so a landscape image nears 480 px wide or a
		   * portrait one nears 800 px tall, and the result goes through compressImage. Returns
		   * null if the file cannot be decoded.
		   */
		  public static Bitmap getimage(String srcPath ,int size){
		  BitmapFactory.Options newOpts=new BitmapFactory.Options();
		  newOpts.inJustDecodeBounds=true;
		  Bitmap btimap=BitmapFactory.decodeFile(srcPath, newOpts);
		  newOpts.inJustDecodeBounds=false;
		  int w=newOpts.outWidth;
		  int h=newOpts.outHeight;
		  int be=1;
		  float hh = 800f;
			float ww = 480f;
		  // Example: 3264x2448 is landscape and wider than 480, so be = 3264/480 = 6 (6.8
		  // truncated). Square images match neither branch and keep be = 1.
		  if (w > h && w >ww) {
				be = (int)(newOpts.outWidth / ww);
			} else if (w < h && h >hh) {
				be = (int)(newOpts.outHeight / hh);
			}
		  // Keeps the sample size at least 1.
		  if(be<=0) be=1;
				  newOpts.inSampleSize=be;
				  btimap=BitmapFactory.decodeFile(srcPath, newOpts);
				  Bitmap bt=null;
				 if(btimap==null){
					 System.out.println("图片创建不了");
				 }else{
					 bt=compressImage(btimap,size);
				 }
			  return bt;
		  }
		  
		  
		  public String getString(String s) {  
			    String path = null;  
			    if (s == null)  
			        return "";  
			    for (int i = s.length() - 1; i > 0; i--) {  
			        s.charAt(i);  
			    }  
			    return path;  
			}  
		 /**
		  * Runs when the user comes back from PhotoActivity or TestPicActivity, so paths those
		  * screens added to Bimp.drr are decoded and the grid is refreshed.
		  */
		 protected void onRestart() {
				adapter.update();
				super.onRestart();
			}
		   /**
		    * Request code shared by photo() and onActivityResult.
		    */
		   private static final int TAKE_PICTURE = 0;  
		   /**
		    * First the file photo() asked the camera to write, then the path returned by
		    * ImageTools.savaPhotoToLocal.
		    */
		   private String path = "";
		   public void photo() {  
		        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		        // Naming the file after the current time in milliseconds gives each capture its
		        // own file.
		        File file = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");  
		        path = file.getPath();  
		        Uri imageUri = Uri.fromFile(file);  
		        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);  
		        startActivityForResult(openCameraIntent, TAKE_PICTURE);  
		    }  
		 
		 
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		        switch (requestCode) {  
		        case TAKE_PICTURE:  
		                   // A cancelled capture adds nothing. No
		                   // more paths are added once Bimp.drr holds 9.
		                   if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) { 
			               // The capture is shrunk by ImageCompressUtil.getimage and stored by
			               // ImageTools.savaPhotoToLocal. The returned path is queued in Bimp.drr,
			               // and update() decodes it into the grid.
			               Bitmap bitmap=ImageCompressUtil.getimage(path, 5);
			               path=ImageTools.savaPhotoToLocal(data,bitmap);
			               Bimp.drr.add(path);
			               adapter.update();
		                    } 
		  		break;     
		        }
		    }
		 
		 /**
		  * Backs the picture grid: one cell per decoded bitmap in Bimp.bmp plus a trailing add
		  * cell. Its handler and loading() keep Bimp.bmp in step with Bimp.drr.
		  */
		 @SuppressLint("HandlerLeak")
		 public class GridAdapter extends BaseAdapter {
		 	private LayoutInflater inflater;
		 	private boolean shape;
		 	private int selectedPosition = -1;

		 	public boolean isShape() {
		 		return shape;
		 	}

		 	public void setShape(boolean shape) {
		 		this.shape = shape;
		 	}
		 	public GridAdapter(Context context) {
		 		inflater = LayoutInflater.from(context);
		 	}
		 	public void update() {
		 		loading();
		 	}
		 	public int getCount() {
		 		// One cell per decoded bitmap plus the add cell. A path shows up only after
		 		// loading() has decoded it.
		 		return (Bimp.bmp.size() + 1);
		 	}
		 	public Object getItem(int arg0) {
		 		return null;
		 	}
		 	public long getItemId(int arg0) {
		 		return 0;
		 	}

		 	public void setSelectedPosition(int position) {
		 		selectedPosition = position;
		 	}

		 	public int getSelectedPosition() {
		 		return selectedPosition;
		 	}
		 	public View getView(int position, View convertView, ViewGroup parent) {
		 		ViewHolder holder = null;
		 		// Recycled cells keep their ViewHolder in the view tag, so findViewById runs only
		 		// when a cell is first inflated.
		 		if (convertView == null) {
		 			convertView = inflater.inflate(
		 					R.layout.item_published_grida, parent, false);
		 			holder = new ViewHolder();
		 			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		 			convertView.setTag(holder);
		 		} else {
		 			holder = (ViewHolder) convertView.getTag();
		 		}
		 		if (position == Bimp.bmp.size()) {
		 			holder.image.setImageBitmap(BitmapFactory.decodeResource(
		 					getResources(), R.drawable.image_jia_tianjiatupian));
		 			// With four pictures the add cell sits at position 4 and is hidden. For
		 			// example, 4 bitmaps give 5 cells and the fifth is not shown.
		 			if (position == 4) {
		 				holder.image.setVisibility(View.GONE);
		 			}
		 		} else {
		 			holder.image.setImageBitmap(Bimp.bmp.get(position));
		 			
		 		}
		 		return convertView;
		 	}
		 	public class ViewHolder {
		 		public ImageView image;
		 	}
		 	
		 	/**
		 	 * A Handler made without a Looper binds to the thread that creates it; the adapter is
		 	 * built in initView on the UI thread. So what == 1 messages from the worker run
		 	 * notifyDataSetChanged on the UI thread.
		 	 */
		 	Handler handler = new Handler() {
		 		public void handleMessage(Message msg) {
		 			switch (msg.what) {
		 			case 1:
		 				adapter.notifyDataSetChanged();
		 				break;
		 			}
		 			super.handleMessage(msg);
		 		}
		 	};

		 	// Decodes the not yet loaded paths of Bimp.drr into Bimp.bmp off the UI thread
		 	public void loading() {
		 		new Thread(new Runnable() {
		 			public void run() {
		 				while (true) {
		 					// Bimp.max counts paths already decoded. The loop decodes Bimp.drr
		 					// from that index until it catches up, refreshing after each picture
		 					// and once more at the end. For example, with three paths and max 1,
		 					// it decodes entries 1 and 2 and stops when max reaches 3.
		 					if (Bimp.max == Bimp.drr.size()) {
		 						Message message = new Message();
		 						message.what = 1;
		 						handler.sendMessage(message);
		 						break;
		 					} else {
		 						try {
		 							String path = Bimp.drr.get(Bimp.max);
		 							System.out.println(path);
		 							Bitmap bm = Bimp.revitionImageSize(path);
		 							Bimp.bmp.add(bm);
		 							// Takes the text between the last '/' and the last '.', so
		 							// "/sdcard/a/photo12.jpg" yields "photo12" as the name for the
		 							// saved copy.
		 							String baseName = path.substring(
		 									path.lastIndexOf("/") + 1,
		 									path.lastIndexOf("."));
		 							FileUtils.saveBitmap(bm, "" + baseName);
		 							Bimp.max += 1;
		 							Message message = new Message();
		 							message.what = 1;
		 							handler.sendMessage(message);
		 						} catch (IOException e) {
		 							e.printStackTrace();
		 							// A path that cannot be read is dropped from the picks (with
		 							// its picture, if only the copy failed), so the loop goes on.
		 							if (Bimp.bmp.size() > Bimp.max) {
		 								Bimp.bmp.remove(Bimp.max);
		 							}
		 							Bimp.drr.remove(Bimp.max);
		 						}
		 					}
		 				}
		 			}
		 		}).start();
		 	}
		 }

		 /**
		  * Posts the chosen tag id, the text and the comma-joined picture ids to app_addTopic over
		  * the session client. It runs once per send(), when the last picture id has arrived.
		  */
		 class Http_addTopic extends AsyncTask<Void, Void, Void>{
			 String url = Config.URL + "app_addTopic";
				List<NameValuePair> paramss = new ArrayList<NameValuePair>();
				CustomProgressDialog dialog;
				int lableId;
				String content;
				List<Integer> picIds;
				String message = "";
				int result = 0;
				String serverReturn = "";
			     
			     public Http_addTopic(int lableId,String content,List<Integer> picIds){
			            this.lableId=lableId;
			            this.content=content;
			            this.picIds=picIds;
			    
			     }
			     
				@Override
				protected void onPreExecute() {
					// The ids are joined with commas and the trailing comma is dropped, so [12,
					// 15] becomes "12,15". The substring needs at least one id, which send()
					// guarantees. ps starts empty, so a retried post sends only its own ids.
					ps="";
					for(int i=0;i<picIds.size();i++){
						ps=ps+picIds.get(i)+",";
					}
					ps=ps.substring(0, ps.length()-1);
					System.out.println("ps"+ps);
					paramss.add(new BasicNameValuePair("lableId",lableId+""));
					paramss.add(new BasicNameValuePair("content",content));
					paramss.add(new BasicNameValuePair("picIds",ps));
					dialog = new CustomProgressDialog(Test.this, "正在加载中",R.anim.frame);
					dialog.show();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						
						SimpleClient.getHttpClient();
						// The reply is JSON with message, result and serverReturn. An exception is
						// only printed, so result keeps its initial 0 and the failure branch of
						// onPostExecute runs.
						String in = SimpleClient.doPost_session(url,paramss);
						JSONObject jo = new JSONObject(in);
						message = jo.getString("message");
						result = jo.getInt("result");
						serverReturn = jo.getString("serverReturn");
						if(result==1){
							System.out.println("发帖成功");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				
				protected void onPostExecute(Void v) {
					dialog.dismiss();
					// On success the static picture state and the Config draft are cleared.
					// update() then finds max equal to the empty drr size and only posts a
					// refresh. MainActivity is opened with iflogin "3" and comefrom "addtp", and
					// this screen finishes.
					if (result == 1) {
						Toast.makeText(Test.this, "发帖成功", Toast.LENGTH_SHORT).show();
						Bimp.drr.clear();
						Bimp.bmp.clear();
						Bimp.max=0;
						Config.addcontent="";
						Config.addpicIds.clear();
						adapter.update();
						adapter.notifyDataSetChanged(); 
						Config.comefrom="addtp";
						Intent myIntent = new Intent();
						myIntent.putExtra("iflogin",  "3");
						myIntent.setClass(Test.this, MainActivity.class);
						startActivity(myIntent);
						finish();
					} else{
						Toast.makeText(Test.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			}
			    
		 
		 /**
		  * Uploads one picture file over the session client. On success it takes picId from the
		  * JSON text in serverReturn; any exception sets result to 0 with a failure message.
		  */
		 class Http_uploadAppPic extends AsyncTask<Void, Void, Void>{
			    String url = Config.URL + "upload_uploadAppPic";
				List<NameValuePair> paramss = new ArrayList<NameValuePair>();
				CustomProgressDialog dialog;
				String filepath;
				String message = "";
				int result = 0;
				String serverReturn = "";
			     

			     public Http_uploadAppPic(String filepath){
			            this.filepath=filepath;
			     }
			     
				@Override
				protected void onPreExecute() {
					dialog = new CustomProgressDialog(Test.this, "正在加载中",R.anim.frame);
					dialog.show();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						
						SimpleClient.getHttpClient();
						String in = SimpleClient.doPost_session_upload(url,filepath);
						JSONObject jo = new JSONObject(in);
						message = jo.getString("message");
						result = jo.getInt("result");
						serverReturn = jo.getString("serverReturn");
						if(result==1){
							JSONObject jo1 = new JSONObject(serverReturn);
							 int picId=jo1.getInt("picId");
							 // picIds is the activity's list, shared by every upload task of one
							 // send().
							 picIds.add(picId);
			                }
						
					} catch (Exception e) {
						e.printStackTrace();
						result=0;
						message="请求失败";
					}
					return null;
				}
				
				protected void onPostExecute(Void v) {
					dialog.dismiss();
					if (result == 1) {
					    // Every successful task checks the count, but only the one whose id
					    // completes it posts the topic. With three paths, the first two tasks
					    // return quietly and the third starts Http_addTopic. A failed upload shows
					    // a toast, leaves the count short, and no topic is posted.
					    if(picIds.size()==Bimp.drr.size()){
							// send() already checked that tagList is not empty, so get(0) has an
							// entry. The text is read when the last upload finishes.
							Http_addTopic task = new Http_addTopic(tagList.get(0), et_addcontent.getText().toString(), picIds);
							task.execute();
						}
					} else{
						Toast.makeText(Test.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			}    
		 /**
		  * Full-screen sheet over the grid with camera, gallery and cancel buttons. The empty
		  * background drawable together with outside-touchable lets a touch outside the content
		  * dismiss it.
		  */
		 public class PopupWindows extends PopupWindow {
			 			public PopupWindows(Context mContext, View parent) {
			 				View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			 				view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			 				LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			 				ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			 				setWidth(LayoutParams.FILL_PARENT);
			 				setHeight(LayoutParams.FILL_PARENT);
			 				setBackgroundDrawable(new BitmapDrawable());
			 				setFocusable(true);
			 				setOutsideTouchable(true);
			 				setContentView(view);
			 				showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			 				update();
			 				Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			 				Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			 				Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			 				bt1.setOnClickListener(new OnClickListener() {
			 					public void onClick(View v) {
			 						photo();
			 						dismiss();
			 					}
			 				});
			 				bt2.setOnClickListener(new OnClickListener() {
			 					public void onClick(View v) {
			 						// The draft text and the chosen tag are saved into Config
			 						// before TestPicActivity opens. initView and
			 						// initData1/initData2 read them back when this screen is
			 						// created again.
			 						Config.addcontent=et_addcontent.getText().toString();
			 						Config.addpicIds.clear();
			 						Config.addpicIds.addAll(tagList);
			 						Intent intent = new Intent(Test.this,
					 						TestPicActivity.class);
			 						Config.piccomefrom="1";
			 						startActivity(intent);
			 						dismiss();
			 					}
			 				});
			 				bt3.setOnClickListener(new OnClickListener() {
			 					public void onClick(View v) {
			 						dismiss();
			 					}
			 				});
			 			}
			 		}


		 /**
		  * Posts contentType to app_getIntrestLables and turns each element of serverReturn's
		  * datas array into a Category with id, name and icon. The entries are appended to
		  * categories, and layout1 is drawn on success; a failure shows a toast.
		  */
		 class http_getTag extends AsyncTask<Void, Void, Void>{
			    String url = Config.URL + "app_getIntrestLables";
				List<NameValuePair> paramss = new ArrayList<NameValuePair>();
				CustomProgressDialog dialog;
				String contentType;
				String message = "";
				int result = 0;
				String serverReturn = "";
			     
			     public http_getTag(String contentType){
			            this.contentType=contentType;
			     }
			     
				@Override
				protected void onPreExecute() {
					paramss.add(new BasicNameValuePair("contentType",contentType));
					dialog = new CustomProgressDialog(Test.this, "正在加载中",R.anim.frame);
					dialog.show();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						
						SimpleClient.getHttpClient();
						String in = SimpleClient.doPost(url,paramss);
						Log.e("AAAAAAA", in);
						JSONObject jo = new JSONObject(in);
						message = jo.getString("message");
						result = jo.getInt("result");
						serverReturn = jo.getString("serverReturn");
						if(result==1){
							JSONObject jo1 = new JSONObject(serverReturn);
							// datas arrives as a string field inside serverReturn and is parsed
							// again as a JSONArray.
							JSONArray jo_a=new JSONArray(jo1.getString("datas"));
							for(int i=0;i<jo_a.length();i++){
									JSONObject j=jo_a.getJSONObject(i);
									Category c=new Category();
									c.setId(j.getInt("id"));
									c.setName(j.getString("name"));
									c.setIcon(j.getString("icon"));
									categories.add(c);
								}
			                }
						
					} catch (Exception e) {
						e.printStackTrace();
						result=0;
						message="请求失败";
					}
					return null;
				}
				
				protected void onPostExecute(Void v) {
					dialog.dismiss();
					if (result == 1) {
						initData1();
					} else{
						Toast.makeText(Test.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			}
		 
		 
		 
		 
		 /**
		  * Same request as http_getTag, but the results go to categories2 and layout2 is drawn;
		  * initData passes contentType "1".
		  */
		 class http_getTag1 extends AsyncTask<Void, Void, Void>{
			    String url = Config.URL + "app_getIntrestLables";
				List<NameValuePair> paramss = new ArrayList<NameValuePair>();
				CustomProgressDialog dialog;
				String contentType;
				String message = "";
				int result = 0;
				String serverReturn = "";
			     
			     public http_getTag1(String contentType){
			            this.contentType=contentType;
			     }
			     
				@Override
				protected void onPreExecute() {
					paramss.add(new BasicNameValuePair("contentType",contentType));
					dialog = new CustomProgressDialog(Test.this, "正在加载中",R.anim.frame);
					dialog.show();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					try {
						
						SimpleClient.getHttpClient();
						String in = SimpleClient.doPost(url,paramss);
						Log.e("AAAAAAA", in);
						JSONObject jo = new JSONObject(in);
						message = jo.getString("message");
						result = jo.getInt("result");
						serverReturn = jo.getString("serverReturn");
						if(result==1){
							JSONObject jo1 = new JSONObject(serverReturn);
							JSONArray jo_a=new JSONArray(jo1.getString("datas"));
							for(int i=0;i<jo_a.length();i++){
									JSONObject j=jo_a.getJSONObject(i);
									Category c=new Category();
									c.setId(j.getInt("id"));
									c.setName(j.getString("name"));
									c.setIcon(j.getString("icon"));
									categories2.add(c);
								}
			                }
						
					} catch (Exception e) {
						e.printStackTrace();
						result=0;
						message="请求失败";
					}
					return null;
				}
				
				protected void onPostExecute(Void v) {
					dialog.dismiss();
					if (result == 1) {
						initData2();
					} else{
						Toast.makeText(Test.this, message, Toast.LENGTH_SHORT).show();
					}
				}
			}
       	/**
       	 * Other keys, and repeats of a held back key, go to the default handling.
       	 */
       	public boolean onKeyDown(int keyCode, KeyEvent event) { 
       		  boolean isKey = false; 
       		  
       		  // A repeat count of 0 makes a held back key act once. Like the title-bar back
       		  // button, this clears the picked pictures and the draft and opens MainActivity with
       		  // comefrom set.
       		  if (keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){ 
       			Bimp.drr.clear();
       			Bimp.bmp.clear();
       			Bimp.max=0;
       			Config.addcontent="";
       			Config.addpicIds.clear();
  				Config.comefrom="addtp";
  				startActivity(new Intent(Test.this,MainActivity.class));
  				finish();
       			  // Returning true marks the back key as handled, so the default back handling
       			  // does not also run.
       			  isKey = true; 
       		  }else{ 
       		  isKey = super.onKeyDown(keyCode, event); 
       		  }
       		  return isKey; 
      	}
}
