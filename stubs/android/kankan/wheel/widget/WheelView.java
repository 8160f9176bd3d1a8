// Stand-in for the android-wheel widget (kankan.wheel.widget.WheelView): a small working wheel. It shows the
// adapter's items in visibleItems rows with the current one in a band at the middle; dragging it up or down moves
// the current item row by row, and every change of the current item (by drag or setCurrentItem) is reported to the
// changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int visibleItems = 5;
	private int currentItem;
	private final int itemHeight;
	private float offset;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (36 * density);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		setBackgroundColor(0xfff4f4f4);
	}

	/**
	 * Takes an ArrayWheelAdapter here, whereas the library's setViewAdapter accepts any
	 * WheelViewAdapter.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Clamps an out-of-range index to the nearest end. The library's non-cyclic wheel instead
		// ignores such an index and keeps its current item.
		index = Math.max(0, Math.min(index, count() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(visibleItems * itemHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		paint.setColor(0xffdde8f8);
		canvas.drawRect(0, middle - itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
		for (int i = 0; i < count(); i++) {
			float y = middle + (i - currentItem) * itemHeight + offset;
			if (y > -itemHeight && y < getHeight() + itemHeight) {
				paint.setColor(i == currentItem ? 0xff000000 : 0xff888888);
				canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指向下拖看到前面的项，向上拖看到后面的项
			offset += event.getY() - lastY;
			lastY = event.getY();
			while (offset > itemHeight / 2f && currentItem > 0) {
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2f && currentItem < count() - 1) {
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
			break;
		// On release or cancel the offset simply snaps back to zero with no fling. The library's
		// wheel scrolls on with inertia and then settles on an item.
		default:
			offset = 0;
		}
		invalidate();
		return true;
	}
}
