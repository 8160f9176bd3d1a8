/*
 * Binds each comment row: avatar with placeholder options, name, time, content, and a strip of
 * picture thumbnails built in code. The picture strip is emptied and rebuilt on every bind. Rows
 * are recycled and would otherwise keep the previous comment's images.
 */
package com.mobile.health.activity.sports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.bean.Comment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 预约评论列表：头像、用户名、时间、内容和评论图片。
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<Comment> commentList;
	DisplayImageOptions options;

	public CommentAdapter(Context context, List<Comment> commentList) {
		this.context = context;
		this.commentList = commentList;
		// Built once and shared by every row. The same placeholder shows while loading, for an
		// empty URL and on failure, and loaded avatars are cached in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian).showImageOnFail(R.drawable.image_tupian)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
		}
		Comment comment = commentList.get(position);
		ImageLoader.getInstance().displayImage(comment.getUserIcon(), (ImageView) convertView.findViewById(R.id.iv_icon), options);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.tv_addTime)).setText(comment.getAddTime());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(comment.getContent());
		LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
		// Without this, a recycled row would show an earlier comment's pictures next to this
		// one's.
		ll.removeAllViews();
		// A null list leaves the strip empty.
		if (comment.getPicUrls() != null) {
			// Each thumbnail is a square one fifth of the screen width; for example, a 1080 px
			// wide screen gives 216 px squares.
			int size = context.getResources().getDisplayMetrics().widthPixels / 5;
			for (String url : comment.getPicUrls()) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				// A 5 px right margin separates neighbouring thumbnails.
				lp.setMargins(0, 0, 5, 0);
				ll.addView(iv, lp);
				// Loaded without the options above, so picture thumbnails get the loader's
				// defaults.
				ImageLoader.getInstance().displayImage(url, iv);
			}
		}
		return convertView;
	}
}
