/*
 * Shows one row per user in the caller's list, with the avatar loaded by the shared image loader
 * and the name as text. Tapping a row starts the chat screen with the user's id and name as
 * "friendId" and "friendName". Count and items come straight from the list, so changes to it
 * appear once the owner calls notifyDataSetChanged.
 */
package com.mobile.health.activity.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.personal.SiXinRecordActivity;
import com.mobile.health.bean.AttentionUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the friends to write to: avatar and name; a tap opens the chat with that friend.
 */
public class AttentionUserAdapter extends BaseAdapter {
	private Context context;
	private List<AttentionUser> list;

	public AttentionUserAdapter(Context context, List<AttentionUser> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent. Recycled rows skip this step and are fully rebound below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attention_user, null);
		}
		final AttentionUser user = list.get(position);
		// No display options are passed, so the loader's defaults apply to the avatar.
		ImageLoader.getInstance().displayImage(user.getUserIcon(), (ImageView) convertView.findViewById(R.id.iv_icon));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getUserName());
		// Attached again on every bind, so a recycled row opens the user now at this position, not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SiXinRecordActivity.class);
				intent.putExtra("friendId", user.getUserId());
				intent.putExtra("friendName", user.getUserName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
