/*
 * Shows the given image URLs, one per cell, through the shared image loader, with one placeholder
 * image for loading, empty URL and failure. Cells hold no state beyond the image view, so
 * rebinding a recycled cell only starts a new load. Subclasses such as the report grid add click
 * handling on top of the returned view.
 */
package com.mobile.health.activity.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.health.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 场馆照片，一行排开。
 */
public class GridViewAdapter_photo extends BaseAdapter {

	private Context context;
	private List<String> urlList;
	/**
	 * Package-private and built once; loaded images are cached in memory and on disc.
	 */
	DisplayImageOptions options;

	public GridViewAdapter_photo(Context context, List<String> urlList) {
		this.context = context;
		this.urlList = urlList;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian).showImageOnFail(R.drawable.image_tupian)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return urlList.size();
	}

	@Override
	public Object getItem(int position) {
		return urlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, null);
		}
		// position indexes urlList directly, so grid order is list order.
		ImageLoader.getInstance().displayImage(urlList.get(position), (ImageView) convertView.findViewById(R.id.iv), options);
		return convertView;
	}
}
