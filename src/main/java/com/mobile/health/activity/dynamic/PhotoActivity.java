/*
 * Pages through Bimp.bmp in a ViewPager whose adapter reads the shared list directly, so a removal
 * shows once notifyDataSetChanged runs. Delete removes the current index from bmp and drr together
 * and lowers max, which keeps the three in step. The screen closes when no picture is left.
 */
package com.mobile.health.activity.dynamic;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.mobile.health.R;
import com.mobile.health.activity.SupportActivity;

/**
 * Shows the picked pictures of Bimp full size, starting at extra "ID"; "删除" drops the one shown
 * from Bimp, "返回" goes back to Test.
 */
public class PhotoActivity extends SupportActivity {
	ViewPager pager;
	PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PagerAdapter() {
			public int getCount() {
				return Bimp.bmp.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged. Without
			// it, pages after a deleted picture would keep their old bitmaps.
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PhotoActivity.this);
				iv.setImageBitmap(Bimp.bmp.get(position));
				container.addView(iv);
				return iv;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		((Button) findViewById(R.id.photo_bt_exit)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.photo_bt_del)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int i = pager.getCurrentItem();
				// Both lists share indexes, so one index removes a picture and its path. Deleting
				// page 1 of three leaves the old pages 0 and 2 as 0 and 1.
				Bimp.bmp.remove(i);
				Bimp.drr.remove(i);
				Bimp.max--;
				// With the last picture gone there is no page to show, so the screen closes
				// instead of refreshing an empty pager.
				if (Bimp.bmp.size() == 0) {
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
