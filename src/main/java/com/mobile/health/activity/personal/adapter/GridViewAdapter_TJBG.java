/*
 * Wraps the photo grid so each thumbnail opens an image pager. The parent binds the thumbnail;
 * this class only adds the click.
 */
package com.mobile.health.activity.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.mobile.health.activity.sports.adapter.GridViewAdapter_photo;

import java.util.List;

/**
 * The photo grid of a physical report: the venue photo grid over the thumbnails, where a tap opens
 * the full-size pictures in the image pager at the tapped one. Both lists are the caller's and are
 * filled in place.
 */
public class GridViewAdapter_TJBG extends GridViewAdapter_photo {
	/**
	 * The parent keeps its own context private, so this class holds a second reference for the
	 * click.
	 */
	private Context context;
	private List<String> srcList;

	public GridViewAdapter_TJBG(Context context, List<String> smallSrcList, List<String> srcList) {
		super(context, smallSrcList);
		this.context = context;
		this.srcList = srcList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				// The array is built at tap time, so it holds whatever srcList contains then.
				// position must index the same picture in both lists: the third thumbnail, for
				// example, opens srcList item 2.
				intent.putExtra("image_urls", srcList.toArray(new String[srcList.size()]));
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
