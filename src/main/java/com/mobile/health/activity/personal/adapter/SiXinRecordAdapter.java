/*
 * Renders a chat-style message list in which each row holds two halves: one for messages the
 * current user sent and one for the friend's messages. getView reuses rows through a ViewHolder
 * tag and always sets the time line. It then picks the half from getIsSelfSend, makes only that
 * half visible, loads getFromUserIcon into that half's avatar through ImageLoader with the
 * fade-once listener, and sets that half's message text.
 */
package com.mobile.health.activity.personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.bean.SiXinRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SiXinRecordAdapter extends BaseAdapter
{
	/**
	 * The constructor swaps this initial list for the caller's list by reference, so later changes
	 * the caller makes to it are what gets shown.
	 */
	private List<SiXinRecord> recordList = new ArrayList<SiXinRecord>();
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;
	

	public SiXinRecordAdapter(Context context, List<SiXinRecord> recordList)
	{
		super();
		this.context = context;
		this.recordList = recordList;
		// All three placeholder cases use image_tupian. Images are cached in memory and on disc
		// and displayed with corners rounded to a radius of 6.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_tupian)
				// resource或drawable
				.showImageForEmptyUri(R.drawable.image_tupian)
				// resource或drawable
				.showImageOnFail(R.drawable.image_tupian)
				// resource或drawable
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(6))
				.build();
	}

	@Override
	public int getCount()
	{
		return recordList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sixin_record, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.rl_friend = (RelativeLayout) convertView
					.findViewById(R.id.rl_friend);
			holder.iv_friend = (ImageView) convertView
					.findViewById(R.id.iv_friend);
			holder.tv_friendContent=(TextView) convertView.findViewById(R.id.tv_friendContent);
			holder.rl_self = (RelativeLayout) convertView
					.findViewById(R.id.rl_self);
			holder.iv_self = (ImageView) convertView
					.findViewById(R.id.iv_self);
			holder.tv_selfContent=(TextView) convertView.findViewById(R.id.tv_selfContent);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		SiXinRecord record = recordList.get(position);
		// getIsSelfSend is the receiver of equals in the check below, so a null value throws a
		// NullPointerException.
		holder.tv_time.setText(record.getAddTime());
		// "1": sent by the current user, "0": sent by the friend
		if (record.getIsSelfSend().equals("1"))
		{
			// Both halves get their visibility set on every bind because a reused row may have
			// been showing the other half.
			holder.rl_self.setVisibility(View.VISIBLE);
			holder.rl_friend.setVisibility(View.GONE);
			
			
			// Both branches load getFromUserIcon, the sender's icon, into whichever half is shown.
			ImageLoader.getInstance().displayImage(record.getFromUserIcon(),
					holder.iv_self, options, animateFirstListener);
            
			holder.tv_selfContent.setText(record.getContent());
		
		} else if (record.getIsSelfSend().equals("0"))
		{
			// Reached for "0". If the value is neither "1" nor "0", no branch runs and a reused
			// row keeps whatever halves, avatar and text it showed last.
			holder.rl_friend.setVisibility(View.VISIBLE);
			holder.rl_self.setVisibility(View.GONE);
			
			ImageLoader.getInstance().displayImage(record.getFromUserIcon(),
					holder.iv_friend, options, animateFirstListener);
			holder.tv_friendContent.setText(record.getContent());
			
		}
		return convertView;
	}
	class ViewHolder
	{
		TextView tv_time;
		RelativeLayout rl_friend,rl_self;
		ImageView iv_friend,iv_self;
		TextView tv_friendContent,tv_selfContent;
	}
	// Fades an image in only the first time its URI is displayed
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener
	{

		/**
		 * The field is static, so all instances of this listener share the set of URIs that have
		 * already faded in. The list only grows, and the synchronized wrapper serializes access to
		 * it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				// The check before adding makes each URI fade in over 500 ms only once. Any later
				// display of the same URI appears immediately.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
