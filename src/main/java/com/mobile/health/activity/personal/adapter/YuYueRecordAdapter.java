/*
 * Binds a list of appointment records to list rows, showing merchant name, product name, add time
 * and a status label chosen from the record's order state code. Tapping a row's body opens the
 * details screen with an empty flag. The first button opens the same screen with the flag "消费",
 * and the second button opens the comment screen with only the record id. Rows are recycled
 * through a ViewHolder stored as each view's tag. The adapter keeps the caller's list reference
 * itself rather than copying it.
 */
package com.mobile.health.activity.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.personal.YYJLCommentActivity;
import com.mobile.health.activity.personal.YYJLDetailsActivity;
import com.mobile.health.bean.YuYueRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class YuYueRecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The initial empty list is replaced by the constructor argument, so passing null would make
	 * getCount throw.
	 */
	private List<YuYueRecord> recordList=new ArrayList<YuYueRecord>();

	private ImageLoadingListener animateFirstListener = new  AnimateFirstDisplayListener();
	DisplayImageOptions options ;

	public YuYueRecordAdapter(Context context,List<YuYueRecord> recordList) {
		this.context=context;
		this.recordList = recordList;
		
		// One placeholder drawable covers loading, an empty URI and a failed load. Images are
		// cached in memory and on disc, and their corners are rounded with a radius of 6.
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_tupian) // resource or drawable
		.showImageForEmptyUri(R.drawable.image_tupian) // resource or drawable
		.showImageOnFail(R.drawable.image_tupian) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(6))
		.build();
	}


	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Inflating only when no recycled view is supplied means the findViewById lookups run once
		// per row view. A reused view brings its holder back through its tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_record, null);
			viewHolder=new ViewHolder();
			viewHolder.ll=(LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.tv_merchantName=(TextView) convertView.findViewById(R.id.tv_merchantName);
			viewHolder.tv_productName=(TextView) convertView.findViewById(R.id.tv_productName);
			viewHolder.tv_consumeTime=(TextView) convertView.findViewById(R.id.tv_consumeTime);
			viewHolder.tv_orderState=(TextView) convertView.findViewById(R.id.tv_orderState);
			viewHolder.bt1=(Button) convertView.findViewById(R.id.bt1);
			viewHolder.bt2=(Button) convertView.findViewById(R.id.bt2);

			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// All three listeners are set again on every bind, because a recycled row may have shown a
		// different record. Each listener captures this final record.
		final YuYueRecord record=recordList.get(pos);
		
		viewHolder.ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, YYJLDetailsActivity.class);
		          // The details screen receives the whole record, while the comment screen below
		          // receives only its id.
		          intent.putExtra("record", record);
		          intent.putExtra("flag","");
				 context.startActivity(intent);
			}
		});
		
		viewHolder.bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				   Intent intent = new Intent(context, YYJLDetailsActivity.class);
		          intent.putExtra("record", record);
		          intent.putExtra("flag","消费");
				 context.startActivity(intent);
			}
		});
		
		viewHolder.bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, YYJLCommentActivity.class);
		          intent.putExtra("id", record.getId());
				 context.startActivity(intent);
			}
		});

		// getProductType, getOrderState and getCommentFlag are each called with equals on the
		// returned value, so each must be non-null.
		if (record.getProductType().equals("31")) {
			viewHolder.tv_merchantName.setText(record.getMerchantName());
		}else{
			viewHolder.tv_merchantName.setText(record.getMerchantName());
		}
		viewHolder.tv_productName.setText(record.getProductName());
		viewHolder.tv_consumeTime.setText(record.getAddTime());
		
		// Both buttons are hidden first so a recycled row never keeps a button from its previous
		// record, and only states "1" and "6" turn one back on. For example, state "6" shows bt1,
		// state "1" with comment flag "0" shows bt2, and state "3" shows neither.
		viewHolder.bt1.setVisibility(View.GONE);
		viewHolder.bt2.setVisibility(View.GONE);
		//0 等待处理，1：已使用，3：预约失败，6：预约未使用，7：已过期
		if (record.getOrderState().equals("0")) {
			viewHolder.tv_orderState.setText("等待处理");
		}else if(record.getOrderState().equals("1")){
			viewHolder.tv_orderState.setText("已使用");
			// For a used order, bt2 appears only while the comment flag is "0".
			if (record.getCommentFlag().equals("0")) {
				viewHolder.bt2.setVisibility(View.VISIBLE);
			}
		}else if(record.getOrderState().equals("3")){
			viewHolder.tv_orderState.setText("预约失败");
		}else if(record.getOrderState().equals("6")){
			viewHolder.tv_orderState.setText("预约未使用");
			viewHolder.bt1.setVisibility(View.VISIBLE);
		}else if(record.getOrderState().equals("7")){
			viewHolder.tv_orderState.setText("已过期");
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout ll;
		TextView tv_merchantName;// 商家名称
		TextView tv_productName;// 产品名称
		TextView tv_consumeTime;// 消费时间
		TextView tv_orderState;// 订单状态
		Button bt1;// 消费
		Button bt2;// 评价
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading; later loads of the
	 * same URI show without animation. The static list is shared by every adapter instance and is
	 * synchronized so concurrent callbacks can add to it safely.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The contains check scans every stored URI, and the list only ever grows.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
