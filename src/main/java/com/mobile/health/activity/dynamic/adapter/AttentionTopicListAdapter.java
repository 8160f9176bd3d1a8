/*
 * Binds a list of Attention posts to recycled list rows. getView inflates a row once, caches its
 * child views in a ViewHolder kept as the view's tag, and on every bind refills the poster avatar,
 * the text fields, a strip of up to nine liker avatars and one of seven picture groups chosen by
 * picture count and layout type. Every image goes through the ImageLoader singleton with one of
 * two option sets built in the constructor, and each loaded bitmap is passed to
 * BitmapUtil.getBitmap and set as the view's background. Taps on liker or poster avatars open
 * PersonalAttentionActivity with a user id, taps on the name, time, content or comment icon open
 * AttentionDetail with the post id, and picture taps open ImagePagerActivity through imageBrower.
 * Like taps become messages to the Handler passed in. Picture binding and picture taps also write
 * the static Config.tupian list and Config.image_url, so their contents follow the last row bound
 * or tapped.
 */
package com.mobile.health.activity.dynamic.adapter;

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

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.mobile.health.R;
import com.mobile.health.activity.dynamic.AllZanPeopleActivity;
import com.mobile.health.activity.dynamic.AttentionDetail;
import com.mobile.health.activity.dynamic.PersonalAttentionActivity;
import com.mobile.health.bean.Attention;
import com.mobile.health.bean.RecommendUser;
import com.mobile.health.config.Config;
import com.mobile.health.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-row state lives in the ViewHolder tagged on each row view, plus the listeners set on its
 * children. Adapter-wide state is the post list, the Handler, the two image option sets, and the
 * fields tu and tu_shu, which picture binding and picture taps overwrite.
 */
public class AttentionTopicListAdapter extends BaseAdapter {
	
	/**
	 * Used to inflate rows and to start every activity opened from a row. The detail-screen taps
	 * cast it to Activity, so it must be an Activity instance for those taps to work.
	 */
	private Context context;
	/**
	 * The empty list from this initializer is replaced in the constructor by the caller's list,
	 * which is kept by reference. getCount, getItem, getView and IClickListener all read this one
	 * list, so the caller should change it on the UI thread and then call notifyDataSetChanged.
	 */
	private List<Attention> attentionList   = new ArrayList<Attention>();
	/**
	 * URL array handed to ImagePagerActivity by the single-picture tap handler, which rebuilds it
	 * on each tap. The two-to-four-picture cases declare a local final tu that shadows this field.
	 */
	private String[] tu;
	/**
	 * Picture count of the post whose pictures were last bound or tapped. It is only used to size
	 * a tu array, starts at 0, and is always overwritten before that use.
	 */
	private int tu_shu  =    0;
	/**
	 * Receives like-icon taps from IClickListener. The message is what 1 when the post's flag is 0
	 * and what 2 when it is 1, and in both cases obj is the post id.
	 */
	private Handler handler;
	/**
	 * Used for post pictures and liker avatars. It shows image_tupian while loading, for an empty
	 * URI and on failure, caches in memory and on disk, honours EXIF orientation, and rounds
	 * corners through RoundedBitmapDisplayer with radius 6.
	 */
	DisplayImageOptions options;
	/**
	 * Used only for the poster avatar at the top of each row.
	 */
	DisplayImageOptions options1;
	
	/**
	 * Stores context, list and handler as given, with no null checks. A null list makes getCount
	 * throw NullPointerException the first time the list is laid out. Both option sets are built
	 * once here and shared by every row and every bind.
	 */
	public AttentionTopicListAdapter(Context context ,   List<Attention> attentionList ,  Handler handler){
		this.context = context;
		this.attentionList = attentionList;
		this.handler = handler;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_tupian)            //图片加载好导入前的图片
		.showImageForEmptyUri(R.drawable.image_tupian)        //图片路径地址为空时的图片
		.showImageOnFail(R.drawable.image_tupian)               // 加载失败时显示的图片
		.cacheInMemory(true)                               //是否緩存都内存中
		.cacheOnDisc(true)                                 //是否緩存到sd卡上
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(6))         //设置圆角
		.build();
		
		// Same settings as options except that all three placeholders are image_default_head. The
		// poster avatar therefore shows a head placeholder while loading or on failure, while
		// liker avatars, loaded with options, show the picture placeholder.
		options1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_default_head)            //图片加载好导入前的图片
		.showImageForEmptyUri(R.drawable.image_default_head)        //图片路径地址为空时的图片
		.showImageOnFail(R.drawable.image_default_head)               // 加载失败时显示的图片
		.cacheInMemory(true)                               //是否緩存都内存中
		.cacheOnDisc(true)                                 //是否緩存到sd卡上
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(6))         //设置圆角
		.build();
		
	}
	
	/**
	 * Row count is the list size at the moment of the call. The list view asks again after
	 * notifyDataSetChanged, so list changes made without that call leave the view and the data out
	 * of step.
	 */
	public int getCount() {
		return attentionList.size();
	}
	
	/**
	 * Returns the post at position. List.get throws IndexOutOfBoundsException for any position
	 * outside 0 to size-1.
	 */
	public Object getItem(int position) {
		return attentionList.get(position);
	}
	
	/**
	 * Returns 0 for every position. Nothing in this adapter uses item ids; the click handlers work
	 * from the row position instead.
	 */
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Fills one row from attentionList.get(position) and returns the view it filled. A recycled
	 * view still carries the previous post's visibilities, images and listeners. For that reason
	 * the liker strip is hidden in full before each branch, and every picture-count case sets all
	 * seven picture groups.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so that the anonymous image-loading listeners and click listeners below can
		// capture it. They run after getView has returned.
		final ViewHolder holder;
		// A null convertView means a fresh row. The layout is inflated once and every child is
		// looked up with findViewById into a new ViewHolder, so later binds of this recycled view
		// skip those lookups.
		if (convertView == null) {	
			// Inflated without a parent, so the view is not attached here; the list view attaches
			// the returned view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.attention_list_item, null);
			holder = new ViewHolder();
			holder.top_rl = (RelativeLayout)convertView.findViewById(R.id.top_rl);
			holder.attention_logo_iv  = (ImageView)convertView.findViewById(R.id.attention_logo_iv);
			holder.attention_name_tv = (TextView)convertView.findViewById(R.id.attention_name_tv);
			holder.attention_time_tv = (TextView)convertView.findViewById(R.id.attention_time_tv);
			holder.image1_ll = (LinearLayout)convertView.findViewById(R.id.image1_ll);
			holder.image2_heng_ll = (LinearLayout)convertView.findViewById(R.id.image2_heng_ll);
			holder.image2_shu_ll = (LinearLayout)convertView.findViewById(R.id.image2_shu_ll);
			holder.image3_heng_ll = (LinearLayout)convertView.findViewById(R.id.image3_heng_ll);
			holder.image3_shu_ll = (LinearLayout)convertView.findViewById(R.id.image3_shu_ll);
			holder.image4_heng_ll = (LinearLayout)convertView.findViewById(R.id.image4_heng_ll);
			holder.image4_shu_ll = (LinearLayout)convertView.findViewById(R.id.image4_shu_ll);
			
			holder.image1_iv = (ImageView)convertView.findViewById(R.id.image1_iv);
			
			holder.image2_heng1_iv = (ImageView)convertView.findViewById(R.id.image2_heng1_iv);
			holder.image2_heng2_iv = (ImageView)convertView.findViewById(R.id.image2_heng2_iv);
			holder.image2_shu1_iv = (ImageView)convertView.findViewById(R.id.image2_shu1_iv);
			holder.image2_shu2_iv = (ImageView)convertView.findViewById(R.id.image2_shu2_iv);
			
			holder.image3_heng1_iv = (ImageView)convertView.findViewById(R.id.image3_heng1_iv);
			holder.image3_heng2_iv = (ImageView)convertView.findViewById(R.id.image3_heng2_iv);
			holder.image3_heng3_iv = (ImageView)convertView.findViewById(R.id.image3_heng3_iv);
			holder.image3_shu1_iv = (ImageView)convertView.findViewById(R.id.image3_shu1_iv);
			holder.image3_shu2_iv = (ImageView)convertView.findViewById(R.id.image3_shu2_iv);
			holder.image3_shu3_iv = (ImageView)convertView.findViewById(R.id.image3_shu3_iv);
			
			holder.image4_heng1_iv = (ImageView)convertView.findViewById(R.id.image4_heng1_iv);
			holder.image4_heng2_iv = (ImageView)convertView.findViewById(R.id.image4_heng2_iv);
			holder.image4_heng3_iv = (ImageView)convertView.findViewById(R.id.image4_heng3_iv);
			holder.image4_heng4_iv = (ImageView)convertView.findViewById(R.id.image4_heng4_iv);
			holder.image4_shu1_iv = (ImageView)convertView.findViewById(R.id.image4_shu1_iv);
			holder.image4_shu2_iv = (ImageView)convertView.findViewById(R.id.image4_shu2_iv);
			holder.image4_shu3_iv = (ImageView)convertView.findViewById(R.id.image4_shu3_iv);
			holder.image4_shu4_iv = (ImageView)convertView.findViewById(R.id.image4_shu4_iv);
			
			holder.attention_content_tv = (TextView)convertView.findViewById(R.id.attention_content_tv);
			holder.attention_zan_count_tv = (TextView)convertView.findViewById(R.id.attention_zan_count_tv);
			holder.attention_pinglun_count_tv = (TextView)convertView.findViewById(R.id.attention_pinglun_count_tv);
			holder.att_zan_iv = (ImageView)convertView.findViewById(R.id.att_zan_iv);
			holder.att_pinglun_iv = (ImageView)convertView.findViewById(R.id.att_pinglun_iv);
			
			holder.ll_date = (LinearLayout)convertView.findViewById(R.id.ll_date);
			holder.zan_list_ll = (LinearLayout)convertView.findViewById(R.id.zan_list_ll);
			holder.block_tv = (TextView)convertView.findViewById(R.id.block_tv);
			
			holder.attention_ln_tv = (TextView)convertView.findViewById(R.id.attention_ln_tv);

			holder.iv1 = (ImageView)convertView.findViewById(R.id.iv1);
			holder.iv2 = (ImageView)convertView.findViewById(R.id.iv2);
			holder.iv3 = (ImageView)convertView.findViewById(R.id.iv3);
			holder.iv4 = (ImageView)convertView.findViewById(R.id.iv4);
			holder.iv5 = (ImageView)convertView.findViewById(R.id.iv5);
			holder.iv6 = (ImageView)convertView.findViewById(R.id.iv6);
			holder.iv7 = (ImageView)convertView.findViewById(R.id.iv7);
			holder.iv8 = (ImageView)convertView.findViewById(R.id.iv8);
			holder.iv9 = (ImageView)convertView.findViewById(R.id.iv9);
			holder.ivmore = (ImageView)convertView.findViewById(R.id.ivmore);
			
			// The holder travels with the view as its tag. The else branch reads it back with a
			// plain cast, so no other code may replace this tag.
			convertView.setTag(holder);
		} else {
			// A recycled row arrives showing some earlier post. Everything below reassigns its
			// state for the post at this position.
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so that the listeners capture this post object. They read its liker and picture
		// lists again when tapped, not a copy taken now.
		final Attention attention = attentionList.get(position);
		
		// The like icon background follows getHasZanFlag: 0 gives image_dianzan and 1 gives
		// image_dianzan2. For any other value neither call runs, and the recycled view keeps the
		// background from its last bind.
		if (attention.getHasZanFlag() == 0){
			holder.att_zan_iv.setBackgroundResource(R.drawable.image_dianzan);
		}else if (attention.getHasZanFlag() == 1){
			holder.att_zan_iv.setBackgroundResource(R.drawable.image_dianzan2);
		}
		
		// 60 by 60 target for the poster avatar. It is final because the listener reads it when
		// loading completes, after getView has returned.
		final ImageSize targetImageSizelogo = new ImageSize(60, 60);
		// displayImage needs the ImageLoader singleton to be initialised before the first row
		// binds. It loads getUserIcon asynchronously into attention_logo_iv with options1 and
		// reports back to the listener below.
		ImageLoader.getInstance().displayImage(attention.getUserIcon(), 
		    	holder.attention_logo_iv, options1,
					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				// On success the bitmap is passed through BitmapUtil.getBitmap with the 60 by 60
				// target and set as the background. setImageBitmap(null) first removes the
				// foreground image the loader displayed, which would otherwise be drawn over that
				// background. If loadedImage is null, nothing is changed.
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizelogo);
						holder.attention_logo_iv.setImageBitmap(null);
						holder.attention_logo_iv.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.attention_logo_iv.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
        // Set on every bind, so a recycled row never keeps the previous post's name, time or
        // content.
        holder.attention_name_tv.setText(attention.getUserName());
        holder.attention_time_tv.setText(attention.getAddTime());
        holder.attention_content_tv.setText(attention.getContent());
        // Appending the string literal turns each count into its decimal text. An int passed
        // straight to TextView.setText would be looked up as a string resource id instead.
        holder.attention_zan_count_tv.setText(attention.getZanCount()+"");
        holder.attention_pinglun_count_tv.setText(attention.getCommentCount()+"");
       
        // The label text from getLableName is also reset on each bind, like the fields above.
        holder.attention_ln_tv.setText(attention.getLableName());

        
        // The liker strip is picked by exact list size. An empty list hides zan_list_ll and shows
        // block_tv. Sizes 1 to 9 each have a branch that hides block_tv and shows that many of iv1
        // to iv9. The avatars and ivmore of a recycled row are hidden first, so a size above nine,
        // which matches no branch, shows none.
        for (int k = 0; k < holder.zan_list_ll.getChildCount(); k++) {
        	holder.zan_list_ll.getChildAt(k).setVisibility(View.GONE);
        }
        // getZanList must not return null here, because size() is called on it directly. The size
        // is read again in each else-if, so with n likers the chain evaluates up to n+1 size calls
        // before matching.
        if(attention.getZanList().size()==0){
        	holder.zan_list_ll.setVisibility(View.GONE);
        	holder.block_tv.setVisibility(View.VISIBLE);
        }else if(attention.getZanList().size()==1){
    	    // One liker: zan list entry 0 fills iv1. iv2 to iv9 stay hidden from the loop above.
    	    holder.block_tv.setVisibility(View.GONE);
        	holder.zan_list_ll.setVisibility(View.VISIBLE);
    	    holder.iv1.setVisibility(View.VISIBLE);
    	    // Each liker branch declares its own final 60 by 60 ImageSize, because a local in one
    	    // else-if block is not visible in another. All nine branches use the same numbers.
    	    final ImageSize targetImageSizezan1 = new ImageSize(60, 60);
    		// Liker avatars load with options, not options1, so while loading or on failure they
    		// show the image_tupian placeholder.
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
    				holder.iv1, options,
    					    	  new SimpleImageLoadingListener() {
    				@Override
    				public void onLoadingStarted(String imageUri, View view) {
    					
    				}
    				// Same background swap as the poster avatar: the processed bitmap becomes
    				// iv1's background and the foreground image is cleared first.
    				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null) {
							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan1);
							holder.iv1.setImageBitmap(null);
							holder.iv1.setBackgroundDrawable(new BitmapDrawable(temp));
							holder.iv1.setScaleType(ScaleType.FIT_XY);
						}
    				}
    				@Override
    				public void onLoadingCancelled(String imageUri, View view) {
    				}
    			 });
    		// setOnClickListener replaces any listener left on iv1 by an earlier bind. The zan
    		// list is read again at tap time, so entry 0 must still exist then. No listener is set
    		// in the empty or over-nine cases, but the loop hides those views, and hidden views
    		// receive no taps.
    		holder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(0).getUserId());
    				context.startActivity(intent);  					
				}
			}); 	 	    
        }else if(attention.getZanList().size()==2){
        	// Two likers. The strip is shown before block_tv is hidden, the reverse of the
        	// one-liker order, which makes no difference to the result.
        	holder.zan_list_ll.setVisibility(View.VISIBLE);
        	holder.block_tv.setVisibility(View.GONE);
    	    holder.iv1.setVisibility(View.VISIBLE);
    	    holder.iv2.setVisibility(View.VISIBLE);
    	    // targetImageSizezan2 is shared by the two listeners below. Entries 0 and 1 go to iv1
    	    // and iv2.
    	    final ImageSize targetImageSizezan2 = new ImageSize(60, 60);
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
    				holder.iv1, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan2);
						holder.iv1.setImageBitmap(null);
						holder.iv1.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv1.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		// The two loads run independently and may finish in either order. Each listener writes
    		// only its own view, so the order does not matter.
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
    				holder.iv2, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan2);
						holder.iv2.setImageBitmap(null);
						holder.iv2.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv2.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 }); 
    		
    		// Each avatar listener has a fixed list index matching its view, 0 for iv1 and 1 for
    		// iv2. The user id is fetched at tap time and passed as the "id" extra.
    		holder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(0).getUserId());
    				context.startActivity(intent);  					
				}
			}); 	
    		
    		holder.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(1).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    	    
        }else if(attention.getZanList().size()==3){
        	// Three likers: iv1 to iv3 are shown. iv4 onward stay hidden from the loop before the
        	// branch chain.
        	holder.zan_list_ll.setVisibility(View.VISIBLE);
        	holder.block_tv.setVisibility(View.GONE);
    	    holder.iv1.setVisibility(View.VISIBLE);
    	    holder.iv2.setVisibility(View.VISIBLE);
    	    holder.iv3.setVisibility(View.VISIBLE);
    	    // For example, with three likers, entries 0, 1 and 2 load into iv1, iv2 and iv3 in
    	    // that order, all resized against this 60 by 60 target.
    	    final ImageSize targetImageSizezan3 = new ImageSize(60, 60);
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
    				holder.iv1, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan3);
						holder.iv1.setImageBitmap(null);
						holder.iv1.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv1.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
    				holder.iv2, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan3);
						holder.iv2.setImageBitmap(null);
						holder.iv2.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv2.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		// The last avatar of this branch, entry 2, loads into iv3 with the same options and
    		// the same background swap as the other two.
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
    				holder.iv3, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan3);
						holder.iv3.setImageBitmap(null);
						holder.iv3.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv3.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    	
    		holder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(0).getUserId());
    				context.startActivity(intent);  					
				}
			}); 	
    		
    		holder.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(1).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    		
    		// A tap on iv3 opens the profile of zan list entry 2. Like the others, it reads the
    		// list when tapped, not when bound.
    		holder.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(2).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    	
        }else if(attention.getZanList().size()==4){
        	// Four likers: iv1 to iv4 are shown, and each is loaded and wired below with the entry
        	// of the same rank.
        	holder.zan_list_ll.setVisibility(View.VISIBLE);
        	holder.block_tv.setVisibility(View.GONE);
    	    holder.iv1.setVisibility(View.VISIBLE);
    	    holder.iv2.setVisibility(View.VISIBLE);
    	    holder.iv3.setVisibility(View.VISIBLE);
    	    holder.iv4.setVisibility(View.VISIBLE);

    	    // 60 by 60 again. It is declared per branch only because the listeners need a final
    	    // local in scope.
    	    final ImageSize targetImageSizezan4 = new ImageSize(60, 60);
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
    				holder.iv1, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan4);
						holder.iv1.setImageBitmap(null);
						holder.iv1.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv1.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
    				holder.iv2, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan4);
						holder.iv2.setImageBitmap(null);
						holder.iv2.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv2.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
    				holder.iv3, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan4);
						holder.iv3.setImageBitmap(null);
						holder.iv3.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv3.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		// Entry 3 goes to iv4. This is the highest index this branch reads, which is safe
    		// because the branch runs only when the size is exactly 4.
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
    				holder.iv4, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan4);
						holder.iv4.setImageBitmap(null);
						holder.iv4.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv4.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		holder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(0).getUserId());
    				context.startActivity(intent);  					
				}
			}); 	
    		
    		holder.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(1).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    		
    		holder.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(2).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    		
    		// The iv4 tap passes entry 3's user id to PersonalAttentionActivity under the extra
    		// key "id", the same key the other avatar taps use.
    		holder.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(3).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
        	
        }else if(attention.getZanList().size()==5){
        	// Five likers: iv1 to iv5 are shown. This and the later branches repeat the same three
        	// steps: show views, load avatars, set tap listeners.
        	holder.zan_list_ll.setVisibility(View.VISIBLE);
        	holder.block_tv.setVisibility(View.GONE);
    	    holder.iv1.setVisibility(View.VISIBLE);
    	    holder.iv2.setVisibility(View.VISIBLE);
    	    holder.iv3.setVisibility(View.VISIBLE);
    	    holder.iv4.setVisibility(View.VISIBLE);
    	    holder.iv5.setVisibility(View.VISIBLE);
    	    // Shared 60 by 60 target for the five avatar listeners of this branch.
    	    final ImageSize targetImageSizezan5 = new ImageSize(60, 60);
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
    				holder.iv1, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan5);
						holder.iv1.setImageBitmap(null);
						holder.iv1.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv1.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
    				holder.iv2, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan5);
						holder.iv2.setImageBitmap(null);
						holder.iv2.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv2.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
    				holder.iv3, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan5);
						holder.iv3.setImageBitmap(null);
						holder.iv3.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv3.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
    				holder.iv4, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan5);
						holder.iv4.setImageBitmap(null);
						holder.iv4.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv4.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		// Entry 4 loads into iv5. Indexes 0 to 4 map one-to-one onto iv1 to iv5.
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
    				holder.iv5, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan5);
						holder.iv5.setImageBitmap(null);
						holder.iv5.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv5.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		holder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(0).getUserId());
    				context.startActivity(intent);  					
				}
			}); 	
    		
    		holder.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(1).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    		
    		holder.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(2).getUserId());
    				context.startActivity(intent);  					
				}
			});
    		
    		holder.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(3).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
       
    		// The iv5 tap opens the profile of entry 4, read from the list at tap time.
    		holder.iv5.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(4).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
        	
        }else if(attention.getZanList().size()==6){
        	// Six likers: iv1 to iv6 are shown, and iv7 to iv9 and ivmore stay hidden.
        	holder.zan_list_ll.setVisibility(View.VISIBLE);
        	holder.block_tv.setVisibility(View.GONE);
    	    holder.iv1.setVisibility(View.VISIBLE);
    	    holder.iv2.setVisibility(View.VISIBLE);
    	    holder.iv3.setVisibility(View.VISIBLE);
    	    holder.iv4.setVisibility(View.VISIBLE);
    	    holder.iv5.setVisibility(View.VISIBLE);	
    	    holder.iv6.setVisibility(View.VISIBLE);	
    	    // Same 60 by 60 target as every other liker branch. Changing the avatar size means
    	    // editing all nine copies.
    	    final ImageSize targetImageSizezan6 = new ImageSize(60, 60);
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
    				holder.iv1, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan6);
						holder.iv1.setImageBitmap(null);
						holder.iv1.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv1.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
    				holder.iv2, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan6);
						holder.iv2.setImageBitmap(null);
						holder.iv2.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv2.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
    				holder.iv3, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan6);
						holder.iv3.setImageBitmap(null);
						holder.iv3.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv3.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
    				holder.iv4, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan6);
						holder.iv4.setImageBitmap(null);
						holder.iv4.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv4.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
    				holder.iv5, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan6);
						holder.iv5.setImageBitmap(null);
						holder.iv5.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv5.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		// Entry 5 loads into iv6, the last avatar of this branch.
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(5).getUserIcon(), 
    				holder.iv6, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan6);
						holder.iv6.setImageBitmap(null);
						holder.iv6.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv6.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		holder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(0).getUserId());
    				context.startActivity(intent);  					
				}
			}); 	
    		
    		holder.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(1).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    		
    		holder.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(2).getUserId());
    				context.startActivity(intent);  					
				}
			});
    		
    		holder.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(3).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
        
    		holder.iv5.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(4).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
    		
    		// The iv6 tap opens the profile of entry 5.
    		holder.iv6.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(5).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
        	
        }else if(attention.getZanList().size()==7){
        	// Seven likers: iv1 to iv7 are shown.
        	holder.zan_list_ll.setVisibility(View.VISIBLE);
        	holder.block_tv.setVisibility(View.GONE);
    	    holder.iv1.setVisibility(View.VISIBLE);
    	    holder.iv2.setVisibility(View.VISIBLE);
    	    holder.iv3.setVisibility(View.VISIBLE);
    	    holder.iv4.setVisibility(View.VISIBLE);
    	    holder.iv5.setVisibility(View.VISIBLE);	
    	    holder.iv6.setVisibility(View.VISIBLE);
    	    holder.iv7.setVisibility(View.VISIBLE);	
    	    // Target for the seven avatar listeners below, identical in size to the other
    	    // branches.
    	    final ImageSize targetImageSizezan7 = new ImageSize(60, 60);
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
    				holder.iv1, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan7);
						holder.iv1.setImageBitmap(null);
						holder.iv1.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv1.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
    				holder.iv2, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan7);
						holder.iv2.setImageBitmap(null);
						holder.iv2.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv2.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
    				holder.iv3, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan7);
						holder.iv3.setImageBitmap(null);
						holder.iv3.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv3.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
    				holder.iv4, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan7);
						holder.iv4.setImageBitmap(null);
						holder.iv4.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv4.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
    				holder.iv5, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan7);
						holder.iv5.setImageBitmap(null);
						holder.iv5.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv5.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(5).getUserIcon(), 
    				holder.iv6, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan7);
						holder.iv6.setImageBitmap(null);
						holder.iv6.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv6.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		// Entry 6 loads into iv7.
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(6).getUserIcon(), 
    				holder.iv7, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan7);
						holder.iv7.setImageBitmap(null);
						holder.iv7.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv7.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		holder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(0).getUserId());
    				context.startActivity(intent);  					
				}
			}); 	
    		
    		holder.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(1).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    		
    		holder.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(2).getUserId());
    				context.startActivity(intent);  					
				}
			});
    		
    		holder.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(3).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
     
    		holder.iv5.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(4).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
    		
    		holder.iv6.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(5).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
    		
    		// The iv7 tap opens the profile of entry 6.
    		holder.iv7.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(6).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
        	
        }else if(attention.getZanList().size()==8){
        	// Eight likers: iv1 to iv8 are shown, and iv9 and ivmore stay hidden.
        	holder.zan_list_ll.setVisibility(View.VISIBLE);
        	holder.block_tv.setVisibility(View.GONE);
    	    holder.iv1.setVisibility(View.VISIBLE);
    	    holder.iv2.setVisibility(View.VISIBLE);
    	    holder.iv3.setVisibility(View.VISIBLE);
    	    holder.iv4.setVisibility(View.VISIBLE);
    	    holder.iv5.setVisibility(View.VISIBLE);	
    	    holder.iv6.setVisibility(View.VISIBLE);
    	    holder.iv7.setVisibility(View.VISIBLE);
    	    holder.iv8.setVisibility(View.VISIBLE);	
    	    // Target for the eight avatar listeners below.
    	    final ImageSize targetImageSizezan8 = new ImageSize(60, 60);
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
    				holder.iv1, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan8);
						holder.iv1.setImageBitmap(null);
						holder.iv1.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv1.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
    				holder.iv2, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan8);
						holder.iv2.setImageBitmap(null);
						holder.iv2.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv2.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
    				holder.iv3, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan8);
						holder.iv3.setImageBitmap(null);
						holder.iv3.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv3.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
    				holder.iv4, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan8);
						holder.iv4.setImageBitmap(null);
						holder.iv4.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv4.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
    				holder.iv5, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan8);
						holder.iv5.setImageBitmap(null);
						holder.iv5.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv5.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(5).getUserIcon(), 
    				holder.iv6, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan8);
						holder.iv6.setImageBitmap(null);
						holder.iv6.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv6.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(6).getUserIcon(), 
    				holder.iv7, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan8);
						holder.iv7.setImageBitmap(null);
						holder.iv7.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv7.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		// Entry 7 loads into iv8.
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(7).getUserIcon(), 
    				holder.iv8, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan8);
						holder.iv8.setImageBitmap(null);
						holder.iv8.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv8.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		holder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(0).getUserId());
    				context.startActivity(intent);  					
				}
			}); 	
    		
    		holder.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(1).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    		
    		holder.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(2).getUserId());
    				context.startActivity(intent);  					
				}
			});
    		
    		holder.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(3).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
     
    		holder.iv5.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(4).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
    		
    		holder.iv6.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(5).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
    		
    		holder.iv7.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(6).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
    		
      		// The iv8 tap opens the profile of entry 7, read from the list at tap time.
      		holder.iv8.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(7).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
        	
        }else if(attention.getZanList().size()==9){
        	// Exactly nine likers is the only case that fills all nine avatars.
        	holder.zan_list_ll.setVisibility(View.VISIBLE);
        	holder.block_tv.setVisibility(View.GONE);
    	    holder.iv1.setVisibility(View.VISIBLE);
    	    holder.iv2.setVisibility(View.VISIBLE);
    	    holder.iv3.setVisibility(View.VISIBLE);
    	    holder.iv4.setVisibility(View.VISIBLE);
    	    holder.iv5.setVisibility(View.VISIBLE);	
    	    holder.iv6.setVisibility(View.VISIBLE);
    	    holder.iv7.setVisibility(View.VISIBLE);
    	    holder.iv8.setVisibility(View.VISIBLE);
    	    holder.iv9.setVisibility(View.VISIBLE);
    	    // ivmore is made visible only in this branch. In every other case the hide-all loop
    	    // leaves it hidden.
    	    holder.ivmore.setVisibility(View.VISIBLE);
    	    // Target for the nine avatar listeners in this branch.
    	    final ImageSize targetImageSizezan9 = new ImageSize(60, 60);
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(0).getUserIcon(), 
    				holder.iv1, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan9);
						holder.iv1.setImageBitmap(null);
						holder.iv1.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv1.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(1).getUserIcon(), 
    				holder.iv2, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan9);
						holder.iv2.setImageBitmap(null);
						holder.iv2.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv2.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(2).getUserIcon(), 
    				holder.iv3, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan9);
						holder.iv3.setImageBitmap(null);
						holder.iv3.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv3.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });  
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(3).getUserIcon(), 
    				holder.iv4, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan9);
						holder.iv4.setImageBitmap(null);
						holder.iv4.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv4.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(4).getUserIcon(), 
    				holder.iv5, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan9);
						holder.iv5.setImageBitmap(null);
						holder.iv5.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv5.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(5).getUserIcon(), 
    				holder.iv6, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan9);
						holder.iv6.setImageBitmap(null);
						holder.iv6.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv6.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(6).getUserIcon(), 
    				holder.iv7, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan9);
						holder.iv7.setImageBitmap(null);
						holder.iv7.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv7.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(7).getUserIcon(), 
    				holder.iv8, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan9);
						holder.iv8.setImageBitmap(null);
						holder.iv8.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv8.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		// Entry 8 loads into iv9. It is the last index any branch reads, because a size above
    		// nine matches no branch.
    		ImageLoader.getInstance().displayImage(attention.getZanList().get(8).getUserIcon(), 
    				holder.iv9, options,
    					    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSizezan9);
						holder.iv9.setImageBitmap(null);
						holder.iv9.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.iv9.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
    		
    		holder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(0).getUserId());
    				context.startActivity(intent);  					
				}
			}); 	
    		
    		holder.iv2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(1).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
    		
    		holder.iv3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(2).getUserId());
    				context.startActivity(intent);  					
				}
			});
    		
    		holder.iv4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(3).getUserId());
    				context.startActivity(intent);  					
				}
			}); 
     
    		holder.iv5.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(4).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
    		
    		holder.iv6.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(5).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
    		
    		holder.iv7.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(6).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
    		
      		holder.iv8.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(7).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
      		
      		// The iv9 tap opens the profile of entry 8.
      		holder.iv9.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,PersonalAttentionActivity.class);
    				intent.putExtra("id", attention.getZanList().get(8).getUserId());
    				context.startActivity(intent);  					
    			}
    		}); 
      		
      		// ivmore opens AllZanPeopleActivity with the post id from getId, not a user id, under
      		// the same "id" extra key.
      		holder.ivmore.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				Intent intent = new Intent();
    				intent.setClass(context,AllZanPeopleActivity.class);
    				intent.putExtra("id", attention.getId());
    				context.startActivity(intent);  					
    			}
    		}); 
        	
        }
       
        // The picture area is picked by exact URL count. One URL uses image1_ll. Two to four use
        // the *_heng_ll group when the layout type is 0, and the *_shu_ll group when it is 1. Each
        // of these cases hides the other six groups, so a reused row shows only one group. A count
        // of zero or above four hides all seven.
        if(attention.getPicUrls().size()==1){
       	  // One picture: image1_ll is shown and the other six groups are hidden, so a recycled row
       	  // cannot keep showing another post's group.
       	  holder.image1_ll.setVisibility(View.VISIBLE);
       	  holder.image2_heng_ll.setVisibility(View.GONE);
	      holder.image2_shu_ll.setVisibility(View.GONE);
	      holder.image3_heng_ll.setVisibility(View.GONE);
	      holder.image3_shu_ll.setVisibility(View.GONE);
	      holder.image4_heng_ll.setVisibility(View.GONE);
	      holder.image4_shu_ll.setVisibility(View.GONE);
	      // A single picture gets the largest target, 1600 by 1000, which BitmapUtil.getBitmap
	      // receives along with the loaded bitmap.
	      final ImageSize targetImageSize = new ImageSize(1600, 1000);
	  	  // Pictures load with options, so image_tupian shows until the load completes or if it
	  	  // fails.
	  	  ImageLoader.getInstance().displayImage(attention.getPicUrls().get(0), 
		    	  holder.image1_iv, options,
		    	  new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				// On success image1_iv gets the processed bitmap as its background, and the
				// loader's foreground image is cleared.
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize);
						holder.image1_iv.setImageBitmap(null);
						holder.image1_iv.setBackgroundDrawable(new BitmapDrawable(temp));
						holder.image1_iv.setScaleType(ScaleType.FIT_XY);
					}
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			 });
	     // In this case tu and Config.tupian are built at tap time inside the listener. The
	     // two-to-four-picture cases build them while binding.
	     holder.image1_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reads the post's pictures when tapped. tu_shu and the field tu are
					// overwritten, so they end up describing this post.
					tu_shu = attention.getPicUrls().size() ;
					tu = new String[tu_shu];
					// Config.tupian is static shared state. It is emptied and refilled with this
					// post's URLs in order, so after the loop it holds the same entries as tu.
					Config.tupian.clear();
					for(int j=0;j<attention.getPicUrls().size();j++){
						String u=attention.getPicUrls().get(j);
						tu[j]=attention.getPicUrls().get(j);
						Config.tupian.add(u);
					}
					// The single-picture branch guarantees exactly one URL, so get(0) cannot go
					// out of range here. The pager then opens at index 0.
					Config.image_url = Config.tupian.get(0);
					imageBrower(0, tu);
				}
	     });
       }else if(attention.getPicUrls().size()==2){
    	   // Layout type 0 picks the image2_heng group. Type 1 picks image2_shu in the branch
    	   // below. Any other type changes no group visibility, so the groups keep their state
    	   // from the last bind.
    	   if(attention.getLayoutType()==0){
    		   holder.image1_ll.setVisibility(View.GONE);
          	  holder.image2_heng_ll.setVisibility(View.VISIBLE);
    	      holder.image2_shu_ll.setVisibility(View.GONE);
    	      holder.image3_heng_ll.setVisibility(View.GONE);
    	      holder.image3_shu_ll.setVisibility(View.GONE);
    	      holder.image4_heng_ll.setVisibility(View.GONE);
    	      holder.image4_shu_ll.setVisibility(View.GONE);
    	      // Both pictures of this group use the same 1600 by 500 target.
    	      final ImageSize targetImageSize = new ImageSize(1600, 500);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(0), 
    			    	  holder.image2_heng1_iv, options,
    			    	  new SimpleImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String imageUri, View view) {
    						
    					}
    					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    						if (loadedImage != null) {
    							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize);
    							holder.image2_heng1_iv.setImageBitmap(null);
    							holder.image2_heng1_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    							holder.image2_heng1_iv.setScaleType(ScaleType.FIT_XY);
    						}
    					}
    					@Override
    					public void onLoadingCancelled(String imageUri, View view) {
    					}
    				 });
    	      // The second URL goes to image2_heng2_iv. The size==2 test guarantees index 1
    	      // exists.
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(1), 
    			    	  holder.image2_heng2_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize);
    	  							holder.image2_heng2_iv.setImageBitmap(null);
    	  							holder.image2_heng2_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image2_heng2_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	      
    	      
    	      // tu is this row's own array, filled at bind time; the two listeners below read it
    	      // when tapped, so index n names this post's picture n.
    	      tu_shu = attention.getPicUrls().size() ;
    	      // Final so that both listeners capture this array. It is a local that shadows the
    	      // field tu, so each row keeps its own URLs.
    	      final String[] tu = new String[tu_shu];
  			  // This runs during binding, not on tap. Config.tupian therefore holds the pictures
  			  // of the two-to-four-picture post bound most recently, which need not be the row
  			  // later tapped; the pager receives its URLs from tu.
  			  Config.tupian.clear();
  			  for(int j=0;j<attention.getPicUrls().size();j++){
  				String u=attention.getPicUrls().get(j);
  				tu[j]=attention.getPicUrls().get(j);
  				Config.tupian.add(u);
  			  }
    	      
			  // For example, a post with URLs a and b: a tap on image2_heng1_iv sets
			  // Config.image_url to a and opens the pager at index 0 with both URLs.
			  holder.image2_heng1_iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Config.image_url = tu[0];
						imageBrower(0,tu); 
					}
		       });
			  // A tap on image2_heng2_iv sets Config.image_url to b and opens the pager at index 1
			  // with the same two-entry array.
			  holder.image2_heng2_iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Config.image_url = tu[1];
						imageBrower(1,tu); 
					}
		       });
    	   }else if(attention.getLayoutType()==1){
    		   // Layout type 1: image2_shu is the only group shown.
    		   holder.image1_ll.setVisibility(View.GONE);
           	  holder.image2_heng_ll.setVisibility(View.GONE);
    	      holder.image2_shu_ll.setVisibility(View.VISIBLE);
    	      holder.image3_heng_ll.setVisibility(View.GONE);
    	      holder.image3_shu_ll.setVisibility(View.GONE);
    	      holder.image4_heng_ll.setVisibility(View.GONE);
    	      holder.image4_shu_ll.setVisibility(View.GONE);
    	      // Both pictures of this group use a 1000 by 1200 target.
    	      final ImageSize targetImageSize = new ImageSize(1000, 1200);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(0), 
    			    	  holder.image2_shu1_iv, options,
    			    	  new SimpleImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String imageUri, View view) {
    						
    					}
    					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    						if (loadedImage != null) {
    							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize);
    							holder.image2_shu1_iv.setImageBitmap(null);
    							holder.image2_shu1_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    							holder.image2_shu1_iv.setScaleType(ScaleType.FIT_XY);
    						}
    					}
    					@Override
    					public void onLoadingCancelled(String imageUri, View view) {
    					}
    				 });
    	      // The second URL goes to image2_shu2_iv with the same target and background swap.
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(1), 
    			    	  holder.image2_shu2_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize);
    	  							holder.image2_shu2_iv.setImageBitmap(null);
    	  							holder.image2_shu2_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image2_shu2_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	   }
    	   // This block follows the layout test, so it runs for every two-picture post whatever
    	   // its layout type. It rebuilds tu and Config.tupian, and wires the image2_shu views,
    	   // which are visible only when the layout type is 1.
    	   tu_shu = attention.getPicUrls().size() ;
			final String[] tu = new String[tu_shu];
			  Config.tupian.clear();
			  for(int j=0;j<attention.getPicUrls().size();j++){
				String u=attention.getPicUrls().get(j);
				tu[j]=attention.getPicUrls().get(j);
				Config.tupian.add(u);
			  }
		  // For example, with URLs a and b, a tap on image2_shu1_iv sets Config.image_url to a and
		  // opens the pager at 0. A tap on image2_shu2_iv uses b and index 1.
		  holder.image2_shu1_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[0];
					imageBrower(0,tu); 
				}
	       });
		  holder.image2_shu2_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[1];
					imageBrower(1,tu); 
				}
	       });
       }else if(attention.getPicUrls().size()==3){
    	   // Three pictures, layout type 0: image3_heng is the only group shown.
    	   if(attention.getLayoutType()==0){
    		   holder.image1_ll.setVisibility(View.GONE);
           	  holder.image2_heng_ll.setVisibility(View.GONE);
    	      holder.image2_shu_ll.setVisibility(View.GONE);
    	      holder.image3_heng_ll.setVisibility(View.VISIBLE);
    	      holder.image3_shu_ll.setVisibility(View.GONE);
    	      holder.image4_heng_ll.setVisibility(View.GONE);
    	      holder.image4_shu_ll.setVisibility(View.GONE);
    	      // The first picture gets 1600 by 500. The other two share the 800 by 500 target
    	      // declared below.
    	      final ImageSize targetImageSize = new ImageSize(1600, 500);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(0), 
    			    	  holder.image3_heng1_iv, options,
    			    	  new SimpleImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String imageUri, View view) {
    						
    					}
    					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    						if (loadedImage != null) {
    							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize);
    							holder.image3_heng1_iv.setImageBitmap(null);
    							holder.image3_heng1_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    							holder.image3_heng1_iv.setScaleType(ScaleType.FIT_XY);
    						}
    					}
    					@Override
    					public void onLoadingCancelled(String imageUri, View view) {
    					}
    				 });
    	      // 800 by 500 serves the second and third pictures of this group.
    	      final ImageSize targetImageSize1 = new ImageSize(800, 500);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(1), 
    			    	  holder.image3_heng2_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image3_heng2_iv.setImageBitmap(null);
    	  							holder.image3_heng2_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image3_heng2_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(2), 
    			    	  holder.image3_heng3_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image3_heng3_iv.setImageBitmap(null);
    	  							holder.image3_heng3_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image3_heng3_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	      // Inside the type-0 branch, so the image3_heng listeners exist only for type-0
    	      // posts. The block after the layout test rebuilds tu again for every three-picture
    	      // post.
    	      tu_shu = attention.getPicUrls().size() ;
			final String[] tu = new String[tu_shu];
			  Config.tupian.clear();
			  for(int j=0;j<attention.getPicUrls().size();j++){
				String u=attention.getPicUrls().get(j);
				tu[j]=attention.getPicUrls().get(j);
				Config.tupian.add(u);
			  }
    	  // The three listeners map views to indexes 0, 1 and 2 of the captured tu. Each sets
    	  // Config.image_url to that URL before opening the pager.
    	  holder.image3_heng1_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[0];
					imageBrower(0,tu); 
				}
	       });
		  holder.image3_heng2_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[1];
					imageBrower(1,tu); 
				}
	       });
		  holder.image3_heng3_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[2];
					imageBrower(2,tu); 
				}
	       });
    	   }else if(attention.getLayoutType()==1){
    		   // Three pictures, layout type 1: image3_shu is the only group shown.
    		   holder.image1_ll.setVisibility(View.GONE);
           	  holder.image2_heng_ll.setVisibility(View.GONE);
    	      holder.image2_shu_ll.setVisibility(View.GONE);
    	      holder.image3_heng_ll.setVisibility(View.GONE);
    	      holder.image3_shu_ll.setVisibility(View.VISIBLE);
    	      holder.image4_heng_ll.setVisibility(View.GONE);
    	      holder.image4_shu_ll.setVisibility(View.GONE);
    	      // The first picture gets 1000 by 1200. The second and third use 1000 by 600.
    	      final ImageSize targetImageSize = new ImageSize(1000, 1200);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(0), 
    			    	  holder.image3_shu1_iv, options,
    			    	  new SimpleImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String imageUri, View view) {
    						
    					}
    					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    						if (loadedImage != null) {
    							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize);
    							holder.image3_shu1_iv.setImageBitmap(null);
    							holder.image3_shu1_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    							holder.image3_shu1_iv.setScaleType(ScaleType.FIT_XY);
    						}
    					}
    					@Override
    					public void onLoadingCancelled(String imageUri, View view) {
    					}
    				 });
    	      
    	      // Shared by the image3_shu2 and image3_shu3 listeners.
    	      final ImageSize targetImageSize1 = new ImageSize(1000, 600);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(1), 
    			    	  holder.image3_shu2_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image3_shu2_iv.setImageBitmap(null);
    	  							holder.image3_shu2_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image3_shu2_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(2), 
    			    	  holder.image3_shu3_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image3_shu3_iv.setImageBitmap(null);
    	  							holder.image3_shu3_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image3_shu3_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	   }
    	   // Runs for every three-picture post, whatever its layout type. It refills tu and
    	   // Config.tupian with the same three URLs, and wires the image3_shu views whether or not
    	   // that group is showing.
    	   tu_shu = attention.getPicUrls().size() ;
    	      final String[] tu = new String[tu_shu];
    	      Config.tupian.clear();
    	      for(int j=0;j<attention.getPicUrls().size();j++){
    	    	  String u=attention.getPicUrls().get(j);
    	    	  tu[j]=attention.getPicUrls().get(j);
    	    	  Config.tupian.add(u);
    	      }
    	  // For example, with URLs a, b and c, a tap on image3_shu3_iv sets Config.image_url to c
    	  // and opens the pager at index 2 with all three.
    	  holder.image3_shu1_iv.setOnClickListener(new OnClickListener() {
  				@Override
  				public void onClick(View arg0) {
  					Config.image_url = tu[0];
  					imageBrower(0,tu); 
  				}
  	       });
    	  holder.image3_shu2_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[1];
					imageBrower(1,tu); 
				}
	       });
    	  holder.image3_shu3_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[2];
					imageBrower(2,tu); 
				}
	       });
       }else if(attention.getPicUrls().size()==4){
    	   // Four pictures, layout type 0: image4_heng is the only group shown.
    	   if(attention.getLayoutType()==0){
    		   holder.image1_ll.setVisibility(View.GONE);
           	  holder.image2_heng_ll.setVisibility(View.GONE);
    	      holder.image2_shu_ll.setVisibility(View.GONE);
    	      holder.image3_heng_ll.setVisibility(View.GONE);
    	      holder.image3_shu_ll.setVisibility(View.GONE);
    	      holder.image4_heng_ll.setVisibility(View.VISIBLE);
    	      holder.image4_shu_ll.setVisibility(View.GONE);
    	      // The first picture gets 1600 by 500. The remaining three share 600 by 500.
    	      final ImageSize targetImageSize = new ImageSize(1600, 500);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(0), 
    			    	  holder.image4_heng1_iv, options,
    			    	  new SimpleImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String imageUri, View view) {
    						
    					}
    					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    						if (loadedImage != null) {
    							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize);
    							holder.image4_heng1_iv.setImageBitmap(null);
    							holder.image4_heng1_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    							holder.image4_heng1_iv.setScaleType(ScaleType.FIT_XY);
    						}
    					}
    					@Override
    					public void onLoadingCancelled(String imageUri, View view) {
    					}
    				 });
    	      // 600 by 500 serves the second, third and fourth pictures.
    	      final ImageSize targetImageSize1 = new ImageSize(600, 500);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(1), 
    			    	  holder.image4_heng2_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image4_heng2_iv.setImageBitmap(null);
    	  							holder.image4_heng2_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image4_heng2_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(2), 
    			    	  holder.image4_heng3_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image4_heng3_iv.setImageBitmap(null);
    	  							holder.image4_heng3_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image4_heng3_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(3), 
    			    	  holder.image4_heng4_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image4_heng4_iv.setImageBitmap(null);
    	  							holder.image4_heng4_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image4_heng4_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	      // Built inside the type-0 branch for the image4_heng listeners. The block after the
    	      // layout test builds it again for the image4_shu views.
    	      tu_shu = attention.getPicUrls().size() ;
    	      final String[] tu = new String[tu_shu];
			  Config.tupian.clear();
			  for(int j=0;j<attention.getPicUrls().size();j++){
				String u=attention.getPicUrls().get(j);
				tu[j]=attention.getPicUrls().get(j);
				Config.tupian.add(u);
			  }
		  // Views image4_heng1 to image4_heng4 map to indexes 0 to 3 of tu, and each sets
		  // Config.image_url to its own URL before opening the pager.
		  holder.image4_heng1_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[0];
					imageBrower(0,tu); 
				}
	       });
		  holder.image4_heng2_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[1];
					imageBrower(1,tu); 
				}
	       });
		  holder.image4_heng3_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[2];
					imageBrower(2,tu); 
				}
	       });
		  holder.image4_heng4_iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Config.image_url = tu[3];
					imageBrower(3,tu); 
				}
	       });
    	   }else if(attention.getLayoutType()==1){
    		   // Four pictures, layout type 1: image4_shu is the only group shown.
    		   holder.image1_ll.setVisibility(View.GONE);
           	  holder.image2_heng_ll.setVisibility(View.GONE);
    	      holder.image2_shu_ll.setVisibility(View.GONE);
    	      holder.image3_heng_ll.setVisibility(View.GONE);
    	      holder.image3_shu_ll.setVisibility(View.GONE);
    	      holder.image4_heng_ll.setVisibility(View.GONE);
    	      holder.image4_shu_ll.setVisibility(View.VISIBLE);
    	      // The first picture gets 1000 by 1200. The other three share 1000 by 400.
    	      final ImageSize targetImageSize = new ImageSize(1000, 1200);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(0), 
    			    	  holder.image4_shu1_iv, options,
    			    	  new SimpleImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String imageUri, View view) {
    						
    					}
    					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    						if (loadedImage != null) {
    							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize);
    							holder.image4_shu1_iv.setImageBitmap(null);
    							holder.image4_shu1_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    							holder.image4_shu1_iv.setScaleType(ScaleType.FIT_XY);
    						}
    					}
    					@Override
    					public void onLoadingCancelled(String imageUri, View view) {
    					}
    				 });
    	      
    	      // 1000 by 400 serves the second, third and fourth pictures of this group.
    	      final ImageSize targetImageSize1 = new ImageSize(1000, 400);
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(1), 
    			    	  holder.image4_shu2_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image4_shu2_iv.setImageBitmap(null);
    	  							holder.image4_shu2_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image4_shu2_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(2), 
    			    	  holder.image4_shu3_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image4_shu3_iv.setImageBitmap(null);
    	  							holder.image4_shu3_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image4_shu3_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	      ImageLoader.getInstance().displayImage(attention.getPicUrls().get(3), 
    			    	  holder.image4_shu4_iv, options,
    			    	  new SimpleImageLoadingListener() {
    	  					@Override
    	  					public void onLoadingStarted(String imageUri, View view) {
    	  						
    	  					}
    	  					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	  						if (loadedImage != null) {
    	  							Bitmap temp=BitmapUtil.getBitmap(loadedImage, targetImageSize1);
    	  							holder.image4_shu4_iv.setImageBitmap(null);
    	  							holder.image4_shu4_iv.setBackgroundDrawable(new BitmapDrawable(temp));
    	  							holder.image4_shu4_iv.setScaleType(ScaleType.FIT_XY);
    	  						}
    	  					}
    	  					@Override
    	  					public void onLoadingCancelled(String imageUri, View view) {
    	  					}
    	  				 });
    	   }
    	   // Runs for every four-picture post. It refills tu and Config.tupian and wires the
    	   // image4_shu views, which are visible only for layout type 1.
    	   tu_shu = attention.getPicUrls().size() ;
    	   final String[] tu = new String[tu_shu];
    	      Config.tupian.clear();
    	      for(int j=0;j<attention.getPicUrls().size();j++){
    	    	  String u=attention.getPicUrls().get(j);
    	    	  tu[j]=attention.getPicUrls().get(j);
    	    	  Config.tupian.add(u);
    	      }
      	  // For example, with URLs a to d, a tap on image4_shu4_iv sets Config.image_url to d and
      	  // opens the pager at index 3.
      	  holder.image4_shu1_iv.setOnClickListener(new OnClickListener() {
    	  	@Override
    	  	public void onClick(View arg0) {
    	  		Config.image_url = tu[0];
    	  		imageBrower(0,tu); 
    	  	}
    	     });
      	  holder.image4_shu2_iv.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				Config.image_url = tu[1];
  				imageBrower(1,tu); 
  			}
  		       });
      	  holder.image4_shu3_iv.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				Config.image_url = tu[2];
  				imageBrower(2,tu); 
  			}
  		       });
      	  holder.image4_shu4_iv.setOnClickListener(new OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				Config.image_url = tu[3];
  				imageBrower(3,tu); 
  			}
  		       });

       }else{
    	   // No picture listeners are set here. Listeners from earlier binds stay on the image
    	   // views, but every group is hidden, so those views cannot be tapped.
    	   holder.image1_ll.setVisibility(View.GONE);
    	   holder.image2_heng_ll.setVisibility(View.GONE);
    	   holder.image2_shu_ll.setVisibility(View.GONE);
    	   holder.image3_heng_ll.setVisibility(View.GONE);
    	   holder.image3_shu_ll.setVisibility(View.GONE);
    	   holder.image4_heng_ll.setVisibility(View.GONE);
    	   holder.image4_shu_ll.setVisibility(View.GONE);
       }
        
        // A new IClickListener holding this position goes on each of the six views and replaces
        // the one from the previous bind. The listener tells the views apart by id when tapped.
        holder.attention_logo_iv.setOnClickListener(new IClickListener(position)); 
        holder.attention_name_tv.setOnClickListener(new IClickListener(position));
        holder.attention_time_tv.setOnClickListener(new IClickListener(position));
        holder.attention_content_tv.setOnClickListener(new IClickListener(position));
        holder.att_pinglun_iv.setOnClickListener(new IClickListener(position));
        holder.att_zan_iv.setOnClickListener(new IClickListener(position));
        // Returns either the recycled view or the newly inflated one, now bound to this position's
        // post.
        return convertView;
	}

    
    /**
     * Cache of one row's child views, filled once when the row is inflated. iv1 to iv9 and ivmore
     * form the liker strip, the image*_ll fields are the seven picture groups, and the image*_iv
     * fields are the picture slots inside them.
     */
    class ViewHolder{
		RelativeLayout top_rl;
		ImageView attention_logo_iv;
		TextView attention_name_tv;
		TextView attention_time_tv;
		TextView attention_content_tv;
		TextView attention_zan_count_tv;
		TextView attention_pinglun_count_tv;
		TextView attention_ln_tv;
		ImageView att_zan_iv;
		ImageView att_pinglun_iv;
		LinearLayout ll_date;
		LinearLayout zan_list_ll;
        TextView block_tv;
        ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,ivmore;
        LinearLayout image1_ll;
		LinearLayout image2_heng_ll;
		LinearLayout image2_shu_ll;
		LinearLayout image3_heng_ll;
		LinearLayout image3_shu_ll;
		LinearLayout image4_heng_ll;
		LinearLayout image4_shu_ll;
		
		ImageView image1_iv,image2_heng1_iv,image2_heng2_iv,image2_shu1_iv,image2_shu2_iv,
		   image3_heng1_iv,image3_heng2_iv,image3_heng3_iv,image3_shu1_iv,image3_shu2_iv,image3_shu3_iv,
		   image4_heng1_iv,image4_heng2_iv,image4_heng3_iv,image4_heng4_iv,image4_shu1_iv,image4_shu2_iv,
		   image4_shu3_iv,image4_shu4_iv;

	}
    
    /**
     * One class handles six kinds of row views and branches on the tapped view's id. It stores the
     * row position, not the post, so a tap acts on whatever attentionList holds at that position
     * at tap time.
     */
    class IClickListener implements OnClickListener{
    	
    	/**
    	 * Set once in the constructor. The list is indexed with it on every tap, so it must still
    	 * be in range when the tap happens.
    	 */
    	int position;

    	public IClickListener(int position){
    	   this.position = position;	
    	}
    	
		@Override
		public void onClick(View v) {
		   // Only the ids listed below do anything. Any other view given this listener falls
		   // through the switch with no effect.
		   switch (v.getId()){
		      case R.id.att_zan_iv:
			    	// Flag 0 sends what 1 and flag 1 sends what 2, each with the post id as obj.
			    	// sendToTarget queues the message for the handler's own thread. Any other flag
			    	// sends nothing, and nothing here changes the flag or the icon; the icon
			    	// follows the flag only on the next bind.
			    	if (attentionList.get(position).getHasZanFlag() == 0) {
			    		handler.obtainMessage(1, attentionList.get(position).getId()).sendToTarget();
					}else if(attentionList.get(position).getHasZanFlag() == 1){
						handler.obtainMessage(2, attentionList.get(position).getId()).sendToTarget();
					}
				  break;
		      case R.id.attention_logo_iv:
			         // The poster avatar opens PersonalAttentionActivity with the poster's user id
			         // under the "id" extra, the same key the liker avatars use.
			         Intent intent1 = new Intent();
			         intent1.setClass(context, PersonalAttentionActivity.class);
			         intent1.putExtra("id", attentionList.get(position).getUserId());
			         context.startActivity(intent1);			
				  break;

		      // Name, time, content and comment icon fall through to one shared branch, so all
		      // four open the same screen.
		      case R.id.attention_name_tv:
		      case R.id.attention_time_tv:
		      case R.id.attention_content_tv:
		      case R.id.att_pinglun_iv:
		    	     // Opens AttentionDetail with the post id. This branch casts context to
		    	     // Activity, so it throws ClassCastException if the adapter was built with any
		    	     // other kind of Context.
		    	     Intent intent = new Intent();
		    	     intent.setClass(context, AttentionDetail.class);
		    	     intent.putExtra("id", attentionList.get(position).getId());
		             ((Activity)context).startActivity(intent);
				  break;

		   }
		}
    	
    }
    
    /**
     * Opens the pager for a picture set. urls becomes the "image_urls" string-array extra and
     * position becomes the "image_index" extra. Callers pass indexes 0 to 3, always within the
     * array they built for the same post.
     */
    private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
}
