/*
 * Fills one reusable list row per Attention entry with the author's avatar, name, time, text, like
 * and comment counts, a row of up to nine liker avatars, and one of seven picture containers
 * chosen by picture count and layout type. getView inflates a row only when the list gives no view
 * to recycle, keeps its child views in a ViewHolder stored as the row's tag, and then rewrites the
 * row from the entry at that position. Every image goes through the ImageLoader singleton with one
 * DisplayImageOptions built in the constructor, and each completion listener passes the bitmap and
 * a target size to BitmapUtil.getBitmap and shows the result as the view's background. Taps either
 * start an activity (a liker's profile, the full liker list, the entry detail) or send the Handler
 * given by the owner a message with code 1, 2 or 3 and the entry id. The adapter reads the same
 * list object the caller passed in, so the caller changes that list and then refreshes the
 * adapter.
 */
package com.mobile.health.activity.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.health.R;
import com.mobile.health.activity.dynamic.AllZanPeopleActivity;
import com.mobile.health.activity.dynamic.AttentionDetail;
import com.mobile.health.activity.dynamic.PersonalAttentionActivity;
import com.mobile.health.bean.Attention;
import com.mobile.health.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter whose count and items come straight from attentionList. It keeps no copy or index
 * of its own, so the list the caller holds and what the adapter reports are the same data at every
 * moment. The ListView rebinds rows only when told to, so a caller that adds, removes or edits
 * entries calls notifyDataSetChanged afterwards. Otherwise visible rows and the positions held by
 * their tap listeners describe the old list.
 */
public class WDZTListAdapter extends BaseAdapter {

	/**
	 * Starts as an empty ArrayList, but the constructor assigns the caller's list reference over
	 * it, so from then on the adapter reads the caller's own list object. A null list passed in
	 * makes getCount and getView throw, because neither checks it. Entries are read by position on
	 * every bind and again on every tap, so the index of an entry must stay the same between a
	 * bind and any tap on that row.
	 */
	private List<Attention> attentionList = new ArrayList<Attention>();
	/**
	 * Serves both for inflating rows and for starting activities. The liker taps call
	 * startActivity on it directly, while the detail tap in IClickListener casts it to Activity
	 * first, so the object passed to the constructor must be an Activity for that tap to work.
	 */
	private Context context;
	/**
	 * Receives the like, unlike and delete requests from IClickListener as messages with
	 * what-codes 1, 2 and 3 and the entry id as the message object. It is used without a null
	 * check, so a null Handler makes those taps throw while the other taps still work.
	 */
	private Handler handler;

	/**
	 * Stores the three arguments and builds the display options once, so every row and every image
	 * load shares one DisplayImageOptions instead of building one per bind. options is read by
	 * every displayImage call in getView, so this constructor has to run before the first row is
	 * bound, which Java guarantees for any instance.
	 */
	public WDZTListAdapter(Context con, List<Attention> data, Handler hand) {
		context = con;
		attentionList = data;
		handler = hand;
		// image_tupian stands in while a load runs, when the URI is empty and when the load fails.
		// Results are kept in the memory and disc caches, so a row scrolled back into view can be
		// served without another download. EXIF orientation is honoured when decoding.
		// RoundedBitmapDisplayer(6) gives the image the library draws rounded corners of radius 6,
		// but the completion listeners in getView then clear that image and show a BitmapUtil
		// result as background instead.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_tupian)
				.showImageForEmptyUri(R.drawable.image_tupian)
				.showImageOnFail(R.drawable.image_tupian).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6)).build();
	}

	/**
	 * The row count is the live size of attentionList, read on every call. The ListView asks for
	 * it when it lays out, so a size change shows after the caller calls notifyDataSetChanged.
	 */
	@Override
	public int getCount() {
		return attentionList.size();
	}

	/**
	 * Returns the entry object itself, not a copy, from the shared list. A position outside 0 to
	 * size minus 1 throws IndexOutOfBoundsException from the list.
	 */
	@Override
	public Object getItem(int position) {
		return attentionList.get(position);
	}

	/**
	 * Every row reports id 0, so ids can't tell two rows apart. Code that needs to know which
	 * entry a row shows uses getItem(position) and that entry's getId(), as the tap handlers here
	 * do.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Binds one row in a fixed order: find or create the views, like icon, author avatar, texts
	 * and counts, liker row, picture containers, then the tap listeners. Because a row may be a
	 * recycled view that showed another entry, each of these steps either writes its views again
	 * or hides them first. The few cases that leave a view as it was are noted where they arise.
	 * position indexes attentionList and is also captured by the row's IClickListeners.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means the list has no spare row to recycle. Only then is the layout
		// inflated and each findViewById run, so scrolling through many rows repeats none of these
		// lookups.
		if (convertView == null) {
			// Inflating with a null parent means the root's layout_ attributes from the XML are
			// not applied, and the list view gives the row default layout parameters when it adds
			// it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wdzt_list_item, null);
			// The holder caches every child lookup for this row. Each id below must exist in
			// wdzt_list_item, or findViewById returns null for it and the first call on that field
			// throws later in getView.
			holder = new ViewHolder();

			holder.top_rl = (RelativeLayout) convertView
					.findViewById(R.id.top_rl);
			holder.attention_logo_iv = (ImageView) convertView
					.findViewById(R.id.attention_logo_iv);
			holder.attention_name_tv = (TextView) convertView
					.findViewById(R.id.attention_name_tv);
			holder.attention_time_tv = (TextView) convertView
					.findViewById(R.id.attention_time_tv);

			holder.image1_ll = (LinearLayout) convertView
					.findViewById(R.id.image1_ll);
			holder.image2_heng_ll = (LinearLayout) convertView
					.findViewById(R.id.image2_heng_ll);
			holder.image2_shu_ll = (LinearLayout) convertView
					.findViewById(R.id.image2_shu_ll);
			holder.image3_heng_ll = (LinearLayout) convertView
					.findViewById(R.id.image3_heng_ll);
			holder.image3_shu_ll = (LinearLayout) convertView
					.findViewById(R.id.image3_shu_ll);
			holder.image4_heng_ll = (LinearLayout) convertView
					.findViewById(R.id.image4_heng_ll);
			holder.image4_shu_ll = (LinearLayout) convertView
					.findViewById(R.id.image4_shu_ll);

			holder.image1_iv = (ImageView) convertView
					.findViewById(R.id.image1_iv);
			holder.image2_heng1_iv = (ImageView) convertView
					.findViewById(R.id.image2_heng1_iv);
			holder.image2_heng2_iv = (ImageView) convertView
					.findViewById(R.id.image2_heng2_iv);
			holder.image2_shu1_iv = (ImageView) convertView
					.findViewById(R.id.image2_shu1_iv);
			holder.image2_shu2_iv = (ImageView) convertView
					.findViewById(R.id.image2_shu2_iv);
			holder.image3_heng1_iv = (ImageView) convertView
					.findViewById(R.id.image3_heng1_iv);
			holder.image3_heng2_iv = (ImageView) convertView
					.findViewById(R.id.image3_heng2_iv);
			holder.image3_heng3_iv = (ImageView) convertView
					.findViewById(R.id.image3_heng3_iv);
			holder.image3_shu1_iv = (ImageView) convertView
					.findViewById(R.id.image3_shu1_iv);
			holder.image3_shu2_iv = (ImageView) convertView
					.findViewById(R.id.image3_shu2_iv);
			holder.image3_shu3_iv = (ImageView) convertView
					.findViewById(R.id.image3_shu3_iv);
			holder.image4_heng1_iv = (ImageView) convertView
					.findViewById(R.id.image4_heng1_iv);
			holder.image4_heng2_iv = (ImageView) convertView
					.findViewById(R.id.image4_heng2_iv);
			holder.image4_heng3_iv = (ImageView) convertView
					.findViewById(R.id.image4_heng3_iv);
			holder.image4_heng4_iv = (ImageView) convertView
					.findViewById(R.id.image4_heng4_iv);
			holder.image4_shu1_iv = (ImageView) convertView
					.findViewById(R.id.image4_shu1_iv);
			holder.image4_shu2_iv = (ImageView) convertView
					.findViewById(R.id.image4_shu2_iv);
			holder.image4_shu3_iv = (ImageView) convertView
					.findViewById(R.id.image4_shu3_iv);
			holder.image4_shu4_iv = (ImageView) convertView
					.findViewById(R.id.image4_shu4_iv);

			holder.attention_content_tv = (TextView) convertView
					.findViewById(R.id.attention_content_tv);
			holder.attention_zan_count_tv = (TextView) convertView
					.findViewById(R.id.attention_zan_count_tv);
			holder.attention_pinglun_count_tv = (TextView) convertView
					.findViewById(R.id.attention_pinglun_count_tv);

			holder.att_zan_iv = (ImageView) convertView
					.findViewById(R.id.att_zan_iv);
			holder.att_pinglun_iv = (ImageView) convertView
					.findViewById(R.id.att_pinglun_iv);
			holder.zanll = (LinearLayout) convertView
					.findViewById(R.id.ll_date);

			holder.zan_list_ll = (LinearLayout) convertView
					.findViewById(R.id.zan_list_ll);
			holder.block_tv = (TextView) convertView
					.findViewById(R.id.block_tv);
			holder.attention_del_tv = (TextView) convertView
					.findViewById(R.id.attention_del_tv);

			// iv1 to iv9 are the liker avatar slots and ivmore is the extra control that opens the
			// full liker list. All ten are looked up on the row's root view, not inside
			// zan_list_ll, so the lookup works wherever they sit in the layout.
			holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			holder.iv4 = (ImageView) convertView.findViewById(R.id.iv4);
			holder.iv5 = (ImageView) convertView.findViewById(R.id.iv5);
			holder.iv6 = (ImageView) convertView.findViewById(R.id.iv6);
			holder.iv7 = (ImageView) convertView.findViewById(R.id.iv7);
			holder.iv8 = (ImageView) convertView.findViewById(R.id.iv8);
			holder.iv9 = (ImageView) convertView.findViewById(R.id.iv9);
			holder.ivmore = (ImageView) convertView.findViewById(R.id.ivmore);

			// Tagging the row with its holder is what lets the else branch below skip every lookup
			// the next time the list hands this view back for reuse.
			convertView.setTag(holder);
		} else {
			// Assumes every recycled view came from this adapter and carries a ViewHolder tag. A
			// view with any other tag makes this cast throw ClassCastException.
			holder = (ViewHolder) convertView.getTag();
		}

		// Made final so the anonymous tap listeners can capture it. The liker listeners call
		// item.getZanList() when tapped, not now, so a liker list that changes after this bind
		// changes which user a slot opens.
		final Attention item = attentionList.get(position);

		// Flag 0 gets image_dianzan and flag 1 gets image_dianzan2. IClickListener reads the same
		// flag to choose between message codes 1 and 2. Any other flag value sets nothing, so the
		// icon keeps the background this view had from its previous entry.
		if (item.getHasZanFlag() == 0) {
			holder.att_zan_iv.setBackgroundResource(R.drawable.image_dianzan);
		} else if (item.getHasZanFlag() == 1) {
			holder.att_zan_iv.setBackgroundResource(R.drawable.image_dianzan2);
		}

		// A final alias of holder that the anonymous image listeners capture. Their completion
		// callbacks run after getView has returned, and they write to this holder's views by field
		// name.
		final ViewHolder holder1 = holder;

		// 加载用户头像
		final ImageSize targetImageSizelogo = new ImageSize(60, 60);
		// Starts an asynchronous load of the author's icon URL into attention_logo_iv with the
		// shared options. While it runs the view shows the loading placeholder, and the listener
		// below swaps in the resized bitmap when loading completes.
		ImageLoader.getInstance().displayImage(item.getUserIcon(),
				holder.attention_logo_iv, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					// Called after the library has decoded the image and shown it through the
					// options' displayer. Only a non-null bitmap is handled. With a null one the
					// view keeps whatever the library already showed.
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							// BitmapUtil.getBitmap receives the decoded bitmap and the 60 by 60
							// target, and its result is what the avatar finally shows. The same 60
							// by 60 size is used for every liker avatar below.
							Bitmap temp = BitmapUtil.getBitmap(loadedImage,
									targetImageSizelogo);
							// The foreground image is cleared first because an ImageView draws it
							// over its background. Without this, the image the library displayed
							// would cover the new background.
							holder1.attention_logo_iv.setImageBitmap(null);
							holder1.attention_logo_iv
									.setBackgroundDrawable(new BitmapDrawable(
											temp));
							// FIT_XY applies to the foreground drawable, which is now empty. A
							// background drawable is stretched to the view's bounds, so the avatar
							// fills the whole view either way.
							holder1.attention_logo_iv
									.setScaleType(ScaleType.FIT_XY);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// Name, time and content are written on every bind, so a recycled row shows only this
		// entry's values. The strings go in unchanged; any formatting of the time comes from
		// Attention.
		holder.attention_name_tv.setText(item.getUserName());
		holder.attention_time_tv.setText(item.getAddTime());
		holder.attention_content_tv.setText(item.getContent());
		// The counts pass through String.valueOf because setText with an int is taken as a string
		// resource id, which would throw when no resource has that id.
		holder.attention_zan_count_tv.setText(String.valueOf(item.getZanCount()));
		holder.attention_pinglun_count_tv.setText(String.valueOf(item.getCommentCount()));

		// The liker row handles list sizes zero through nine. With zero likers the avatar row is
		// hidden and block_tv is shown instead. With N likers between one and nine, slots iv1 to
		// ivN are made visible, fed from zan list indexes 0 to N-1, and each slot opens
		// PersonalAttentionActivity for its liker. A list longer than nine matches no branch, and
		// nothing in the row is set for it. getZanList() must not return null, because its size is
		// read unguarded. A recycled row first hides the slots that a longer list showed.
		for (int i = 0; i < holder.zan_list_ll.getChildCount(); i++) {
			// Every child of zan_list_ll is hidden, whatever kind of view it is. A view placed in
			// zan_list_ll in the layout therefore stays hidden unless one of the branches below
			// shows it again by its holder field.
			holder.zan_list_ll.getChildAt(i).setVisibility(View.GONE);
		}
		if (item.getZanList().size() == 0) {
			holder.zan_list_ll.setVisibility(View.GONE);
			holder.block_tv.setVisibility(View.VISIBLE);
		} else if (item.getZanList().size() == 1) {
			// block_tv is hidden and zan_list_ll shown again because a recycled row may come from
			// the empty case, which set both the other way. Each non-empty branch repeats these
			// two lines for the same reason.
			holder.block_tv.setVisibility(View.GONE);
			holder.zan_list_ll.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			// Each branch creates one 60 by 60 target and shares it among all its avatar loads.
			// Every branch uses the same size, so the different variable names don't change the
			// result.
			final ImageSize targetImageSizezan1 = new ImageSize(60, 60);
			// Worked case, one liker: getZanList().get(0).getUserIcon() loads into iv1. On
			// completion iv1's foreground is cleared and the resized bitmap becomes its
			// background, the same steps as the author avatar.
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(0).getUserIcon(), holder.iv1,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan1);
								// The callback writes through holder1.iv1 and ignores its view
								// argument, so the target slot is fixed when the listener is
								// created in this bind.
								holder1.iv1.setImageBitmap(null);
								holder1.iv1.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv1.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			// Each tap builds a new explicit Intent for PersonalAttentionActivity with extra id
			// set to the liker's user id, and starts it from context without a cast.
			// setOnClickListener replaces any listener this slot got on an earlier bind.
			holder1.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					// The index is read when the tap happens, so the entry's liker list must still
					// hold at least one element then, or get(0) throws.
					intent.putExtra("id", item.getZanList().get(0).getUserId());
					context.startActivity(intent);
				}
			});

		} else if (item.getZanList().size() == 2) {
			// Two likers: slots iv1 and iv2 are shown before loading starts, so each displays the
			// loading placeholder while its icon downloads. iv1 maps to index 0 and iv2 to index
			// 1.
			holder.block_tv.setVisibility(View.GONE);
			holder.zan_list_ll.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			final ImageSize targetImageSizezan2 = new ImageSize(60, 60);
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(0).getUserIcon(), holder.iv1,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan2);
								holder1.iv1.setImageBitmap(null);
								holder1.iv1.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv1.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			// The second load runs separately from the first. Either may finish first, and each
			// listener writes only its own slot, so the order of completion doesn't matter.
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(1).getUserIcon(), holder.iv2,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan2);
								holder1.iv2.setImageBitmap(null);
								holder1.iv2.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv2.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			// Listeners are bound after both loads have started. A tap on iv2 opens the profile of
			// the user at liker index 1.
			holder1.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(0).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(1).getUserId());
					context.startActivity(intent);
				}
			});
		} else if (item.getZanList().size() == 3) {
			// Three likers: iv1, iv2 and iv3 show indexes 0, 1 and 2. The steps per slot are the
			// same as in the one-liker branch, with the shared 60 by 60 target.
			holder.block_tv.setVisibility(View.GONE);
			holder.zan_list_ll.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			final ImageSize targetImageSizezan3 = new ImageSize(60, 60);
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(0).getUserIcon(), holder.iv1,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan3);
								holder1.iv1.setImageBitmap(null);
								holder1.iv1.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv1.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(1).getUserIcon(), holder.iv2,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan3);
								holder1.iv2.setImageBitmap(null);
								holder1.iv2.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv2.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(2).getUserIcon(), holder.iv3,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan3);
								holder1.iv3.setImageBitmap(null);
								holder1.iv3.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv3.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			holder1.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(0).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(1).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(2).getUserId());
					context.startActivity(intent);
				}
			});
		} else if (item.getZanList().size() == 4) {
			// Four likers: slots iv1 to iv4 are shown, and the four loads read getZanList()
			// indexes 0 to 3 in slot order.
			holder.block_tv.setVisibility(View.GONE);
			holder.zan_list_ll.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			holder.iv4.setVisibility(View.VISIBLE);
			final ImageSize targetImageSizezan4 = new ImageSize(60, 60);
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(0).getUserIcon(), holder.iv1,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan4);
								holder1.iv1.setImageBitmap(null);
								holder1.iv1.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv1.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(1).getUserIcon(), holder.iv2,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan4);
								holder1.iv2.setImageBitmap(null);
								holder1.iv2.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv2.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(2).getUserIcon(), holder.iv3,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan4);
								holder1.iv3.setImageBitmap(null);
								holder1.iv3.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv3.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(3).getUserIcon(), holder.iv4,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan4);
								holder1.iv4.setImageBitmap(null);
								holder1.iv4.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv4.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			holder1.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(0).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(1).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(2).getUserId());
					context.startActivity(intent);
				}
			});
			// iv4 maps to index 3. In general, slot ivK passes getZanList().get(K-1).getUserId()
			// as extra id, the same rule the loads use for the icon URLs.
			holder1.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(3).getUserId());
					context.startActivity(intent);
				}
			});
		} else if (item.getZanList().size() == 5) {
			// Five likers fill iv1 to iv5 from indexes 0 to 4. Slots iv6 to iv9 are not touched
			// here and stay as the hiding loop left them.
			holder.block_tv.setVisibility(View.GONE);
			holder.zan_list_ll.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			holder.iv4.setVisibility(View.VISIBLE);
			holder.iv5.setVisibility(View.VISIBLE);
			final ImageSize targetImageSizezan5 = new ImageSize(60, 60);
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(0).getUserIcon(), holder.iv1,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan5);
								holder1.iv1.setImageBitmap(null);
								holder1.iv1.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv1.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(1).getUserIcon(), holder.iv2,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan5);
								holder1.iv2.setImageBitmap(null);
								holder1.iv2.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv2.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(2).getUserIcon(), holder.iv3,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan5);
								holder1.iv3.setImageBitmap(null);
								holder1.iv3.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv3.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(3).getUserIcon(), holder.iv4,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan5);
								holder1.iv4.setImageBitmap(null);
								holder1.iv4.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv4.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(4).getUserIcon(), holder.iv5,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan5);
								holder1.iv5.setImageBitmap(null);
								holder1.iv5.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv5.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			holder1.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(0).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(1).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(2).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(3).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(4).getUserId());
					context.startActivity(intent);
				}
			});
		} else if (item.getZanList().size() == 6) {
			// Six likers fill iv1 to iv6. As in every branch, visibility is set before the loads
			// start, and the click listeners are bound after all loads are started.
			holder.block_tv.setVisibility(View.GONE);
			holder.zan_list_ll.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			holder.iv4.setVisibility(View.VISIBLE);
			holder.iv5.setVisibility(View.VISIBLE);
			holder.iv6.setVisibility(View.VISIBLE);
			final ImageSize targetImageSizezan6 = new ImageSize(60, 60);
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(0).getUserIcon(), holder.iv1,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan6);
								holder1.iv1.setImageBitmap(null);
								holder1.iv1.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv1.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(1).getUserIcon(), holder.iv2,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan6);
								holder1.iv2.setImageBitmap(null);
								holder1.iv2.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv2.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(2).getUserIcon(), holder.iv3,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan6);
								holder1.iv3.setImageBitmap(null);
								holder1.iv3.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv3.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(3).getUserIcon(), holder.iv4,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan6);
								holder1.iv4.setImageBitmap(null);
								holder1.iv4.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv4.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(4).getUserIcon(), holder.iv5,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan6);
								holder1.iv5.setImageBitmap(null);
								holder1.iv5.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv5.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(5).getUserIcon(), holder.iv6,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan6);
								holder1.iv6.setImageBitmap(null);
								holder1.iv6.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv6.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			holder1.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(0).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(1).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(2).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(3).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(4).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(5).getUserId());
					context.startActivity(intent);
				}
			});
		} else if (item.getZanList().size() == 7) {
			// Seven likers fill iv1 to iv7 from indexes 0 to 6. iv8 and iv9 are not written by
			// this branch.
			holder.block_tv.setVisibility(View.GONE);
			holder.zan_list_ll.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			holder.iv4.setVisibility(View.VISIBLE);
			holder.iv5.setVisibility(View.VISIBLE);
			holder.iv6.setVisibility(View.VISIBLE);
			holder.iv7.setVisibility(View.VISIBLE);
			final ImageSize targetImageSizezan7 = new ImageSize(60, 60);
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(0).getUserIcon(), holder.iv1,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan7);
								holder1.iv1.setImageBitmap(null);
								holder1.iv1.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv1.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(1).getUserIcon(), holder.iv2,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan7);
								holder1.iv2.setImageBitmap(null);
								holder1.iv2.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv2.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(2).getUserIcon(), holder.iv3,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan7);
								holder1.iv3.setImageBitmap(null);
								holder1.iv3.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv3.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(3).getUserIcon(), holder.iv4,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan7);
								holder1.iv4.setImageBitmap(null);
								holder1.iv4.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv4.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(4).getUserIcon(), holder.iv5,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan7);
								holder1.iv5.setImageBitmap(null);
								holder1.iv5.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv5.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(5).getUserIcon(), holder.iv6,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan7);
								holder1.iv6.setImageBitmap(null);
								holder1.iv6.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv6.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(6).getUserIcon(), holder.iv7,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan7);
								holder1.iv7.setImageBitmap(null);
								holder1.iv7.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv7.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			holder1.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(0).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(1).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(2).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(3).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(4).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(5).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(6).getUserId());
					context.startActivity(intent);
				}
			});
		} else if (item.getZanList().size() == 8) {

			// Eight likers fill iv1 to iv8. ivmore is not shown in this branch, so the extra
			// control appears only with exactly nine likers.
			holder.block_tv.setVisibility(View.GONE);
			holder.zan_list_ll.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			holder.iv4.setVisibility(View.VISIBLE);
			holder.iv5.setVisibility(View.VISIBLE);
			holder.iv6.setVisibility(View.VISIBLE);
			holder.iv7.setVisibility(View.VISIBLE);
			holder.iv8.setVisibility(View.VISIBLE);
			final ImageSize targetImageSizezan8 = new ImageSize(60, 60);
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(0).getUserIcon(), holder.iv1,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan8);
								holder1.iv1.setImageBitmap(null);
								holder1.iv1.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv1.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(1).getUserIcon(), holder.iv2,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan8);
								holder1.iv2.setImageBitmap(null);
								holder1.iv2.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv2.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(2).getUserIcon(), holder.iv3,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan8);
								holder1.iv3.setImageBitmap(null);
								holder1.iv3.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv3.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(3).getUserIcon(), holder.iv4,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan8);
								holder1.iv4.setImageBitmap(null);
								holder1.iv4.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv4.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(4).getUserIcon(), holder.iv5,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan8);
								holder1.iv5.setImageBitmap(null);
								holder1.iv5.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv5.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(5).getUserIcon(), holder.iv6,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan8);
								holder1.iv6.setImageBitmap(null);
								holder1.iv6.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv6.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(6).getUserIcon(), holder.iv7,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan8);
								holder1.iv7.setImageBitmap(null);
								holder1.iv7.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv7.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(7).getUserIcon(), holder.iv8,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan8);
								holder1.iv8.setImageBitmap(null);
								holder1.iv8.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv8.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			holder1.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(0).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(1).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(2).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(3).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(4).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(5).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(6).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(7).getUserId());
					context.startActivity(intent);
				}
			});
		} else if (item.getZanList().size() == 9) {
			// Nine likers, the largest size with a branch: all nine slots are filled from indexes
			// 0 to 8, and ivmore is shown as well.
			holder.block_tv.setVisibility(View.GONE);
			holder.zan_list_ll.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);
			holder.iv4.setVisibility(View.VISIBLE);
			holder.iv5.setVisibility(View.VISIBLE);
			holder.iv6.setVisibility(View.VISIBLE);
			holder.iv7.setVisibility(View.VISIBLE);
			holder.iv8.setVisibility(View.VISIBLE);
			holder.iv9.setVisibility(View.VISIBLE);
			// No other branch makes ivmore visible. With one to eight likers it keeps the state
			// set by the hiding loop or by an earlier bind of this view.
			holder.ivmore.setVisibility(View.VISIBLE);
			final ImageSize targetImageSizezan9 = new ImageSize(60, 60);
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(0).getUserIcon(), holder.iv1,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan9);
								holder1.iv1.setImageBitmap(null);
								holder1.iv1.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv1.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(1).getUserIcon(), holder.iv2,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan9);
								holder1.iv2.setImageBitmap(null);
								holder1.iv2.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv2.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(2).getUserIcon(), holder.iv3,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan9);
								holder1.iv3.setImageBitmap(null);
								holder1.iv3.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv3.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(3).getUserIcon(), holder.iv4,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan9);
								holder1.iv4.setImageBitmap(null);
								holder1.iv4.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv4.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(4).getUserIcon(), holder.iv5,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan9);
								holder1.iv5.setImageBitmap(null);
								holder1.iv5.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv5.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(5).getUserIcon(), holder.iv6,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan9);
								holder1.iv6.setImageBitmap(null);
								holder1.iv6.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv6.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(6).getUserIcon(), holder.iv7,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan9);
								holder1.iv7.setImageBitmap(null);
								holder1.iv7.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv7.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(7).getUserIcon(), holder.iv8,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan9);
								holder1.iv8.setImageBitmap(null);
								holder1.iv8.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv8.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});

			// The ninth slot reads index 8, the last one this branch uses. A list of ten or more
			// likers never reaches it, because sizes above nine match no branch.
			ImageLoader.getInstance().displayImage(
					item.getZanList().get(8).getUserIcon(), holder.iv9,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSizezan9);
								holder1.iv9.setImageBitmap(null);
								holder1.iv9.setBackgroundDrawable(new BitmapDrawable(
										temp));
								holder1.iv9.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
			holder1.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(0).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(1).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(2).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(3).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(4).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(5).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(6).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(7).getUserId());
					context.startActivity(intent);
				}
			});
			holder1.iv9.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, PersonalAttentionActivity.class);
					intent.putExtra("id", item.getZanList().get(8).getUserId());
					context.startActivity(intent);
				}
			});
			// ivmore opens AllZanPeopleActivity with the entry's own id as extra id, not a user id
			// as the nine avatar slots pass. It is bound only in this branch, so with fewer likers
			// it keeps whatever listener an earlier bind set.
			holder1.ivmore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, AllZanPeopleActivity.class);
					intent.putExtra("id", item.getId());
					context.startActivity(intent);
				}
			});
		}

		// Pictures pick one of seven containers. One URL uses image1_ll. Two to four URLs choose
		// the heng container when getLayoutType() is 0 and the shu container when it is 1. Each
		// branch writes the visibility of all seven containers, so at most one is visible once it
		// has run. With zero URLs, more than four, or a layout type other than 0 or 1, all seven
		// stay hidden, as set first here. getPicUrls() must not return null.
		holder.image1_ll.setVisibility(View.GONE);
		holder.image2_heng_ll.setVisibility(View.GONE);
		holder.image2_shu_ll.setVisibility(View.GONE);
		holder.image3_heng_ll.setVisibility(View.GONE);
		holder.image3_shu_ll.setVisibility(View.GONE);
		holder.image4_heng_ll.setVisibility(View.GONE);
		holder.image4_shu_ll.setVisibility(View.GONE);
		// Counts are tested in the order 1 to 4. Each case passes its own target sizes, listed at
		// each branch, to BitmapUtil.getBitmap as the second argument. Index k of getPicUrls()
		// always goes to the slot numbered k+1 in the chosen container.
		if (item.getPicUrls().size() == 1) {
			holder.image1_ll.setVisibility(View.VISIBLE);
			holder.image2_heng_ll.setVisibility(View.GONE);
			holder.image2_shu_ll.setVisibility(View.GONE);
			holder.image3_heng_ll.setVisibility(View.GONE);
			holder.image3_shu_ll.setVisibility(View.GONE);
			holder.image4_heng_ll.setVisibility(View.GONE);
			holder.image4_shu_ll.setVisibility(View.GONE);

			// A single picture uses a 1600 by 1000 target. It has only one slot, image1_iv, so
			// layout type is not consulted for this count.
			final ImageSize targetImageSize = new ImageSize(1600, 1000);

			// Loads the first URL into image1_iv with the same cached, placeholder-backed options
			// as the avatars. Its completion listener follows the same clear-then-background
			// steps.
			ImageLoader.getInstance().displayImage(
					item.getPicUrls().get(0), holder.image1_iv, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								Bitmap temp = BitmapUtil.getBitmap(loadedImage,
										targetImageSize);
								holder1.image1_iv.setImageBitmap(null);
								holder1.image1_iv
										.setBackgroundDrawable(new BitmapDrawable(
												temp));
								holder1.image1_iv.setScaleType(ScaleType.FIT_XY);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else if (item.getPicUrls().size() == 2) {
			// For two to four pictures, layout type 0 chooses the heng container and 1 the shu
			// container. The test is repeated inside each count, so a new layout value needs a
			// branch under each of the three counts to show anything.
			if (item.getLayoutType() == 0) {
				holder.image1_ll.setVisibility(View.GONE);
				holder.image2_heng_ll.setVisibility(View.VISIBLE);
				holder.image2_shu_ll.setVisibility(View.GONE);
				holder.image3_heng_ll.setVisibility(View.GONE);
				holder.image3_shu_ll.setVisibility(View.GONE);
				holder.image4_heng_ll.setVisibility(View.GONE);
				holder.image4_shu_ll.setVisibility(View.GONE);

				// Both pictures in the two-picture heng layout share the 1600 by 500 target.
				final ImageSize targetImageSize = new ImageSize(1600, 500);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(0), holder.image2_heng1_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize);
									holder1.image2_heng1_iv
											.setImageBitmap(null);
									holder1.image2_heng1_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image2_heng1_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

				// Index 1 loads into image2_heng2_iv independently of index 0. If it fails, that
				// slot keeps the fail placeholder while the other may still show its picture.
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(1), holder.image2_heng2_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize);
									holder1.image2_heng2_iv
											.setImageBitmap(null);
									holder1.image2_heng2_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image2_heng2_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else if (item.getLayoutType() == 1) {
				holder.image1_ll.setVisibility(View.GONE);
				holder.image2_heng_ll.setVisibility(View.GONE);
				holder.image2_shu_ll.setVisibility(View.VISIBLE);
				holder.image3_heng_ll.setVisibility(View.GONE);
				holder.image3_shu_ll.setVisibility(View.GONE);
				holder.image4_heng_ll.setVisibility(View.GONE);
				holder.image4_shu_ll.setVisibility(View.GONE);

				// Both pictures in the two-picture shu layout share the 1000 by 1200 target.
				final ImageSize targetImageSize = new ImageSize(1000, 1200);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(0), holder.image2_shu1_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize);
									holder1.image2_shu1_iv
											.setImageBitmap(null);
									holder1.image2_shu1_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image2_shu1_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(1), holder.image2_shu2_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize);
									holder1.image2_shu2_iv
											.setImageBitmap(null);
									holder1.image2_shu2_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image2_shu2_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		} else if (item.getPicUrls().size() == 3) {
			// Three pictures with layout 0 use image3_heng_ll and its three slots. The first slot
			// gets a different target from the other two.
			if (item.getLayoutType() == 0) {
				holder.image1_ll.setVisibility(View.GONE);
				holder.image2_heng_ll.setVisibility(View.GONE);
				holder.image2_shu_ll.setVisibility(View.GONE);
				holder.image3_heng_ll.setVisibility(View.VISIBLE);
				holder.image3_shu_ll.setVisibility(View.GONE);
				holder.image4_heng_ll.setVisibility(View.GONE);
				holder.image4_shu_ll.setVisibility(View.GONE);
				// With three heng pictures, index 0 uses this 1600 by 500 target, and indexes 1
				// and 2 share targetImageSize1, 800 by 500.
				final ImageSize targetImageSize = new ImageSize(1600, 500);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(0), holder.image3_heng1_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize);
									holder1.image3_heng1_iv
											.setImageBitmap(null);
									holder1.image3_heng1_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image3_heng1_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				// targetImageSize1 exists only inside this branch. Both remaining listeners
				// capture it, so the second and third pictures get the same 800 by 500 target.
				final ImageSize targetImageSize1 = new ImageSize(800, 500);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(1), holder.image3_heng2_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image3_heng2_iv
											.setImageBitmap(null);
									holder1.image3_heng2_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image3_heng2_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(2), holder.image3_heng3_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image3_heng3_iv
											.setImageBitmap(null);
									holder1.image3_heng3_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image3_heng3_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else if (item.getLayoutType() == 1) {
				holder.image1_ll.setVisibility(View.GONE);
				holder.image2_heng_ll.setVisibility(View.GONE);
				holder.image2_shu_ll.setVisibility(View.GONE);
				holder.image3_heng_ll.setVisibility(View.GONE);
				holder.image3_shu_ll.setVisibility(View.VISIBLE);
				holder.image4_heng_ll.setVisibility(View.GONE);
				holder.image4_shu_ll.setVisibility(View.GONE);

				// With three shu pictures, index 0 uses 1000 by 1200, and indexes 1 and 2 share
				// the 1000 by 600 declared below.
				final ImageSize targetImageSize = new ImageSize(1000, 1200);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(0), holder.image3_shu1_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize);
									holder1.image3_shu1_iv
											.setImageBitmap(null);
									holder1.image3_shu1_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image3_shu1_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

				// Second target of the three-picture shu layout, shared by image3_shu2_iv and
				// image3_shu3_iv.
				final ImageSize targetImageSize1 = new ImageSize(1000, 600);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(1), holder.image3_shu2_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image3_shu2_iv
											.setImageBitmap(null);
									holder1.image3_shu2_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image3_shu2_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(2), holder.image3_shu3_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image3_shu3_iv
											.setImageBitmap(null);
									holder1.image3_shu3_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image3_shu3_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
		} else if (item.getPicUrls().size() == 4) {
			// Four pictures with layout 0 use image4_heng_ll. As with three, the first slot gets
			// its own target and the rest share a second one.
			if (item.getLayoutType() == 0) {
				holder.image1_ll.setVisibility(View.GONE);
				holder.image2_heng_ll.setVisibility(View.GONE);
				holder.image2_shu_ll.setVisibility(View.GONE);
				holder.image3_heng_ll.setVisibility(View.GONE);
				holder.image3_shu_ll.setVisibility(View.GONE);
				holder.image4_heng_ll.setVisibility(View.VISIBLE);
				holder.image4_shu_ll.setVisibility(View.GONE);

				// With four heng pictures, index 0 uses 1600 by 500, and indexes 1 to 3 share the
				// 600 by 500 declared below.
				final ImageSize targetImageSize = new ImageSize(1600, 500);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(0), holder.image4_heng1_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize);
									holder1.image4_heng1_iv
											.setImageBitmap(null);
									holder1.image4_heng1_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image4_heng1_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

				// Second target of the four-picture heng layout, captured by the listeners of
				// image4_heng2_iv, image4_heng3_iv and image4_heng4_iv.
				final ImageSize targetImageSize1 = new ImageSize(600, 500);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(1), holder.image4_heng2_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image4_heng2_iv
											.setImageBitmap(null);
									holder1.image4_heng2_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image4_heng2_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(2), holder.image4_heng3_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image4_heng3_iv
											.setImageBitmap(null);
									holder1.image4_heng3_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image4_heng3_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				// Index 3 is read only in the four-picture branches, where the size test has
				// already shown that the list holds exactly four URLs.
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(3), holder.image4_heng4_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image4_heng4_iv
											.setImageBitmap(null);
									holder1.image4_heng4_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image4_heng4_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else if (item.getLayoutType() == 1) {
				holder.image1_ll.setVisibility(View.GONE);
				holder.image2_heng_ll.setVisibility(View.GONE);
				holder.image2_shu_ll.setVisibility(View.GONE);
				holder.image3_heng_ll.setVisibility(View.GONE);
				holder.image3_shu_ll.setVisibility(View.GONE);
				holder.image4_heng_ll.setVisibility(View.GONE);
				holder.image4_shu_ll.setVisibility(View.VISIBLE);

				// With four shu pictures, index 0 uses 1000 by 1200, and indexes 1 to 3 share the
				// 1000 by 400 declared below.
				final ImageSize targetImageSize = new ImageSize(1000, 1200);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(0), holder.image4_shu1_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize);
									holder1.image4_shu1_iv
											.setImageBitmap(null);
									holder1.image4_shu1_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image4_shu1_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

				// Second target of the four-picture shu layout, captured by the listeners of
				// image4_shu2_iv, image4_shu3_iv and image4_shu4_iv.
				final ImageSize targetImageSize1 = new ImageSize(1000, 400);
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(1), holder.image4_shu2_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image4_shu2_iv
											.setImageBitmap(null);
									holder1.image4_shu2_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image4_shu2_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(2), holder.image4_shu3_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image4_shu3_iv
											.setImageBitmap(null);
									holder1.image4_shu3_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image4_shu3_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				ImageLoader.getInstance().displayImage(
						item.getPicUrls().get(3), holder.image4_shu4_iv,
						options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap temp = BitmapUtil.getBitmap(
											loadedImage, targetImageSize1);
									holder1.image4_shu4_iv
											.setImageBitmap(null);
									holder1.image4_shu4_iv
											.setBackgroundDrawable(new BitmapDrawable(
													temp));
									holder1.image4_shu4_iv
											.setScaleType(ScaleType.FIT_XY);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}

		}

		// A new IClickListener is created for each view on every bind, each holding this row's
		// position. Setting them replaces the listeners the row had for its previous entry, so
		// taps follow the entry bound now.
		holder.top_rl.setOnClickListener(new IClickListener(position));
		// All seven containers get a listener whether shown or hidden. A view set to GONE receives
		// no touches, so only the visible container opens the detail.
		holder.image1_ll.setOnClickListener(new IClickListener(position));
		holder.image2_heng_ll.setOnClickListener(new IClickListener(position));
		holder.image2_shu_ll.setOnClickListener(new IClickListener(position));
		holder.image3_heng_ll.setOnClickListener(new IClickListener(position));
		holder.image3_shu_ll.setOnClickListener(new IClickListener(position));
		holder.image4_heng_ll.setOnClickListener(new IClickListener(position));
		holder.image4_shu_ll.setOnClickListener(new IClickListener(position));
		// The content text opens the same detail as the header and the pictures. It shares the
		// case in IClickListener's switch.
		holder.attention_content_tv.setOnClickListener(new IClickListener(
				position));
		// The like icon's listener reads the entry's flag when tapped, not at bind, so the message
		// code follows the flag at that moment.
		holder.att_zan_iv.setOnClickListener(new IClickListener(position));
		// The delete control only sends a message. Removing the entry from the list and refreshing
		// are left to whoever handles that message.
		holder.attention_del_tv.setOnClickListener(new IClickListener(position));

		// Returns either the recycled view passed in, now rebound, or the row newly inflated
		// above. Both carry their ViewHolder as tag.
		return convertView;
	}

	/**
	 * One listener class serves every tappable part of a row and picks its action from the tapped
	 * view's id. It is an inner class, so it reaches the adapter's context, list and handler
	 * directly.
	 */
	class IClickListener implements OnClickListener {

		/**
		 * The row index captured at bind time. attentionList is looked up by it again when the tap
		 * happens.
		 */
		int position;

		public IClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Switching on the view id means only the ids listed below do anything. A view with
			// any other id that gets this listener falls into default and nothing happens.
			switch (v.getId()) {
			// The header, any of the seven picture containers and the content text fall through to
			// one shared body that opens AttentionDetail for this entry.
			case R.id.top_rl:
			case R.id.image1_ll:
			case R.id.image2_heng_ll:
			case R.id.image2_shu_ll:
			case R.id.image3_heng_ll:
			case R.id.image3_shu_ll:
			case R.id.image4_heng_ll:
			case R.id.image4_shu_ll:
			case R.id.attention_content_tv:
				Intent intent = new Intent();
				intent.setClass(context, AttentionDetail.class);
				// Extra id carries the entry's getId(). The next line casts context to Activity,
				// so the adapter's context must be an Activity for this tap, while the liker taps
				// above need no cast.
				intent.putExtra("id", attentionList.get(position).getId());
				((Activity) context).startActivity(intent);
				break;
			// The like icon sends code 1 when the entry's flag is 0 and code 2 when it is 1, each
			// with the entry id as the message object. Any other flag sends nothing. The icon's
			// drawable is not changed here; it changes on the next bind after the flag has been
			// updated.
			case R.id.att_zan_iv:
				if (attentionList.get(position).getHasZanFlag() == 0) {
					handler.obtainMessage(1,
							attentionList.get(position).getId())
							.sendToTarget();
				} else if (attentionList.get(position).getHasZanFlag() == 1) {
					handler.obtainMessage(2,
							attentionList.get(position).getId())
							.sendToTarget();
				}
				break;

			// Delete sends code 3 with the entry id. This listener doesn't touch attentionList, so
			// the row stays until the list changes and the adapter is refreshed.
			case R.id.attention_del_tv:
				handler.obtainMessage(3, attentionList.get(position).getId())
						.sendToTarget();
				break;
			// Ids not listed above have no action.
			default:
				break;
			}
		}
	}

	/**
	 * A plain holder kept as the row's tag. Its fields are filled once when the row is inflated
	 * and not reassigned, so every later bind of that view reuses the same references.
	 */
	class ViewHolder {
		/**
		 * Header area of the row, which opens the entry detail when tapped.
		 */
		RelativeLayout top_rl;

		ImageView attention_logo_iv;
		TextView attention_name_tv;
		TextView attention_time_tv;

		/**
		 * Picture containers: for two to four pictures, count N with layout 0 shows imageN_heng_ll
		 * and with layout 1 shows imageN_shu_ll, and image1_ll serves a single picture. At most
		 * one is visible after a bind.
		 */
		LinearLayout image1_ll;
		LinearLayout image2_heng_ll;
		LinearLayout image2_shu_ll;
		LinearLayout image3_heng_ll;
		LinearLayout image3_shu_ll;
		LinearLayout image4_heng_ll;
		LinearLayout image4_shu_ll;

		/**
		 * Picture slots filled by index: imageN_hengK_iv and imageN_shuK_iv get
		 * getPicUrls().get(K-1). For example, three shu pictures fill image3_shu1_iv,
		 * image3_shu2_iv and image3_shu3_iv from indexes 0, 1 and 2.
		 */
		ImageView image1_iv;
		ImageView image2_heng1_iv;
		ImageView image2_heng2_iv;
		ImageView image2_shu1_iv;
		ImageView image2_shu2_iv;
		ImageView image3_heng1_iv;
		ImageView image3_heng2_iv;
		ImageView image3_heng3_iv;
		ImageView image3_shu1_iv;
		ImageView image3_shu2_iv;
		ImageView image3_shu3_iv;
		ImageView image4_heng1_iv;
		ImageView image4_heng2_iv;
		ImageView image4_heng3_iv;
		ImageView image4_heng4_iv;
		ImageView image4_shu1_iv;
		ImageView image4_shu2_iv;
		ImageView image4_shu3_iv;
		ImageView image4_shu4_iv;

		TextView attention_content_tv;
		TextView attention_zan_count_tv;
		TextView attention_pinglun_count_tv;
		/**
		 * Its background switches between two drawables by the entry's flag, and it is the tap
		 * target for the like and unlike messages.
		 */
		ImageView att_zan_iv;
		ImageView att_pinglun_iv;
		LinearLayout zanll;
		/**
		 * Liker avatar slots: ivK shows liker index K-1 and opens that user's profile when tapped.
		 */
		ImageView iv1;
		ImageView iv2;
		ImageView iv3;
		ImageView iv4;
		ImageView iv5;
		ImageView iv6;
		ImageView iv7;
		ImageView iv8;
		ImageView iv9;
		/**
		 * Shown only with exactly nine likers; opens the full liker list for the entry.
		 */
		ImageView ivmore;

		/**
		 * Row of liker slots, hidden when the entry has no likers and shown for one to nine.
		 */
		LinearLayout zan_list_ll;
		/**
		 * Takes the liker row's place when the liker list is empty, and is hidden in every other
		 * branch that sets it.
		 */
		TextView block_tv;

		/**
		 * Tap target that sends the delete message with code 3.
		 */
		TextView attention_del_tv;
	}

	/**
	 * Declared after the inner classes but assigned in the constructor, so it is never null once
	 * an adapter exists. It is shared by every image load the adapter starts.
	 */
	DisplayImageOptions options;
}
