/*
 * Adapts a list of RecommendUser to grid cells. Each avatar loads through the shared ImageLoader
 * with rounded corners and the default head picture as placeholder. getView reuses cell views
 * through a ViewHolder kept in each view's tag. The list reference is stored, so changes to it
 * appear once the grid refreshes.
 */
package com.mobile.health.activity.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.dynamic.PersonalAttentionActivity;
import com.mobile.health.bean.RecommendUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Grid cells of RecommendUser: avatar above the user name. A tap on the avatar opens the user's
 * PersonalAttentionActivity; a tap elsewhere in the cell is left to the grid's own listener.
 */
public class FocusListAdapter extends BaseAdapter
{
	private List<RecommendUser> recommendUserList;
	private Context context;
	DisplayImageOptions options;

	public FocusListAdapter(Context context, List<RecommendUser> recommendUserList)
	{
		super();
		this.context = context;
		this.recommendUserList = recommendUserList;
		// Built once per adapter and shared by all cells. Memory and disc caching spare refetching
		// avatars when scrolling back, and RoundedBitmapDisplayer(6) rounds corners by 6 px.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default_head)
				.showImageForEmptyUri(R.drawable.image_default_head)
				.showImageOnFail(R.drawable.image_default_head)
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			// Inflating with no parent drops the item root's layout params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_focusper_list_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.item_iv);
			holder.tv = (TextView) convertView.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else
		{
			// A recycled cell already carries its holder, so the id lookups run only once per
			// view.
			holder = (ViewHolder) convertView.getTag();
		}
		final RecommendUser recommendUser = recommendUserList.get(position);
		ImageLoader.getInstance().displayImage(recommendUser.getUserIcon(), holder.iv, options);
		holder.tv.setText(recommendUser.getUserName());
		// The listener is replaced on every bind, so a recycled cell opens the user it now shows,
		// not the one it held before.
		holder.iv.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(context, PersonalAttentionActivity.class);
				intent.putExtra("id", recommendUser.getUserId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		ImageView iv;
		TextView tv;
	}
}
