/*
 * Arranges children in rows from left to right, starting a new row when the next child would pass
 * the right padding. The spacings are read once from styled attributes. onMeasure measures every
 * child against the inner width and calls place() only for the height. onLayout calls the same
 * place() to set positions, so both passes break rows at the same children.
 */
package com.mobile.health.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.health.R;

/**
 * 把子视图从左到右排成一行，放不下就换行（标签列表用）。
 * 间距取自 horizontalSpacing / verticalSpacing，子视图可用 layout_newLine 另起一行，
 * 或用 layout_horizontalSpacing / layout_verticalSpacing 改自己的间距。
 */
public class FlowLayout extends ViewGroup {

	private final int horizontalSpacing;
	private final int verticalSpacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
		verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
		a.recycle();
	}

	/** 排好每个子视图的位置（layout 为 false 时只量尺寸），返回所需的总高度。 */
	private int place(int width, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, right = width - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The first child of a row never wraps, so a child wider than the row still gets a row
			// of its own. With width 300, no padding and spacing 10, children 120 wide sit at x 0
			// and 130; the third would end at 380, so it opens a new row.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + horizontalSpacing;
			// Row height includes the vertical spacing, so the total also has one spacing under
			// the last row.
			rowHeight = Math.max(rowHeight, h + verticalSpacing);
		}
		return y + rowHeight + getPaddingBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(childSpec, 0, lp.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(place(width, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}
}
