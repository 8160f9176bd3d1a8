/*
 * Lets the user pick device pictures in two steps inside one activity. getBuckets reads every
 * image from MediaStore and groups the images by album for the album grid. A tap makes showBucket
 * swap the content view to that album's pictures. GridAdapter serves both grids and picks what to
 * show by the layout it was given. Taps toggle isSelected on the album's ImageItems, capped so
 * Bimp.drr plus the new picks stay at four. The confirm button appends the picked paths to
 * Bimp.drr and closes.
 */
package com.mobile.health.activity.dynamic;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册：lists the phone's albums (MediaStore), then the pictures of the tapped album; the
 * pictures chosen there are added to Bimp.drr, which Test decodes when it is shown again.
 * Test's grid holds at most four pictures.
 */
public class TestPicActivity extends SupportActivity {
	TextView title;
	Button left, bt;
	GridView gridview;
	/**
	 * Filled once by getBuckets; its order gives the album grid's positions.
	 */
	List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/**
	 * The album opened by showBucket; it is null until then, and selected and the picture grid
	 * depend on it.
	 */
	ImageBucket bucket;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian)
				.showImageOnFail(R.drawable.image_tupian)
				.cacheInMemory(true).considerExifParams(true).build();
		// Albums load before the layout is set, so the first adapter already sees a filled list.
		// The query runs on the main thread.
		getBuckets();
		setContentView(R.layout.activity_image_bucket);
		initTitle("相册");
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new GridAdapter(R.layout.item_image_bucket));
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				showBucket(buckets.get(position));
			}
		});
	}

	void initTitle(String text) {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText(text);
		left = (Button) findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setBackgroundResource(R.drawable.image_back);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// Groups the pictures of MediaStore by album, in the order the query returns them.
	void getBuckets() {
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		// A null cursor leaves buckets empty and the album grid blank.
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cur.getString(0);
			item.imagePath = cur.getString(1);
			String name = cur.getString(2);
			// LinkedHashMap keeps albums in first-seen order. Rows from A, B, A give bucket A with
			// 2 pictures, then B with 1.
			ImageBucket b = map.get(name);
			if (b == null) {
				b = new ImageBucket();
				b.bucketName = name;
				b.imageList = new ArrayList<ImageItem>();
				map.put(name, b);
			}
			b.imageList.add(item);
			b.count++;
		}
		cur.close();
		buckets.addAll(map.values());
	}

	void showBucket(ImageBucket b) {
		bucket = b;
		// Swapping the content view replaces the album grid within the same activity. The title's
		// back button, set again by initTitle, therefore closes the whole picker.
		setContentView(R.layout.activity_image_grid);
		initTitle(b.bucketName);
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				for (ImageItem item : bucket.imageList) {
					if (item.isSelected) {
						// Only the open album's picks are added. They are appended, so paths
						// already in Bimp.drr stay ahead of them.
						Bimp.drr.add(item.imagePath);
					}
				}
				finish();
			}
		});
		gridview = (GridView) findViewById(R.id.gridview);
		final GridAdapter adapter = new GridAdapter(R.layout.item_image_grid);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				ImageItem item = bucket.imageList.get(position);
				// Deselecting is always allowed. Selecting is refused once earlier picks plus this
				// album's picks reach four: two in Bimp.drr and two marked here block another.
				if (!item.isSelected && Bimp.drr.size() + selected() >= 4) {
					Toast.makeText(TestPicActivity.this, "最多选择4张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				item.isSelected = !item.isSelected;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Counts picks in the open album only, so it needs bucket to be set by showBucket first.
	 */
	int selected() {
		int n = 0;
		for (ImageItem item : bucket.imageList) {
			if (item.isSelected) {
				n++;
			}
		}
		return n;
	}

	// The albums' grid (item_image_bucket) or, once an album is open, its pictures (item_image_grid).
	class GridAdapter extends BaseAdapter {
		int layout;

		GridAdapter(int layout) {
			this.layout = layout;
		}

		public int getCount() {
			// The layout doubles as the mode flag. The album layout counts buckets; any other
			// layout counts the open album's pictures.
			return layout == R.layout.item_image_bucket ? buckets.size() : bucket.imageList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(layout, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageItem item;
			if (layout == R.layout.item_image_bucket) {
				ImageBucket b = buckets.get(position);
				// An album's cover is its first picture. Every bucket has one, because getBuckets
				// creates a bucket only while adding a picture to it.
				item = b.imageList.get(0);
				((TextView) convertView.findViewById(R.id.name)).setText(b.bucketName);
				((TextView) convertView.findViewById(R.id.count)).setText("" + b.count);
			} else {
				item = bucket.imageList.get(position);
				convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			}
			// MediaStore paths become file URIs for the image loader, which shows image_tupian
			// while loading, for an empty URI and on failure.
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, image, options);
			return convertView;
		}
	}
}
