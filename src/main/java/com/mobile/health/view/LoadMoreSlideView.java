/*
 * Lets callers register a listener typed to this subclass: it is wrapped in the parent's footer
 * listener and receives this view.
 */
package com.mobile.health.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只有上拉加载更多的 SlideViewForSport。
 */
public class LoadMoreSlideView extends SlideViewForSport {

	public interface OnFooterRefreshListener {
		void onFooterRefresh(LoadMoreSlideView view);
	}

	public LoadMoreSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener listener) {
		super.setOnFooterRefreshListener(view -> listener.onFooterRefresh(this));
	}
}
