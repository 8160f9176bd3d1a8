package com.mobile.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mobile.health.activity.MyApplication;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the app's tests: a fresh in-process backend with the seeded state for each test, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend().start(0);
		Config.URL = backend.url();
		MyApplication.getInstance().mPreferences.edit().remove("USER").commit();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Idles the main looper until cond holds, for at most about 10 s; fails with `what` otherwise. */
	protected void waitUntil(String what, BooleanSupplier cond) {
		for (int i = 0; i < 200; i++) {
			if (cond.getAsBoolean()) {
				return;
			}
			idle();
		}
		fail("timed out waiting for: " + what);
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intentOrNull) {
		return Robolectric.buildActivity(cls, intentOrNull).setup().get();
	}

	/** The activity that `from` started (waited for), of class `expected`, built and set up with that intent. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		waitUntil(expected.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return launch(expected, intent);
	}

	/** Logs in through SimpleClient/app_checkLogin and stores the user in MyApplication as LoginActivity does. */
	protected void loginAs(String loginName, String password) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("loginName", loginName));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("terminalType", "2"));
			SimpleClient.getHttpClient();
			JSONObject jo = new JSONObject(SimpleClient.doPost_session(Config.URL + "app_checkLogin", params));
			assertEquals(jo.getString("message"), 1, jo.getInt("result"));
			JSONObject u = jo.getJSONObject("serverReturn");
			JSONArray cards = u.getJSONArray("cardNumber");
			String[] cardNumber = new String[cards.length()];
			for (int i = 0; i < cards.length(); i++) {
				cardNumber[i] = cards.getString(i);
			}
			MyApplication app = MyApplication.getInstance();
			app.getSharedPreferences("denglu_File", Context.MODE_PRIVATE).edit().putString("t", u.getString("token")).commit();
			app.setIsFirst(false);
			app.setUser(new Data_user(u.getString("userId"), u.getString("address"), u.getString("userName"),
					u.getString("mobilePhone"), u.getString("loginName"), cardNumber, u.getString("persId"),
					u.getString("token"), u.getString("icon"), "", u.optString("realName")));
		} catch (Exception e) {
			throw new AssertionError("login of " + loginName + " failed", e);
		}
	}

	/** What the server keeps in the app's session under key (the image code drawn, the phone code "sent" by SMS). */
	protected String session(String key) {
		Map<String, JSONObject> sessions = ReflectionHelpers.getField(backend, "sessions");
		for (JSONObject s : sessions.values()) {
			if (s.has(key)) {
				return s.optString(key);
			}
		}
		throw new AssertionError("no session holds " + key);
	}

	/** Runs what the main looper has queued, after a short wait for background tasks. */
	protected void idle() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
