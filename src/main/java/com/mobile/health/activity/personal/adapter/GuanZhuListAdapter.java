/*
 * Shows RecommendUser rows with an avatar, a user name and a right-hand icon chosen by
 * getIsFriend. getView reuses rows through a ViewHolder tag and starts an asynchronous avatar load
 * through the shared ImageLoader. When a bitmap arrives, the listener passes it to
 * BitmapUtil.getBitmap with a 60x60 target and shows the result as the avatar's background. Row
 * ids are user ids read from the same caller-owned list that backs getCount and getItem.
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

public class GuanZhuListAdapter extends BaseAdapter
{
	private List<RecommendUser> recommendUserList = new ArrayList<RecommendUser>();
	private Context context;
	DisplayImageOptions options;

	public GuanZhuListAdapter(Context context,
			List<RecommendUser> recommendUserList)
	{
		super();
		this.context = context;
		// The caller's list is kept by reference, so items added to or removed from it change what
		// getCount and getView see.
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
		// Row ids are the user's id widened to long, so two rows for the same user report the same
		// id.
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
		// The requested 60x60 size is passed to BitmapUtil.getBitmap when the load completes.
		final ImageSize targetImageSizelogo = new ImageSize(60, 60);
		// The anonymous listener can only capture a final variable, and it writes to this holder's
		// avatar when the load finishes, which happens after getView has returned.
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
					// The foreground bitmap is cleared so that only the resized copy, set as the
					// background on the next line, is drawn in the avatar view.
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
		// An isFriend value of exactly 1 selects the image_wode_pre_huxiang icon. Any other value,
		// including 0, selects image_wode_pre_jian.
		if (recommendUser.getIsFriend() == 1)
		{
			holder.rightiv.setBackgroundResource(R.drawable.image_wode_pre_huxiang);
		} else
		{
			holder.rightiv.setBackgroundResource(R.drawable.image_wode_pre_jian);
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
