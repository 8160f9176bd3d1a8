/*
 * Builds a loading dialog from progress_dialog with the given message; touches outside do not
 * close it, and the given frame animation plays only between show and dismiss.
 */
package com.mobile.health.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.health.R;

/**
 * 请求期间显示的加载框：帧动画加一行提示文字。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String message, int animResId) {
		super(context, R.style.progressDialog);
		setContentView(R.layout.progress_dialog);
		setCanceledOnTouchOutside(false);
		ImageView loadingIv = (ImageView) findViewById(R.id.loadingIv);
		loadingIv.setImageResource(animResId);
		((TextView) findViewById(R.id.loadingTv)).setText(message);
		// animResId must be an animation-list drawable, or this cast throws.
		final AnimationDrawable animation = (AnimationDrawable) loadingIv.getDrawable();
		setOnShowListener(d -> animation.start());
		setOnDismissListener(d -> animation.stop());
	}
}
