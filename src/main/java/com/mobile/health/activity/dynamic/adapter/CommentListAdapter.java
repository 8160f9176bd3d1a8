/*
 * Shows a list of TopicComment objects as rows of comment_list_item, each with the commenter's
 * icon, name and text. Rows are recycled: each inflated row keeps a ViewHolder in its tag, so the
 * child views are looked up only once. Image options are built once in the constructor and used
 * for every icon load through the shared ImageLoader. When an icon finishes loading, it is scaled
 * to 60x60 and set as the view's background.
 */
package com.mobile.health.activity.dynamic.adapter;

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
import com.mobile.health.bean.TopicComment;
import com.mobile.health.utils.BitmapUtil;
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

public class CommentListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this initial list with the caller's list object, so the rows read
	 * that list directly.
	 */
	private List<TopicComment> topicCommentList = new ArrayList<TopicComment>();
	private Context context;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	public CommentListAdapter(Context context,
			List<TopicComment> topicCommentList) {
		this.context = context;
		this.topicCommentList = topicCommentList;
		// Every icon uses the same placeholder while loading, for an empty URI and on failure.
		// Icons are cached in memory and on disc, and drawn with corners rounded by a radius of 6.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian)
				.showImageOnFail(R.drawable.image_tupian).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6)).build();
	}

	@Override
	public int getCount() {
		return topicCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return topicCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the commenter's user id, so two comments by the same user report the same item
		// id.
		return topicCommentList.get(position).getUserId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_list_item, null);
			holder = new ViewHolder();
			holder.comment_user_iv = (ImageView) convertView
					.findViewById(R.id.comment_user_iv);
			holder.comment_username_tv = (TextView) convertView
					.findViewById(R.id.comment_username_tv);
			holder.comment_content_tv = (TextView) convertView
					.findViewById(R.id.comment_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopicComment topicComment = topicCommentList.get(position);

		final ImageSize targetImageSizelogo = new ImageSize(60, 60);
		// The anonymous listener can only capture final locals, so the holder is copied into a
		// final variable.
		final ViewHolder holderRef = holder;
		ImageLoader.getInstance().displayImage(topicComment.getUserIcon(),
				holder.comment_user_iv, options,
				new SimpleImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The loaded bitmap is scaled by BitmapUtil to 60x60. The image is cleared
						// so nothing is drawn over the new background, and FIT_XY stretches that
						// background to the view.
						if (loadedImage != null) {
							Bitmap temp = BitmapUtil.getBitmap(loadedImage,
									targetImageSizelogo);
							holderRef.comment_user_iv.setImageBitmap(null);
							holderRef.comment_user_iv
									.setBackgroundDrawable(new BitmapDrawable(
											temp));
							holderRef.comment_user_iv
									.setScaleType(ImageView.ScaleType.FIT_XY);
						}
					}

					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		holder.comment_content_tv
				.setText(topicComment.getContent().toString());
		// A commentId of 0 shows only the author's name. Any other value shows the author and the
		// target, e.g. author "Li" and target "Wang" give "Li@Wang".
		if (topicComment.getCommentId() == 0) {
			holder.comment_username_tv.setText(topicComment.getUserName()
					.toString());
		} else {
			holder.comment_username_tv.setText(topicComment.getUserName()
					.toString()
					+ "@"
					+ topicComment.getTargetUserName().toString());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView comment_user_iv;
		TextView comment_username_tv;
		TextView comment_content_tv;
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI completes. The static synchronized
	 * list records shown URIs across all instances and threads, so later loads of the same URI
	 * appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
}
