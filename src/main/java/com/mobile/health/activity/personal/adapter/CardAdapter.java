/*
 * Backs a list of Card rows, each showing the card number, the money text and three buttons.
 * getView inflates item_card only when no recycled row is offered and keeps the looked-up views in
 * a ViewHolder stored as the row's tag. On every call it rebinds both texts and replaces all three
 * click listeners for the current position. Each button starts an activity with the card number as
 * an extra: XiaoFeiJiLuActivity reads it as "cardNumber", and KaManageActivity reads it as
 * "number" together with a "flag" string that selects the action.
 */
package com.mobile.health.activity.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.personal.KaManageActivity;
import com.mobile.health.activity.personal.XiaoFeiJiLuActivity;
import com.mobile.health.bean.Card;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CardAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * The constructor replaces this initial ArrayList with the caller's list by reference, so the
	 * adapter reads the caller's list directly and sees any later changes to it.
	 */
	private List<Card> cardList = new ArrayList<Card>();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	public CardAdapter(Context context, List<Card> cardList)
	{
		super();
		this.context = context;
		this.cardList = cardList;
		// The loading, empty-URI and failure cases all show the same image_tupian placeholder.
		// Images are cached in memory and on disc, EXIF orientation is applied, and corners are
		// rounded with a radius of 6.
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
		return cardList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return cardList.get(position);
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
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// findViewById runs once; reused rows get their views back from the tag instead.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_card, null);
			holder = new ViewHolder();
			holder.ll= (LinearLayout) convertView.findViewById(R.id.ll);
			holder.tv_cardNumber = (TextView) convertView
					.findViewById(R.id.tv_cardNumber);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.bt_record = (Button) convertView.findViewById(R.id.bt_record);
			holder.bt_unbind = (Button) convertView.findViewById(R.id.bt_unbind);
			holder.bt_changePwd = (Button) convertView.findViewById(R.id.bt_changePwd);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
	    // card is final so each click listener below captures this position's card. Because all
	    // three listeners are set again on every bind, a reused row never keeps the previous
	    // card's handler.
	    final Card card = cardList.get(position);
		holder.tv_cardNumber.setText(card.getCardNumber());
		holder.tv_money.setText( card.getMoney());
		holder.bt_record.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent= new Intent(context,XiaoFeiJiLuActivity.class);
				intent.putExtra("cardNumber", card.getCardNumber());
				context.startActivity(intent);
			}
		});
		holder.bt_unbind.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent= new Intent(context,KaManageActivity.class);
				// The unbind and change-password buttons send the same "number" extra to
				// KaManageActivity, so the "flag" string is the only thing that tells that
				// activity which action was chosen.
				intent.putExtra("flag", "解绑");//flag标识，做判断用
				intent.putExtra("number", card.getCardNumber());
				context.startActivity(intent);
			}
		});
		holder.bt_changePwd.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent= new Intent(context,KaManageActivity.class);
				intent.putExtra("flag", "密码修改");//flag标识，做判断用
				intent.putExtra("number", card.getCardNumber());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder
	{
		TextView tv_cardNumber, tv_money;
		Button bt_record, bt_unbind, bt_changePwd;
		LinearLayout ll;
	}
	// Fades an image in only the first time its URI is displayed
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener
	{

		/**
		 * The field is static, so every instance of this listener shares one record of URIs that
		 * have already faded in. Entries are only ever added, so the list keeps every such URI for
		 * the life of the process, and the synchronized wrapper serializes access to it.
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
				// Checking contains before add means each URI fades in over 500 ms only once.
				// Later displays of the same URI, such as in a reused row, appear without the
				// animation.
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
