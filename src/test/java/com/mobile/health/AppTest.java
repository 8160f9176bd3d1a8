/*
 * Each test gets a new Backend with Config.URL pointed at it and no stored USER, and ends by
 * waiting for outstanding requests before the backend stops. The main looper is paused, so nothing
 * queued runs until idle(), which sleeps briefly and then runs it; waitUntil, settle and the toast
 * helpers are built on that loop. The other helpers log in over the app's own HTTP client, open
 * activities from the intents others start, read lists, texts and popups, and send synthetic drags
 * to the pull-to-refresh views.
 */
package com.mobile.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.login.LoadingActivity;
import com.mobile.health.bean.Data_user;
import com.mobile.health.config.Config;
import com.mobile.health.utils.SimpleClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the app's tests: a fresh in-process backend with the seeded state for each test, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	protected Backend backend;
	/** The main screen tab() opened. */
	protected MainActivity main;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend().start(0);
		Config.URL = backend.url();
		// Removes any login the app stored, so screens open logged out unless the test logs in.
		MyApplication.getInstance().mPreferences.edit().remove("USER").commit();
	}

	@After
	public void stopBackend() {
		// Waits first, so replies to requests still in flight are handled while the backend is
		// still running.
		settle();
		backend.stop();
	}

	/** Idles the main looper until cond holds, for at most about 10 s; fails with `what` otherwise. */
	protected void waitUntil(String what, BooleanSupplier cond) {
		for (int i = 0; i < 200; i++) {
			// Checked before each idle, so a condition that already holds returns without running
			// the looper.
			if (cond.getAsBoolean()) {
				return;
			}
			idle();
		}
		fail("timed out waiting for: " + what);
	}

	/** Lets every request started so far finish and its reply be handled: AsyncTask's serial executor holds none. */
	protected void settle() {
		waitUntil("every request answered", () -> {
			// Reads AsyncTask's private mActive field under the executor's own lock; it is null
			// only when no task is running or waiting, and an idle looper means their posted
			// results have been handled.
			synchronized (AsyncTask.SERIAL_EXECUTOR) {
				return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null
						&& shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/** A fresh toast log, once the toasts of earlier requests are shown. */
	protected void freshToasts() {
		settle();
		ShadowToast.reset();
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intentOrNull) {
		return Robolectric.buildActivity(cls, intentOrNull).setup().get();
	}

	/** The activity that `from` started (waited for), of class `expected`, built and set up with that intent. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		waitUntil(expected.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
		// started() checks the intent's class, so a different next screen fails the test rather
		// than being opened as the expected one.
		return launch(expected, started(from, expected));
	}

	/** The intent `from` started last, of class cls. */
	protected static Intent started(Activity from, Class<?> cls) {
		// getNextStartedActivity takes the intent out of the shadow's queue, so each started
		// screen is consumed once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Logs in through SimpleClient/app_checkLogin and stores the user in MyApplication as LoginActivity does. */
	protected void loginAs(String loginName, String password) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("loginName", loginName));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("terminalType", "2"));
			SimpleClient.getHttpClient();
			// Uses the cookie-keeping client, so the session cookie from this login is the one the
			// screens' later _session calls send.
			JSONObject jo = new JSONObject(SimpleClient.doPost_session(Config.URL + "app_checkLogin", params));
			// A result other than 1 fails with the server's message as the text.
			assertEquals(jo.getString("message"), 1, jo.getInt("result"));
			JSONObject u = jo.getJSONObject("serverReturn");
			JSONArray cards = u.getJSONArray("cardNumber");
			String[] cardNumber = new String[cards.length()];
			for (int i = 0; i < cards.length(); i++) {
				cardNumber[i] = cards.getString(i);
			}
			MyApplication app = MyApplication.getInstance();
			// The token goes to key t of denglu_File as well as into the user object.
			app.getSharedPreferences("denglu_File", Context.MODE_PRIVATE).edit().putString("t", u.getString("token")).commit();
			app.setIsFirst(false);
			// realName is read with optString, so a reply without it gives an empty string instead
			// of a JSONException.
			app.setUser(new Data_user(u.getString("userId"), u.getString("address"), u.getString("userName"),
					u.getString("mobilePhone"), u.getString("loginName"), cardNumber, u.getString("persId"),
					u.getString("token"), u.getString("icon"), "", u.optString("realName")));
		} catch (Exception e) {
			throw new AssertionError("login of " + loginName + " failed", e);
		}
	}

	/** What the server keeps in the app's session under key (the image code drawn, the phone code "sent" by SMS). */
	protected String session(String key) {
		// Returns the first session holding key, so when several do, the order of
		// backend.sessions() decides which one.
		for (JSONObject s : backend.sessions()) {
			if (s.has(key)) {
				return s.optString(key);
			}
		}
		throw new AssertionError("no session holds " + key);
	}

	/** The splash of the manifest's launcher, past its fade and version check. */
	protected Activity pastSplash() {
		Intent start = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mobile.health");
		assertEquals(LoadingActivity.class.getName(), start.getComponent().getClassName());
		LoadingActivity splash = launch(LoadingActivity.class, start);
		// Runs two seconds of delayed work on the paused looper before returning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return splash;
	}

	/** Logs in, opens the main screen as after a login, shows the tab of that radio button and returns its fragment's view. */
	protected View tab(String loginName, String password, int button, Class<? extends Fragment> fragment) {
		loginAs(loginName, password);
		// Opened directly with iflogin 1 rather than through the login screen, relying on the user
		// that loginAs stored.
		main = launch(MainActivity.class, new Intent().putExtra("iflogin", "1"));
		main.findViewById(button).performClick();
		idle();
		// The fragment is found by its class name used as tag, so it must have been added under
		// that tag.
		return main.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
	}

	protected void waitToast(String text) {
		// Matches only the latest toast's text.
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps v after a fresh toast log and waits for the 请求失败 of its failed request. */
	protected void failed(View v) {
		freshToasts();
		v.performClick();
		waitToast("请求失败");
	}

	/** Opens the screen after a fresh toast log and waits for the 请求失败 of its failed load. */
	protected <T extends Activity> T failedLoad(Class<T> cls, Intent intentOrNull) {
		freshToasts();
		T a = launch(cls, intentOrNull);
		waitToast("请求失败");
		return a;
	}

	/** The items of the list R.id.lv under root (without its header and footer). */
	protected static ListAdapter rows(View root) {
		ListAdapter a = ((ListView) root.findViewById(R.id.lv)).getAdapter();
		// ListView wraps its adapter when headers or footers are added; unwrapping makes positions
		// count data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	protected static ListAdapter rows(Activity a) {
		return rows(a.getWindow().getDecorView());
	}

	/** Row i of the screen's list, as the list would draw it. */
	protected static View row(Activity a, int i) {
		// A fresh view on each call, with no view to reuse, so it shows the current data even for
		// rows not on screen.
		return rows(a).getView(i, null, (ListView) a.findViewById(R.id.lv));
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The position of the card of that number in the pay screen's spinner. */
	@SuppressWarnings("unchecked")
	protected static int card(Spinner spinner, String number) {
		// No end condition: a number not in the adapter ends in the adapter's error for a position
		// past its end.
		for (int i = 0;; i++) {
			if (((Map<String, String>) spinner.getAdapter().getItem(i)).get("number").equals(number)) {
				return i;
			}
		}
	}

	protected static String tomorrow() {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year, so the last day of a month gives the first of
		// the next.
		c.add(Calendar.DATE, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** A drag by dy pixels (down when positive) on a pull-to-refresh view: down, two moves, up. */
	protected static void pull(View v, int dy) {
		// With dy 200 the finger goes down at y 200, moves to 300 and 400, and lifts at 400; the
		// half-way move lets the view take over the gesture, so the full move and the release
		// reach its onTouchEvent.
		int[] ys = { 200, 200 + dy / 2, 200 + dy, 200 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// Events at x 100, 50 ms apart, all sharing down time 0.
			MotionEvent e = MotionEvent.obtain(0, i * 50, actions[i], 100, ys[i], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Whether the screen's pull-up indicator (the refresh view's last child) is shown. */
	protected static boolean footerShown(Activity a) {
		ViewGroup refresh = (ViewGroup) a.findViewById(R.id.refreshView);
		// Relies on SlideViewForSport putting its footer bar last and its header at index 0.
		return refresh.getChildAt(refresh.getChildCount() - 1).getVisibility() == View.VISIBLE;
	}

	/** Whether the screen's pull-down indicator (the refresh view's first child) is shown. */
	protected static boolean headerShown(Activity a) {
		return ((ViewGroup) a.findViewById(R.id.refreshView)).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/** Runs what the main looper has queued, after a short wait for background tasks. */
	protected void idle() {
		try {
			// The sleep gives worker threads time to finish and post before the looper runs.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
