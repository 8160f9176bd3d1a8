/*
 * Binds each conversation row from the caller's Message list: friend avatar and name, last message
 * text, time, and an unread badge. Tapping a row opens the chat with that friend, passing id and
 * name. Nothing is cached per row, so each bind looks up its views again and resets every field.
 * That includes badge visibility, which recycled rows need.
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
import com.mobile.health.bean.Message;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the conversations: the friend, the last message, its time and the unread count; a tap
 * opens the chat.
 */
public class MsgAdapter extends BaseAdapter {
	private Context context;
	private List<Message> list;

	public MsgAdapter(Context context, List<Message> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);
		}
		// Final so the click listener below reads this row's message.
		final Message msg = list.get(position);
		ImageLoader.getInstance().displayImage(msg.getFriendIcon(), (ImageView) convertView.findViewById(R.id.avator));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(msg.getFriendName());
		((TextView) convertView.findViewById(R.id.content)).setText(msg.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(msg.getAddTime());
		TextView count = (TextView) convertView.findViewById(R.id.count);
		count.setText(msg.getCount());
		// Hidden only when the count is exactly "0"; null or any other value leaves the badge
		// shown. For example, "3" displays 3.
		count.setVisibility("0".equals(msg.getCount()) ? View.GONE : View.VISIBLE);
		// Replaced on every bind so a recycled row opens the friend it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SiXinRecordActivity.class);
				intent.putExtra("friendId", msg.getFriendId());
				intent.putExtra("friendName", msg.getFriendName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
