/*
 * Lets the user compose a topic post: choose one interest label, write text and attach up to four
 * photos, then upload each photo and post the topic with the returned picture ids. At start two
 * background tasks fetch two label groups into categories and categories2, and their completion
 * callbacks fill layout1 and layout2 with checkable tags whose clicks update tagList. Each photo
 * slot opens a popup for camera, gallery, delete or cancel. intimg records the 1-based slot so
 * onActivityResult can place the result, with allUrl, allBit and allIv kept index-aligned. Sending
 * uploads every path in allUrl and collects ids in picIds; once the count matches, it runs
 * Http_addTopic.
 */
package com.mobile.health.activity.dynamic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.mobile.health.bean.Category;
import com.mobile.health.config.Config;
import com.mobile.health.utils.ImageCompressUtil;
import com.mobile.health.utils.ImageTools;
import com.mobile.health.utils.SimpleClient;
import com.mobile.health.view.CustomProgressDialog;
import com.mobile.health.view.FlowLayout;
import com.mobile.health.view.SelectPicPopupWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddTopicActivity extends SupportActivity implements OnClickListener {
	Button left, right;
	TextView title;
	EditText et_addcontent;
	/**
	 * Labels fetched with contentType "3" and shown in layout1; http_getTag appends to this list
	 * and nothing clears it.
	 */
	List<Category> categories = new ArrayList<Category>();
	/**
	 * Labels fetched with contentType "1" and shown in layout2 by initData2.
	 */
	List<Category> categories2 = new ArrayList<Category>();
	ImageView img1, img2, img3, img4;
	private FlowLayout layout1;
	private FlowLayout layout2;
	CheckBox btn = null;

	/**
	 * Ids of the selected label; send() requires it to be non-empty and posts only its first
	 * entry.
	 */
	List<Integer> tagList = new ArrayList<Integer>();
	/**
	 * Picture ids returned by the uploads of one send, appended from background threads and
	 * compared with allUrl.size() to tell when every photo has been uploaded successfully.
	 */
	List<Integer> picIds = new ArrayList<Integer>();
	/**
	 * Comma-joined picture ids, rebuilt by Http_addTopic before each post.
	 */
	String ps = "";
	boolean image;
	/**
	 * 1-based slot, 1 to 4, that the pending camera or gallery request belongs to; it is set just
	 * before startActivityForResult and read in onActivityResult.
	 */
	int intimg;
	/**
	 * Local paths of the attached photos in slot order; allBit holds the matching bitmaps and
	 * allIv the four slot views, so index i of each refers to slot i + 1.
	 */
	List<String> allUrl = new ArrayList<String>();
	List<Bitmap> allBit = new ArrayList<Bitmap>();
	List<ImageView> allIv = new ArrayList<ImageView>();

	private String fileUrl;
	int small;
	SelectPicPopupWindow menuWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtopic);
		initView();
	}

	/**
	 * Wires the header buttons and the four photo slots, then starts the label downloads; the back
	 * button just finishes and the send button runs send().
	 */
	void initView() {
		layout1 = (FlowLayout) findViewById(R.id.layout1);
		layout2 = (FlowLayout) findViewById(R.id.layout2);
		et_addcontent = (EditText) findViewById(R.id.et_addcontent);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("发主题");
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right = (Button) findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setText("发送");
		right.setTextColor(getResources().getColor(R.color.main_bg));
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				send();

			}
		});

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		allIv.add(img1);
		allIv.add(img2);
		allIv.add(img3);
		allIv.add(img4);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);

		initData();

	}

	/**
	 * The two requests differ only in contentType, "3" for layout1's labels and "1" for layout2's;
	 * each fills its own list and builds its tags in onPostExecute.
	 */
	void initData() {
		http_getTag task = new http_getTag("3");
		task.execute();
		http_getTag1 task1 = new http_getTag1("1");
		task1.execute();
	}

	@SuppressLint("InflateParams")
	private void initData1() {
		// Cleared first so a rebuild does not duplicate tags; the index i stored as each box's tag
		// lets the click handler skip the clicked box when it resets the others.
		layout1.removeAllViews();
			for (int i = 0; i < categories.size(); i++) {
				final Category c = categories.get(i);

				final CheckBox cb = (CheckBox) getLayoutInflater().inflate(
						R.layout.tag_bt1, null);
				cb.setText(c.getName());
				cb.setTag(i);
				cb.setTextColor(Color.GRAY);
				  cb.setOnClickListener(new OnClickListener() {
					  
					@Override
                      public void onClick(View arg0) {
                    	// Categories flagged as must-setting ignore clicks here. Android toggles a
                    	// CheckBox before calling its OnClickListener, so isChecked() already
                    	// shows the new state: only a click that checks the box selects it, and a
                    	// click that unchecks it changes neither the highlight nor tagList.
                    	if(!c.isMust_setting())
       					 {
                          btn = cb;
                          if (btn.isChecked()) {
                              cb.setBackgroundResource(R.drawable.biaoqian_hong);
                              cb.setTextColor(Color.WHITE);
                              cb.setChecked(true);
                              // Resetting every other box in both groups leaves a single
                              // highlighted tag across layout1 and layout2; tagList is cleared
                              // inside these loops whenever another box exists, before the clicked
                              // id is added.
                              for (int j = 0; j < layout1.getChildCount(); j++) {
                                  if (j != (Integer) cb.getTag()) {
                                      CheckBox checkBox = (CheckBox) layout1.getChildAt(j);
                                      checkBox.setBackgroundResource(R.drawable.biaoqian_bai);
                                      checkBox.setTextColor(Color.GRAY);
                                      checkBox.setChecked(false);
                                      tagList.clear();
                                  }
                              }
                              for (int j = 0; j < layout2.getChildCount(); j++) {
                                  CheckBox checkBox = (CheckBox) layout2.getChildAt(j);
                                  checkBox.setBackgroundResource(R.drawable.biaoqian_bai);
                                  checkBox.setTextColor(Color.GRAY);
                                  checkBox.setChecked(false);
                                  tagList.clear();
                              }
                              tagList.add(c.getId());
                              System.out.println("tagList"+tagList.toString());
                              
                          }
                      }
                  }
                  });
				cb.setText(c.getName());
				// The box has not been laid out yet, so getHeight() returns 0 and the bottom
				// padding is 0.
				cb.setPadding(12, 0, 12, cb.getHeight());
				layout1.addView(cb);
			}
	}
	@SuppressLint("InflateParams")
	private void initData2() {
		layout2.removeAllViews();
		for (int i = 0; i < categories2.size(); i++) {
			final Category c = categories2.get(i);

			final CheckBox cb = (CheckBox) getLayoutInflater().inflate(
					R.layout.tag_bt1, null);
			cb.setText(c.getName());
			cb.setTag(i);
			cb.setTextColor(Color.GRAY);
			  cb.setOnClickListener(new OnClickListener() {
				  
				@Override
                  public void onClick(View arg0) {
                	if(!c.isMust_setting())
       					 {
                      btn = cb;
                      if (btn.isChecked()) {
                          cb.setBackgroundResource(R.drawable.biaoqian_hong);
                          cb.setTextColor(Color.WHITE);
                          cb.setChecked(true);
                          for (int j = 0; j < layout2.getChildCount(); j++) {
                              if (j != (Integer) cb.getTag()) {
                                  CheckBox checkBox = (CheckBox) layout2.getChildAt(j);
                                  checkBox.setBackgroundResource(R.drawable.biaoqian_bai);
                                  checkBox.setTextColor(Color.GRAY);
                                  checkBox.setChecked(false);
                                  tagList.clear();
                              }
                          }
                          for (int j = 0; j < layout1.getChildCount(); j++) {
                              CheckBox checkBox = (CheckBox) layout1.getChildAt(j);
                              checkBox.setBackgroundResource(R.drawable.biaoqian_bai);
                              checkBox.setTextColor(Color.GRAY);
                              checkBox.setChecked(false);
                              tagList.clear();
                          }
                          tagList.add(c.getId());
                          System.out.println("tagList"+tagList.toString());
                          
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
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 只处理成功返回的结果
		if (resultCode == RESULT_OK) {
			// Slots 1 to filled already show an image.
			int filled = allUrl.size();
			// 根据请求码区分是拍照还是从图库选取
			switch (requestCode) {
			// 拍照
			case 2:
				// The camera wrote its picture to hc<slot>.jpg on external storage, the name
				// showPopwindow passed as EXTRA_OUTPUT, so each slot reads its own file.
				if (intimg == 1) {
					Bitmap bm = ImageCompressUtil.getimage(
							Environment.getExternalStorageDirectory()
									+ "/hc1.jpg", 5);
					String url = ImageTools.savaPhotoToLocal(data, bm);
					img1.setScaleType(ScaleType.FIT_XY);
					img1.setImageBitmap(bm);
					img2.setVisibility(View.VISIBLE);
					allUrl.add(url);
					allBit.add(bm);
				} else if (intimg == 2) {
					Bitmap bm = ImageCompressUtil.getimage(
							Environment.getExternalStorageDirectory()
									+ "/hc2.jpg", 5);
					String url = ImageTools.savaPhotoToLocal(data, bm);
					img2.setScaleType(ScaleType.FIT_XY);
					img2.setImageBitmap(bm);
					img3.setVisibility(View.VISIBLE);
					allUrl.add(url);
					allBit.add(bm);
				} else if (intimg == 3) {
					Bitmap bm = ImageCompressUtil.getimage(
							Environment.getExternalStorageDirectory()
									+ "/hc3.jpg", 5);
					String url = ImageTools.savaPhotoToLocal(data, bm);
					img3.setScaleType(ScaleType.FIT_XY);
					img3.setImageBitmap(bm);
					img4.setVisibility(View.VISIBLE);
					allUrl.add(url);
					allBit.add(bm);
				} else if (intimg == 4) {
					Bitmap bm = ImageCompressUtil.getimage(
							Environment.getExternalStorageDirectory()
									+ "/hc4.jpg", 5);
					String url = ImageTools.savaPhotoToLocal(data, bm);
					img4.setScaleType(ScaleType.FIT_XY);
					img4.setImageBitmap(bm);
					allUrl.add(url);
					allBit.add(bm);
				}

				break;

			// 从图库中选取图片
			case 1:
				// 一定非空才进行
				if ((data != null) && (data.getData() != null)) {

					// The gallery returns a content Uri; the MediaStore DATA column turns it into
					// the file path that getimage needs.
					Uri imgUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(imgUri, proj,
							null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String img_path = cursor.getString(column_index);
					cursor.close();

					if (intimg == 1) {
						// If decoding fails, bm stays null and nothing is added or shown for this
						// slot.
						Bitmap bm = null;
						try {
							bm = ImageCompressUtil.getimage(img_path, 5);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bm != null) {
							String url = ImageTools.savaPhotoToLocal(data, bm);
							allUrl.add(url);
							try {
								img1.setScaleType(ScaleType.FIT_XY);
								img1.setImageBitmap(bm);
								img2.setVisibility(View.VISIBLE);
								allBit.add(bm);
							} catch (Exception e) {

							}
						}

					} else if (intimg == 2) {
						Bitmap bm = null;
						try {
							bm = ImageCompressUtil.getimage(img_path, 5);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bm != null) {
							String url = ImageTools.savaPhotoToLocal(data, bm);
							allUrl.add(url);
							try {
								img2.setScaleType(ScaleType.FIT_XY);
								img2.setImageBitmap(bm);
								img3.setVisibility(View.VISIBLE);
								allBit.add(bm);
							} catch (Exception e) {

							}
						}
					} else if (intimg == 3) {
						Bitmap bm = null;
						try {
							bm = ImageCompressUtil.getimage(img_path, 5);

						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bm != null) {
							String url = ImageTools.savaPhotoToLocal(data, bm);
							allUrl.add(url);
							try {
								img3.setScaleType(ScaleType.FIT_XY);
								img3.setImageBitmap(bm);
								img4.setVisibility(View.VISIBLE);
								allBit.add(bm);
							} catch (Exception e) {

							}
						}

					} else if (intimg == 4) {
						Bitmap bm = null;
						try {

							bm = ImageCompressUtil.getimage(img_path, 5);

						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bm != null) {
							String url = ImageTools.savaPhotoToLocal(data, bm);
							allUrl.add(url);
							try {
								img4.setScaleType(ScaleType.FIT_XY);
								img4.setImageBitmap(bm);
								allBit.add(bm);
							} catch (Exception e) {

							}
						}

					}
				}

				break;
			}
			// A new image for a slot that already showed one replaces it there, instead of
			// staying appended after the others.
			if (allUrl.size() > filled && intimg <= filled) {
				// Example: three photos are attached (filled 3) and slot 2 is retaken (intimg 2).
				// The new entry lands at index 3, remove(3) takes it out, and set(1, ...)
				// overwrites the old slot-2 entry, leaving three entries in slot order. A photo
				// for the next empty slot has intimg equal to filled + 1, so it stays appended.
				allUrl.set(intimg - 1, allUrl.remove(filled));
				allBit.set(intimg - 1, allBit.remove(filled));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the single path held in fileUrl, whereas send() starts one upload per attached
	 * photo.
	 */
	void data() {
		Http_uploadAppPic task = new Http_uploadAppPic(fileUrl);
		task.execute();
	}
	/**
	 * Requires a selected label and at least one photo, and shows a toast for whichever is
	 * missing. It then starts one Http_uploadAppPic per path. The upload whose completion finds
	 * picIds as long as allUrl starts the topic post; a failed upload just shows a toast, so
	 * nothing is posted until the user sends again.
	 */
	private void send() {
		if (tagList.size()==0) {
			Toast.makeText(AddTopicActivity.this, "请选择标签", Toast.LENGTH_SHORT).show();
		} else if (allUrl.size()==0) {
			Toast.makeText(AddTopicActivity.this, "请选择照片", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The ids of an earlier, failed send are dropped, so the count starts again.
			picIds.clear();
			for (int j = 0; j < allUrl.size(); j++) {
				Http_uploadAppPic task1 = new Http_uploadAppPic(allUrl.get(j));
				task1.execute();
			} 
		}
	}

	@SuppressLint("InflateParams")
	private void showPopwindow(final int postion) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popwindow, null);
		final PopupWindow window = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// img1 here just supplies the window; with Gravity.BOTTOM and zero offsets the popup sits
		// at the bottom of that window.
		window.showAtLocation((View) this.findViewById(R.id.img1), Gravity.BOTTOM, 0,
				0);

		Button btn = (Button) popupView.findViewById(R.id.first);
		btn.setTextColor(getResources().getColor(R.color.main_red));
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 每个位置的照片写入各自的文件，与onActivityResult中读取的文件名一致
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "hc" + (postion + 1) + ".jpg")));
				intimg = postion + 1;
				// Request code 2 marks a camera result in onActivityResult.
				startActivityForResult(intent, 2);
			}
		});

		Button btn2 = (Button) popupView.findViewById(R.id.second);
		btn2.setTextColor(getResources().getColor(R.color.blue));
		btn2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				intimg = postion + 1;
				// Request code 1 marks a gallery pick in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});

		Button btn3 = (Button) popupView.findViewById(R.id.third);
		btn3.setTextColor(getResources().getColor(R.color.blue));
		// Delete is offered when the slot holds a photo, which is the case when postion is below
		// the number of attached photos.
		if (allUrl.size() > postion) {
			btn3.setVisibility(View.VISIBLE);

		} else {
			btn3.setVisibility(View.GONE);
		}
		btn3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
				// Deleting shifts later photos down one index, so every slot is hidden and
				// cleared, the remaining bitmaps are redrawn from slot 0 on, and the first empty
				// slot is shown for adding. Example: with three photos, deleting postion 0 leaves
				// two; slots 0 and 1 show them, slot 2 is empty and visible, and slot 3 is hidden.
				allUrl.remove(postion);
				allBit.remove(postion);
				for (int i = 0; i < 4; i++) {
					allIv.get(i).setVisibility(View.GONE);
					allIv.get(i).setImageBitmap(null);
				}
				for (int i = 0; i < allUrl.size(); i++) {
					Bitmap bm = allBit.get(i);
					allIv.get(i).setVisibility(View.VISIBLE);
					allIv.get(i).setImageBitmap(bm);
				}
				if (allUrl.size() < 4) {
					allIv.get(allUrl.size()).setVisibility(View.VISIBLE);
				}
			}
		});

		Button btn4 = (Button) popupView.findViewById(R.id.fourth);
		btn4.setTextColor(getResources().getColor(R.color.blue));
		btn4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		});

		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	// 压缩图片分辨率部分用的方法
	public static Bitmap compressImage(Bitmap image, int size) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		while (baos.toByteArray().length / 1024 / 1024 > size && options > 0) { // 循环判断如果压缩后图片是否大于size M,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 9;// 每次都减少9
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
	}

	// 压缩图片分辨率
	public static Bitmap getimage(String srcPath, int size) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 目标分辨率为800*480
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 重新读入图片，注意将bm再次赋值
		if (bitmap == null) {
			System.out.println("图片创建不了");
			return null;
		} else {
			// 压缩好比例大小后再进行质量压缩
			return compressImage(bitmap, size);
		}
	}

	/**
	 * Uploads one local photo and, when the server reports result 1, appends the picId from
	 * serverReturn to the activity's picIds. Any exception becomes result 0 with a generic failure
	 * message.
	 */
	class Http_uploadAppPic extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url;
		List<NameValuePair> paramss;
		String filepath;
		String message = "";
		int result = 0;
		String serverReturn = "";

		public Http_uploadAppPic(String filepath) {
			this.filepath = filepath;
			url = Config.URL + "upload_uploadAppPic";
			paramss = new ArrayList<NameValuePair>();
		}

		@Override
		protected void onPreExecute() {
			// Each upload task shows its own progress dialog and dismisses it in onPostExecute.
			dialog = new CustomProgressDialog(AddTopicActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SimpleClient.getHttpClient();
				// The reply is JSON with message, result and serverReturn; serverReturn is itself
				// a JSON string and is parsed a second time.
				String in = SimpleClient.doPost_session_upload(url, filepath);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					int picId = jo1.getInt("picId");
					picIds.add(picId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			dialog.dismiss();
			if (result == 1) {
				// picIds is shared by all uploads of one send, so the post starts from the
				// completion that finds one id per attached photo; it passes tagList's first id,
				// the typed text and picIds itself.
				if (picIds.size() == allUrl.size()){
					Http_addTopic task = new Http_addTopic(tagList.get(0),
							et_addcontent.getText().toString(), picIds);
					task.execute();
				}
				} else {
				Toast.makeText(AddTopicActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Posts the topic with the label id, the text and the comma-joined picture ids; success closes
	 * the activity, and failure shows the server message as a toast.
	 */
	class Http_addTopic extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url;
		List<NameValuePair> paramss;
		String message = "";
		int result = 0;
		String serverReturn = "";
		int lableId;
		String content;
		List<Integer> picIds;

		public Http_addTopic(int lableId, String content, List<Integer> picIds) {
			this.lableId = lableId;
			this.content = content;
			this.picIds = picIds;
			url = Config.URL + "app_addTopic";
			paramss = new ArrayList<NameValuePair>();

		}

		@Override
		protected void onPreExecute() {
			// ps starts empty, so a retried post sends only its own ids.
			ps = "";
			for (int i = 0; i < picIds.size(); i++) {
				ps = ps + picIds.get(i) + ",";
			}
			// Drops the trailing comma: ids 12 and 7 give "12,7," and then "12,7". picIds needs at
			// least one id here, since substring(0, -1) on an empty string throws; its size
			// matches allUrl, which send() requires to be non-empty.
			ps = ps.substring(0, ps.length() - 1);
			System.out.println("ps" + ps);
			paramss.add(new BasicNameValuePair("lableId", lableId + ""));
			paramss.add(new BasicNameValuePair("content", content));
			paramss.add(new BasicNameValuePair("picIds",ps));
			dialog = new CustomProgressDialog(AddTopicActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SimpleClient.getHttpClient();
				// Unlike the label requests, this one goes through the session post. An exception
				// leaves result at 0 and message as read so far, which may be empty.
				String in = SimpleClient.doPost_session(url, paramss);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					System.out.println("发帖成功");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			dialog.dismiss();
			if (result == 1) {
				Toast.makeText(AddTopicActivity.this, "发帖成功", Toast.LENGTH_SHORT)
						.show();
				AddTopicActivity.this.finish();
			} else {
				Toast.makeText(AddTopicActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Fetches the labels for contentType and appends each entry of serverReturn's datas array (id,
	 * name, icon) to categories. Success builds layout1 through initData1, and failure shows a
	 * toast. Entries are appended, so running the task twice would list each label twice.
	 */
	class http_getTag extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url;
		List<NameValuePair> paramss;
		String message = "";
		int result = 0;
		String serverReturn = "";
		String contentType;

		public http_getTag(String contentType) {
			this.contentType = contentType;
			url = Config.URL + "app_getIntrestLables";
			paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("contentType", contentType));
		}

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(AddTopicActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost(url, paramss);
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					JSONArray jo_a = new JSONArray(jo1.getString("datas"));
					for (int i = 0; i < jo_a.length(); i++) {
						JSONObject j = jo_a.getJSONObject(i);
						Category c = new Category();
						c.setId(j.getInt("id"));
						c.setName(j.getString("name"));
						c.setIcon(j.getString("icon"));
						categories.add(c);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			dialog.dismiss();
			if (result == 1) {
				initData1();
			} else {
				Toast.makeText(AddTopicActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	/**
	 * Same request as http_getTag, but its labels go into categories2 and are shown in layout2
	 * through initData2.
	 */
	class http_getTag1 extends AsyncTask<Void, Void, Void> {
		CustomProgressDialog dialog;
		String url;
		List<NameValuePair> paramss;
		String message = "";
		int result = 0;
		String serverReturn = "";
		String contentType;

		public http_getTag1(String contentType) {
			this.contentType = contentType;
			url = Config.URL + "app_getIntrestLables";
			paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("contentType", contentType));
		}

		@Override
		protected void onPreExecute() {
			dialog = new CustomProgressDialog(AddTopicActivity.this, "正在加载中",
					R.anim.frame);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				SimpleClient.getHttpClient();
				String in = SimpleClient.doPost(url, paramss);
				Log.e("AAAAAAA", in);
				JSONObject jo = new JSONObject(in);
				message = jo.getString("message");
				result = jo.getInt("result");
				serverReturn = jo.getString("serverReturn");
				if (result == 1) {
					JSONObject jo1 = new JSONObject(serverReturn);
					JSONArray jo_a = new JSONArray(jo1.getString("datas"));
					for (int i = 0; i < jo_a.length(); i++) {
						JSONObject j = jo_a.getJSONObject(i);
						Category c = new Category();
						c.setId(j.getInt("id"));
						c.setName(j.getString("name"));
						c.setIcon(j.getString("icon"));
						categories2.add(c);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
				message = "请求失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			dialog.dismiss();
			if (result == 1) {
				initData2();
			} else {
				Toast.makeText(AddTopicActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
}
