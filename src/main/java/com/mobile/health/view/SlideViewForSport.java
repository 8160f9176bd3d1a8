/*
 * Adds a header bar above and a footer bar below the inflated content, both hidden until a drag
 * starts. Each touch gesture keeps downY and direction: onInterceptTouchEvent takes the events
 * over only once startPull accepts a drag. onTouchEvent then updates the bar text and, on release
 * past pullDistance, marks that side as refreshing and calls its listener. The bar stays shown
 * until the matching complete method runs; onHeaderRefreshComplete also stores the time under the
 * flag given to setOprateFlag, and the header shows it on the next pull.
 */
package com.mobile.health.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.health.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的容器（竖直的 LinearLayout）。布局里放一个内容视图（ListView、ScrollView 等）；
 * 内容到顶时下拉、到底时上拉，拉过一个提示栏的高度松手就通知对应的监听器，完成后调用 onXxxRefreshComplete。
 * 底部提示栏就是 id 为 tv2 的 TextView。
 */
public class SlideViewForSport extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(SlideViewForSport view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(SlideViewForSport view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private final TextView header;
	private final TextView footer;
	private final FrameLayout footerBar;
	private boolean headerRefreshing, footerRefreshing;
	/**
	 * 50 dp in pixels, used both as the bars' minimum height and as the drag needed to trigger;
	 * this is 75 px at density 1.5.
	 */
	private final int pullDistance;
	private final int touchSlop;
	private float downY;
	/**
	 * 0 until a pull is recognized, 1 for a pull down at the top, -1 for a pull up at the bottom;
	 * reset on each down event.
	 */
	private int direction;
	private SharedPreferences preferences;
	private String flag;

	public SlideViewForSport(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Must come after pullDistance is set, since bar() reads it.
		header = bar(context);
		header.setVisibility(GONE);
		footer = bar(context);
		footer.setId(R.id.tv2);
		// 调用者可以单独隐藏 tv2；整条底栏的出现与收起由外层控制
		footerBar = new FrameLayout(context);
		footerBar.addView(footer);
		footerBar.setVisibility(GONE);
	}

	private TextView bar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setMinHeight(pullDistance);
		bar.setTextColor(0xff666666);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 内容视图占据提示栏之外的高度，两条提示栏出现时都看得见
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			if (lp.height == LayoutParams.MATCH_PARENT) {
				lp.height = 0;
				lp.weight = 1;
			}
		}
		// Added after the inflated children, so the header is always child 0 and the footer bar
		// the last child.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** 以 flag 为键，在 context 的偏好里记下最近一次刷新的时间，下拉时显示出来。 */
	public void setOprateFlag(Context context, String flag) {
		this.preferences = context.getSharedPreferences("refresh_time", Context.MODE_PRIVATE);
		this.flag = flag;
	}

	public void onHeaderRefreshComplete() {
		if (preferences != null) {
			String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
			preferences.edit().putString(flag, time).commit();
		}
		headerRefreshing = false;
		header.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		footerBar.setVisibility(GONE);
	}

	private boolean canScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footerBar && child.canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}

	/** 内容到顶时下拉（dy 为正）、到底时上拉，且有对应的监听器，才开始拉；方向在这一次触摸里不再改变。 */
	private boolean startPull(float dy) {
		if (direction == 0) {
			// A drag still within touchSlop, with no listener for its side, or with content that
			// can still scroll that way leaves direction at 0, and the content keeps the events.
			if (dy > touchSlop && headerListener != null && !canScroll(-1)) {
				direction = 1;
			} else if (-dy > touchSlop && footerListener != null && !canScroll(1)) {
				direction = -1;
			}
		}
		return direction != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			direction = 0;
			// The down event is never intercepted, so the content still gets it and can scroll or
			// take a tap if no pull follows.
			return false;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// True only past pullDistance in the chosen direction, and never while direction is 0:
		// with direction -1, dy -80 and pullDistance 75, 80 > 75 makes it true.
		boolean far = dy * direction > pullDistance;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			direction = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startPull(dy)) {
				if (direction > 0) {
					String last = preferences == null ? null : preferences.getString(flag, null);
					header.setText((far ? "松开刷新" : "下拉刷新") + (last == null ? "" : "\n最近更新：" + last));
					header.setVisibility(VISIBLE);
				} else {
					footer.setText(far ? "松开加载更多" : "上拉加载更多");
					footerBar.setVisibility(VISIBLE);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (far) {
				if (direction > 0) {
					header.setText("正在刷新...");
					headerRefreshing = true;
					headerListener.onHeaderRefresh(this);
				} else {
					footer.setText("正在加载...");
					footerRefreshing = true;
					footerListener.onFooterRefresh(this);
				}
				return true;
			}
			// fall through: 拉得不够，收起提示栏
		case MotionEvent.ACTION_CANCEL:
			// A bar whose refresh is already running stays shown, so a short or cancelled drag
			// does not hide it.
			header.setVisibility(headerRefreshing ? VISIBLE : GONE);
			footerBar.setVisibility(footerRefreshing ? VISIBLE : GONE);
			return true;
		}
		return true;
	}
}
