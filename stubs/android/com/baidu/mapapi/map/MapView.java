// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView): no tiles are fetched; it draws a plain
// grid with a pin at its centre for the marked point, labelled with the point's longitude and latitude.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends plain View here, with no onResume, onPause or onDestroy. The SDK's MapView is a
 * ViewGroup that has these methods and expects its host to call them.
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffe8f0e0);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		int w = getWidth(), h = getHeight(), step = (int) (40 * density);
		paint.setColor(0xffc8d4c0);
		for (int x = step; x < w; x += step) {
			canvas.drawLine(x, 0, x, h, paint);
		}
		for (int y = step; y < h; y += step) {
			canvas.drawLine(0, y, w, y, paint);
		}
		if (map.center != null) {
			paint.setColor(Color.RED);
			canvas.drawCircle(w / 2f, h / 2f, 8 * density, paint);
			paint.setColor(Color.BLACK);
			paint.setTextSize(14 * density);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(getContentDescription().toString(), w / 2f, h / 2f + 28 * density, paint);
		}
	}
}
