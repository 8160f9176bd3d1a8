/*
 * Binds TopicComment rows showing an avatar, the comment content, an "author@target" line and the
 * add time. Rows are reused through a ViewHolder tag. The avatar loads asynchronously through
 * ImageLoader, and on success the listener passes the bitmap to BitmapUtil.getBitmap at 90x90 and
 * shows it as the view's background. The target part of the name line comes from MyApplication's
 * current user when the comment id is 0, and from the comment's target user name otherwise.
 */
package com.mobile.health.activity.personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.bean.TopicComment;
import com.mobile.health.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PingLunListAdapter extends BaseAdapter
{
	private List<TopicComment> topicCommentList = new ArrayList<TopicComment>();
	private Context context;
	DisplayImageOptions options;
	
	public PingLunListAdapter(Context context, List<TopicComment> topicCommentList)
	{
		super();
		this.context = context;
		// The caller's list is kept by reference, so later changes to it are what getView binds.
		this.topicCommentList = topicCommentList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default_head)
				// resource或drawable
				.showImageForEmptyUri(R.drawable.image_default_head)
				// resource或drawable
				.showImageOnFail(R.drawable.image_default_head)
				// resource或drawable
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(6))
				.build();
	}
	@Override
	public int getCount()
	{
		return topicCommentList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return topicCommentList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the commenter's user id, so several comments by one user share the same
		// id.
		return topicCommentList.get(position).getUserId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pinglun_list_item, null);
			holder = new ViewHolder();
			holder.pinglun_user_iv = (ImageView) convertView.findViewById(R.id.pinglun_user_iv);
			holder.pinglun_username_tv = (TextView) convertView.findViewById(R.id.pinglun_username_tv);
			holder.pinglun_content_tv = (TextView) convertView.findViewById(R.id.pinglun_content_tv);
			holder.pinglun_time_tv = (TextView) convertView.findViewById(R.id.pinglun_time_tv);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		TopicComment topicComment = topicCommentList.get(position);
		// The 90x90 target is passed to BitmapUtil.getBitmap when the avatar has loaded.
		final ImageSize targetImageSizelogo = new ImageSize(90, 90);
		
		// A final copy of the holder lets the listener reach this row's avatar view after getView
		// returns.
		final ViewHolder finalHolder = holder;
		ImageLoader.getInstance().displayImage(topicCommentList.get(position).getUserIcon(), holder.pinglun_user_iv, options, new SimpleImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String imageUri, View view)
			{
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage)
			{
				if (loadedImage != null)
				{
					Bitmap temp = BitmapUtil.getBitmap(loadedImage, targetImageSizelogo);
					// The foreground image is cleared so that the resized copy, set as the
					// background, is what shows.
					finalHolder.pinglun_user_iv.setImageBitmap(null);
					finalHolder.pinglun_user_iv.setBackgroundDrawable(new BitmapDrawable(temp));
					finalHolder.pinglun_user_iv.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}

		});
		
		// getContent, getUserName, getTargetUserName and getAddTime are each dereferenced with
		// toString(), so a null from any of them throws a NullPointerException during binding.
		holder.pinglun_content_tv.setText(topicComment.getContent().toString());
		// A comment id of 0 replies to the current user rather than to another comment
		if (topicComment.getCommentId() == 0)
		{
			// For example, author "A" with comment id 0 shows "A@" followed by the signed-in
			// user's name. This requires MyApplication's getCurrentUser() to be set.
			holder.pinglun_username_tv.setText(
					topicComment.getUserName().toString() + "@"
							+ MyApplication.getInstance().getCurrentUser().userName
							);
		}else {
			// For example, author "A" with target user "B" shows "A@B".
			holder.pinglun_username_tv.setText(
					topicComment.getUserName().toString() + "@"
							+ topicComment.getTargetUserName().toString()
							);
		}
		
		// The add time is shown exactly as getAddTime returns it, with no formatting.
		holder.pinglun_time_tv.setText(topicComment.getAddTime().toString());
		
		return convertView;
	}
	class ViewHolder
	{
		ImageView  pinglun_user_iv;
		TextView pinglun_username_tv,pinglun_content_tv,pinglun_time_tv;
	}
}
