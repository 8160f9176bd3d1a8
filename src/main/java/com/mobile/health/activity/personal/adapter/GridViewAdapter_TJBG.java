package com.mobile.health.activity.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.mobile.health.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The photo grid of a physical report: shows the thumbnails, and a tap opens the full-size pictures
 * in the image pager at the tapped one. Both lists are the caller's and are filled in place.
 */
public class GridViewAdapter_TJBG extends BaseAdapter {
	private Context context;
	private List<String> smallSrcList, srcList;
	DisplayImageOptions options;

	public GridViewAdapter_TJBG(Context context, List<String> smallSrcList, List<String> srcList) {
		this.context = context;
		this.smallSrcList = smallSrcList;
		this.srcList = srcList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian)
				.showImageOnFail(R.drawable.image_tupian)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return smallSrcList.size();
	}

	@Override
	public Object getItem(int position) {
		return smallSrcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tjbg, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		ImageLoader.getInstance().displayImage(smallSrcList.get(position), iv, options);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("image_urls", srcList.toArray(new String[srcList.size()]));
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
