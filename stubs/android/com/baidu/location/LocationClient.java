// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): no positioning engine. After
// start() it hands the registered listeners one fix, on the main thread, taken from the setting (system property)
// health.location = "longitude,latitude" (default 116.397,39.909).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable fix = () -> {
		String[] lonLat = System.getProperty("health.location", "116.397,39.909").split(",");
		BDLocation location = new BDLocation(Double.parseDouble(lonLat[1].trim()), Double.parseDouble(lonLat[0].trim()));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignored here. The real client applies these options and, with a scan span set, keeps
	 * reporting fixes periodically.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		handler.post(fix);
	}

	public void stop() {
		handler.removeCallbacks(fix);
	}
}
