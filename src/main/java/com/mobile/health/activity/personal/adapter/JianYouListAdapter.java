/*
 * Shows RecommendUser rows in the guanzhu_list_item layout, with an avatar, a name and a
 * right-hand icon that depends on getIsFriend. Rows are reused through a ViewHolder tag. The
 * avatar loads asynchronously through ImageLoader, and on success the listener passes the bitmap
 * to BitmapUtil.getBitmap at 60x60 and sets the result as the view's background. Row ids are the
 * users' ids, read from the caller's list.
 */
package com.mobile.health.activity.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.bean.RecommendUser;
import com.mobile.health.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class JianYouListAdapter extends BaseAdapter
{
	private List<RecommendUser> recommendUserList = new ArrayList<RecommendUser>();
	private Context context;
	DisplayImageOptions options;

	public JianYouListAdapter(Context context, List<RecommendUser> recommendUserList)
	{
		super();
		this.context = context;
		// The list is not copied, so the adapter reflects whatever the caller later does to it.
		this.recommendUserList = recommendUserList;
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
		return recommendUserList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return recommendUserList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Each row's id is its user's id, so duplicate users in the list share an id.
		return recommendUserList.get(position).getUserId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.guanzhu_list_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.gz_item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.gz_item_tv);
			holder.rightiv = (ImageView) convertView
					.findViewById(R.id.gz_item_righti_v);
			holder.rl= (RelativeLayout) convertView.findViewById(R.id.rl);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendUser recommendUser = recommendUserList.get(position);
		// This 60x60 target is the size handed to BitmapUtil.getBitmap once the avatar bitmap has
		// loaded.
		final ImageSize targetImageSizelogo = new ImageSize(60, 60);
		// The callback runs after getView returns and needs a final reference to reach this row's
		// avatar view.
		final ViewHolder finalHolder = holder;
		ImageLoader.getInstance().displayImage(recommendUser.getUserIcon(), holder.iv, options, new SimpleImageLoadingListener()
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
					// Clearing the foreground bitmap leaves only the resized background visible.
					finalHolder.iv.setImageBitmap(null);
					finalHolder.iv.setBackgroundDrawable(new BitmapDrawable(temp));
					finalHolder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view)
			{
			}

		});
		holder.tv.setText(recommendUser.getUserName());
		// Only an isFriend value of 1 shows image_wode_pre_huxiang. Every other value falls
		// through to image_wode_pre_jia.
		if (recommendUser.getIsFriend() == 1)
		{
			holder.rightiv.setBackgroundResource(R.drawable.image_wode_pre_huxiang);
		} else
		{
			holder.rightiv.setBackgroundResource(R.drawable.image_wode_pre_jia);
		}
		return convertView;
	}

	class ViewHolder
	{
		ImageView iv, rightiv;
		TextView tv;
		RelativeLayout rl;
	}
}
