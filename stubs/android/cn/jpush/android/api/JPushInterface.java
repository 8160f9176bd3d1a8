// Stand-in for the JPush push service SDK (cn.jpush.android.api.JPushInterface): no push server is reached and no
// message arrives; setAlias is logged (tag "JPush") and answered (code 0) through the callback on the main thread,
// as the service does.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Empty in this stub, unlike the SDK, whose init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		Log.i("JPush", "setAlias " + alias);
		new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
	}
}
