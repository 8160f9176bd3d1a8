/*
 * Robolectric tests that drive the app's entry screens (splash, login, registration, tag choice,
 * main) against the backend object inherited from AppTest. Each test first seeds rows or replaces
 * the handler for a named call on that backend, then clicks and types into real activities and
 * waits for the toast, dialog or next activity that should follow. Much of the state checked
 * afterwards is shared and static: Config fields, and the MyApplication singleton with its current
 * user, first-run flag and list of live activities. Tests that need a signed-in user call loginAs
 * before launching anything, and tagScreen builds on that to reach user 2's tag screen.
 */
package com.mobile.health.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.health.AppTest;
import com.mobile.health.R;
import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.dynamic.Fragment0;
import com.mobile.health.activity.health.Fragment2;
import com.mobile.health.activity.login.LoginActivity;
import com.mobile.health.activity.login.RegisterActivity;
import com.mobile.health.activity.login.TagSelectActivity;
import com.mobile.health.activity.personal.Fragment3;
import com.mobile.health.activity.sports.Fragment1;
import com.mobile.health.bean.Data_user;
import com.mobile.health.config.Config;
import com.mobile.health.view.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import backend.Backend;

/** The start of the app: splash, login, the user kept across a restart, registration, interest tags and the main screen. */
public class StartTest extends AppTest {

	@Test
	public void launcherChecksTheVersionThenOpensLoginOnAFreshInstall() throws Exception {
		// The seeded version row drives two checks: the value stored in Config.Version, and the
		// update dialog whose positive button starts the download checked below.
		backend.list("versions").put(new JSONObject().put("id", 3).put("ver", "1.1").put("file", "health-1.1.apk"));
		Activity splash = pastSplash();
		next(splash, LoginActivity.class);
		assertEquals("1.1", Config.Version);
		// The positive button is the download choice. The installer activity starts only once the
		// file has been fetched, so the next line has to wait for it rather than read it at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 下载
		waitUntil("the installer", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent install = shadowOf(splash).getNextStartedActivity();
		// Action and type are joined into one string, so a failure message shows both values
		// together.
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
		// Equal byte counts show that the saved file is a complete copy of what Config.Path
		// serves, not a partial download.
		assertEquals(new URL(Config.Path).openStream().readAllBytes().length, new File(install.getData().getPath()).length());
	}

	@Test
	public void aFailedVersionCheckStillOpensLogin() {
		// A failing version call must not block start-up. Login still opens, and the toast asks
		// the user to remember to update next time.
		backend.on("app_lastVersion", call -> Backend.fail("服务器错误"));
		next(pastSplash(), LoginActivity.class);
		assertEquals("版本检测失败，请下次注意更新！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoginReplyLackingTheUsersFieldsIsAFailure() {
		// The reply reports success but carries only userId. The app must treat it as a failed
		// request: it starts no activity and leaves the first-run flag true.
		backend.on("app_checkLogin", call -> Backend.ok("登录成功", new JSONObject().put("userId", 1)));
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.user_name_et, "13800000001");
		type(login, R.id.user_possword_et, "123456");
		login.findViewById(R.id.bt_login).performClick();
		waitToast("请求失败");
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertTrue(MyApplication.getInstance().getIsFirst());
	}

	/** User 2's tag screen, showing a tag per label. */
	private TagSelectActivity tagScreen() {
		// Logging in as user 2 is what makes the later submit bind the tags to id 2, as checked in
		// the tag test.
		loginAs("13800000002", "654321");
		TagSelectActivity tags = launch(TagSelectActivity.class, null);
		FlowLayout flow = (FlowLayout) tags.findViewById(R.id.layout1);
		// Labels load asynchronously. Waiting until there is one child per label guarantees that
		// the indices the callers click (1 to 4) exist.
		waitUntil("a tag per label", () -> flow.getChildCount() == backend.list("labels").length());
		return tags;
	}

	@Test
	public void incompleteOrFailedTagAndRegistrationRepliesSayRequestFailed() throws Exception {
		TagSelectActivity tags = tagScreen();
		FlowLayout flow = (FlowLayout) tags.findViewById(R.id.layout1);
		// One tag is selected so that submit gets past the screen's own "no tag chosen" check and
		// reaches the server.
		flow.getChildAt(1).performClick();
		// An empty JSON object, with no status at all, must count as a failed request.
		backend.on("app_bindIntrestLables", call -> new JSONObject());
		failed(tags.findViewById(R.id.bt_submit));
		// The label list now holds a single label that has only an id, and loading the screen with
		// it must also end in the failure toast.
		backend.on("app_getIntrestLables", call -> Backend.ok("", new JSONObject().put("datas", new JSONArray().put(new JSONObject().put("id", 1)))));
		failedLoad(TagSelectActivity.class, null);

		// From here on every call to the backend fails. This covers the register screen's initial
		// load as well as the send-code and register buttons.
		backend.stop();
		RegisterActivity reg = failedLoad(RegisterActivity.class, null);
		// The fields get well-formed values so that each click passes the screen's own input
		// checks and actually calls the stopped backend.
		type(reg, R.id.reg_phone_et, "13900000009");
		type(reg, R.id.reg_imgcode_et, "1234");
		failed(reg.findViewById(R.id.bt_send));
		type(reg, R.id.reg_code_et, "1234");
		type(reg, R.id.reg_pwd_et, "abc123");
		type(reg, R.id.reg_pwd_rp_et, "abc123");
		failed(reg.findViewById(R.id.bt_register));
	}

	@Test
	public void aDestroyedActivityIsNoLongerKeptByTheApplication() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// The application's private activities list is read by reflection. The check after destroy
		// works only if the application mutates this same list rather than replacing it.
		List<?> kept = ReflectionHelpers.getField(MyApplication.getInstance(), "activities");
		assertTrue(kept.contains(login.get()));
		// Steps down through pause and stop to destroy, the order Android itself follows.
		login.pause().stop().destroy();
		assertFalse(kept.contains(login.get()));
	}

	@Test
	public void loginRefusesAWrongPasswordWithTheServersMessageThenOpensMain() {
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.user_name_et, "13800000001");
		// "12345" differs from the seeded "123456". The server's error text must reach the user
		// unchanged, and the login screen must stay open.
		type(login, R.id.user_possword_et, "12345");
		login.findViewById(R.id.bt_login).performClick();
		waitToast("用户名或密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.user_possword_et, "123456");
		login.findViewById(R.id.bt_login).performClick();
		next(login, MainActivity.class);
		// The token held by the current user must match user 1's row in the backend, and the
		// first-run flag must now be cleared.
		assertEquals(backend.find("users", "id", 1).optString("token"), MyApplication.getInstance().getCurrentUser().token);
		assertFalse(MyApplication.getInstance().getIsFirst());
	}

	@Test
	public void registerWithCaptchaAndPhoneCodeThenLogsInAndAsksForTags() {
		LoginActivity login = launch(LoginActivity.class, null);
		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity reg = next(login, RegisterActivity.class);
		View code = reg.findViewById(R.id.iv_code);
		// The captcha arrives asynchronously and sets the view's background. The session values
		// read through session(...) let the test type either the right code or a wrong one.
		waitUntil("captcha shown", () -> code.getBackground() != null);
		String first = session("imgCode");
		reg.findViewById(R.id.bt_sx).performClick();
		// The refresh button must fetch a new captcha, which changes the stored image code.
		waitUntil("a new captcha", () -> !first.equals(session("imgCode")));

		type(reg, R.id.reg_phone_et, "13900000009");
		// Prefixing "x" always yields a wrong code. The test expects the captcha error toast, and
		// the register button must stay hidden.
		type(reg, R.id.reg_imgcode_et, "x" + session("imgCode"));
		Button send = (Button) reg.findViewById(R.id.bt_send);
		send.performClick();
		waitToast("图片验证码错误");
		assertEquals(View.GONE, reg.findViewById(R.id.bt_register).getVisibility());

		type(reg, R.id.reg_imgcode_et, session("imgCode"));
		send.performClick();
		waitToast("获取验证码成功！");
		assertEquals(View.VISIBLE, reg.findViewById(R.id.reg_pwd_ll).getVisibility());
		// Three seconds of main-looper time must bring the send button's countdown text to exactly
		// 56, which fixes both its starting value and its one-second tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("56", send.getText().toString());

		type(reg, R.id.reg_code_et, "x" + session("phoneCode"));
		type(reg, R.id.reg_pwd_et, "abc123");
		type(reg, R.id.reg_pwd_rp_et, "abc123");
		reg.findViewById(R.id.bt_register).performClick();
		waitToast("短信验证码错误");
		// A wrong SMS code must not create the account.
		assertEquals(null, backend.find("users", "loginName", "13900000009"));

		type(reg, R.id.reg_code_et, session("phoneCode"));
		reg.findViewById(R.id.bt_register).performClick();
		// Registering leads to the login screen, which then moves straight on to tag selection for
		// the new user.
		next(next(reg, LoginActivity.class), TagSelectActivity.class);
		// The backend row keeps the password exactly as typed.
		assertEquals("abc123", backend.find("users", "loginName", "13900000009").optString("password"));
	}

	@Test
	public void tagsChosenAreStoredForTheUserThenMainOpens() throws Exception {
		TagSelectActivity tags = tagScreen();
		FlowLayout flow = (FlowLayout) tags.findViewById(R.id.layout1);
		// Submitting with no tag checked only shows a toast and sends nothing.
		tags.findViewById(R.id.bt_submit).performClick();
		waitToast("未选择标签");

		// Worked example of the toggles: child 1 on, child 3 on and then off again, child 4 on.
		// Children 1 and 4 remain checked, and they are stored as label ids 2 and 5.
		flow.getChildAt(1).performClick();
		flow.getChildAt(3).performClick();
		flow.getChildAt(3).performClick();
		flow.getChildAt(4).performClick();
		assertTrue(((CheckBox) flow.getChildAt(4)).isChecked());
		tags.findViewById(R.id.bt_submit).performClick();
		next(tags, MainActivity.class);
		assertEquals("[2,5]", backend.find("users", "id", 2).getJSONArray("labels").toString());
	}

	@Test
	public void mainReLogsInByTokenSwitchesTabsLocatesAndShowsTheDot() throws Exception {
		loginAs("13800000001", "123456");
		// Latitude is cleared first, so the asserted 39.909 and 116.397 can only come from the fix
		// that LocationClient delivers during this run.
		Config.latitude = null;
		MainActivity main = next(pastSplash(), MainActivity.class);
		View dot = main.findViewById(R.id.main_dot);
		// The dot appears once the main screen has loaded this user's reservations.
		waitUntil("dot for the user's reservations", () -> dot.getVisibility() == View.VISIBLE);
		assertFalse(main.isFinishing());
		assertEquals("39.909", Config.latitude);
		assertEquals("116.397", Config.longitude);
		// The push alias is set to the user's id, which is 1 here.
		assertEquals("setAlias 1", ShadowLog.getLogsForTag("JPush").get(0).msg);

		// Buttons and fragments are paired by index. Ending on radiobutton0 also covers switching
		// back to the first tab from another one.
		int[] buttons = { R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3, R.id.radiobutton0 };
		Class<?>[] tabs = { Fragment2.class, Fragment0.class, Fragment3.class, Fragment1.class };
		for (int i = 0; i < 4; i++) {
			((RadioButton) main.findViewById(buttons[i])).performClick();
			idle();
			// Fragments are looked up by their class name, which is the tag the main activity
			// registers them under.
			assertTrue(main.getSupportFragmentManager().findFragmentByTag(tabs[i].getName()).isVisible());
			for (int b : buttons) {
				// Only the selected tab's label is red; every other label must be black.
				assertEquals(b == buttons[i] ? Color.RED : Color.BLACK, ((TextView) main.findViewById(b)).getCurrentTextColor());
			}
		}

		// Sending MainActivity.BROADCAST_ACTION must hide the dot.
		main.sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION));
		idle();
		assertEquals(View.GONE, dot.getVisibility());
		// The first back press only warns with a toast instead of closing the app.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再次点击关闭客户端", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applicationKeepsTheUserAcrossARestart() throws Exception {
		loginAs("13800000001", "123456");
		String token = MyApplication.getInstance().getCurrentUser().token;

		// A new MyApplication imitates a process restart. attachBaseContext is protected on
		// ContextWrapper, so it is called by reflection, using the running application's base
		// context so that the data saved by the earlier login is visible.
		MyApplication restarted = new MyApplication();
		ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		restarted.onCreate();
		Data_user user = MyApplication.getInstance().getCurrentUser();
		// onCreate must install the new instance as the singleton and reload the saved user and
		// first-run flag.
		assertEquals(restarted, MyApplication.getInstance());
		assertEquals("13800000001", user.loginName);
		assertEquals(token, user.token);
		assertFalse(restarted.getIsFirst());
	}

	@Test
	public void aStaleTokenLeadsBackToLogin() throws Exception {
		loginAs("13800000001", "123456");
		// Changing the stored token imitates a login from another device. Re-login by token then
		// fails, so the main screen sends the user back to login and finishes itself.
		backend.find("users", "id", 1).put("token", "logged-in-elsewhere");
		MainActivity main = next(pastSplash(), MainActivity.class);
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}
}
