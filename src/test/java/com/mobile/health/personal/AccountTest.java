/*
 * Exercises the personal tab and the screens it opens against a scripted backend, checking both
 * what each screen shows and what the backend's stored records hold afterwards. Most tests log the
 * demo user in through tab(), reach a screen with open or next, act on it through its views, and
 * then compare the backend record (often user()) with the app's current user. Replies are replaced
 * per call name with backend.on, and handlers can block on latches, so a screen can be destroyed
 * while its request is still pending. Toast checks rely on freshToasts or ShadowToast.reset
 * between steps, so that an earlier toast cannot satisfy a later wait.
 */
package com.mobile.health.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.mobile.health.AppTest;
import com.mobile.health.R;
import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.MyApplication;
import com.mobile.health.activity.login.LoginActivity;
import com.mobile.health.activity.personal.Fragment3;
import com.mobile.health.activity.personal.KaListActivity;
import com.mobile.health.activity.personal.KaManageActivity;
import com.mobile.health.activity.personal.SheZhiActivity;
import com.mobile.health.activity.personal.TJBGActivity;
import com.mobile.health.activity.personal.TJBGDetailsActivity;
import com.mobile.health.activity.personal.XGMMActivity;
import com.mobile.health.activity.personal.XiaoFeiJiLuActivity;
import com.mobile.health.activity.personal.XiuGaiZHActivity;
import com.mobile.health.activity.personal.YYJLActivity;
import com.mobile.health.activity.personal.YYJLCommentActivity;
import com.mobile.health.activity.personal.YYJLDetailsActivity;
import com.mobile.health.activity.personal.ZHGLActivity;
import com.mobile.health.config.Config;
import com.mobile.health.view.SlideViewForSport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/** The personal tab's own jobs (profile, account, cards, reservations, reports, settings), against the backend. */
public class AccountTest extends AppTest {
	/** Logs the demo user in and opens the 我的 tab; returns its view. */
	private View tab() {
		return tab("13800000001", "123456", R.id.radiobutton3, Fragment3.class);
	}

	/** Opens a row of the tab (opened first if need be). */
	private <T extends Activity> T open(int row, Class<T> cls) {
		(main == null ? tab() : main.getSupportFragmentManager().findFragmentByTag(Fragment3.class.getName()).getView())
				.findViewById(row).performClick();
		// When main is null, the tab() call in the expression above logs in and sets main, so main
		// is set by the time this line reads it. Otherwise the already open tab is found by its
		// Fragment3 class-name tag.
		return next(main, cls);
	}

	/**
	 * Returns the stored record of the demo user (id 1), so tests check what the server kept
	 * rather than only what the app displays.
	 */
	private JSONObject user() {
		return backend.find("users", "id", 1);
	}

	@Test
	public void tabShowsTheUserCountsAndUnreadBadges() throws Exception {
		backend.db.put("comments", new JSONArray()); // only this tab's badges count here
		View tab = tab();
		// The counts arrive after the tab opens, so the test waits for the report badge to appear
		// before reading any of the numbers.
		waitUntil("counts", () -> tab.findViewById(R.id.tijian_rl_tv).getVisibility() == View.VISIBLE);
		assertEquals("健身达人", text(tab, R.id.top_rl_tv));
		assertEquals("13800000001", text(tab, R.id.top_rl_tv1));
		// The expected follow count is derived from the backend's own follows rows, so it stays
		// correct if the seed data changes.
		assertEquals(backend.filter("follows", "userId", 1).size() + "", text(tab, R.id.guanzhu_rl_tv));
		assertEquals("1", text(tab, R.id.tijian_rl_tv));
		assertEquals("6", text(tab, R.id.yuyue_rl_tv));

		// reservations listed and reports opened lose their badges; with nothing else unread the main dot goes
		waitUntil("main dot", () -> main.findViewById(R.id.main_dot).getVisibility() == View.VISIBLE);
		// Listing the reservations and opening the newest report are the two visits that should
		// clear the tab's badges.
		YYJLActivity yyjl = open(R.id.fg3_yuyue_rl, YYJLActivity.class);
		waitUntil("my reservations", () -> rows(yyjl).getCount() == 6);
		TJBGActivity tjbg = open(R.id.fg3_tijian_rl, TJBGActivity.class);
		waitUntil("my reports", () -> rows(tjbg).getCount() == 3);
		row(tjbg, 0).findViewById(R.id.ll).performClick();
		TJBGDetailsActivity d = next(tjbg, TJBGDetailsActivity.class);
		waitUntil("report", () -> text(d, R.id.tv_recordNo).equals("TJ20160003"));
		// The broadcast makes the tab re-read its counts; the badges and the main dot are checked
		// only after it has been sent.
		main.sendBroadcast(new Intent("Fm3_MSG_ACTION"));
		waitUntil("badges gone", () -> tab.findViewById(R.id.yuyue_rl_tv).getVisibility() == View.GONE
				&& tab.findViewById(R.id.tijian_rl_tv).getVisibility() == View.GONE);
		waitUntil("main dot gone", () -> main.findViewById(R.id.main_dot).getVisibility() == View.GONE);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromTheGalleryIsCroppedUploadedAndKept() throws Exception {
		newAvatar(tab());
		waitToast("头像上传成功");

		// The picture id written to the server must match the one the app stores on its current
		// user.
		String picId = user().getString("iconPicId");
		assertEquals(picId, MyApplication.getInstance().getCurrentUser().iconPicId);
		// Right after the upload, the app's icon points to a local file, not to a server URL.
		assertTrue(MyApplication.getInstance().getCurrentUser().icon.startsWith("file:"));
		assertEquals("健身达人", user().getString("userName")); // a partial update
		// after a restart the token login brings the new avatar from the server
		launch(MainActivity.class, new Intent().putExtra("iflogin", "0"));
		waitUntil("token login", () -> MyApplication.getInstance().getCurrentUser().icon.equals(backend.imageUrl(picId)));
	}

	/** The tab alone on a screen of its own. */
	private static ActivityController<FragmentActivity> alone(Fragment3 tab) {
		// setup() drives the bare host activity through create, start and resume, so the fragment
		// can be added straight away.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// commitNow adds the fragment synchronously, so its view already exists when callers such
		// as newAvatar(tab.getView()) use it.
		c.get().getSupportFragmentManager().beginTransaction().add(tab, "tab").commitNow();
		return c;
	}

	/** Picks a picture from the gallery for the avatar and crops it. */
	private void newAvatar(View tab) {
		// Results are fed through the activity that hosts the tab's view, which is main when it
		// comes from tab() and the bare host when it comes from alone().
		Activity host = (Activity) tab.getContext();
		tab.findViewById(R.id.top_rl_iv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle lets the dialog's click handler run, so the gallery request is queued before it
		// is read.
		idle();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a content URI as the pick result is what makes the app start the crop request
		// checked next.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150×120 bitmap filled with one colour stands in as the cropped image; the tests
		// calling this method use native graphics so the bitmap has real pixels.
		Bitmap picture = Bitmap.createBitmap(150, 120, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarUploadFailuresAreShown() throws Exception {
		View tab = tab();
		// An upload reply with no picId is treated as a failure, even though the reply itself
		// reports success.
		backend.on("upload_uploadAppPic", call -> Backend.ok("上传成功", new JSONObject())); // no picId
		newAvatar(tab);
		waitToast("请求失败");
		// Clears the first failure toast so that the next wait must see a new one.
		freshToasts();
		backend.on("upload_uploadAppPic", call -> {
			// Pointing Config.URL at port 1 during the upload makes the following user update
			// unreachable, so the upload succeeds but setting the avatar fails.
			Config.URL = "http://127.0.0.1:1/"; // the server is gone before the avatar is set
			return Backend.ok("上传成功", new JSONObject().put("picId", 77));
		});
		newAvatar(tab);
		waitToast("请求失败");
		assertEquals("user1", user().getString("icon")); // the avatar stays
	}

	@Test
	public void profileIsSavedAndLogoutAsksForALoginAgain() throws Exception {
		ZHGLActivity zhgl = open(R.id.top_rl_iv1, ZHGLActivity.class);
		assertEquals("370102199001011234", text(zhgl, R.id.shenfen));
		type(zhgl, R.id.nickName, "晨跑者");
		type(zhgl, R.id.dizhi, "济南市历城区山大路2号");
		// The right-hand title button saves the profile.
		zhgl.findViewById(R.id.right).performClick();
		waitToast("保存成功");
		assertEquals("晨跑者", user().getString("userName"));
		assertEquals("济南市历城区山大路2号", user().getString("address"));
		// Saving nickname and address leaves the stored icon unchanged.
		assertEquals("user1", user().getString("icon")); // the avatar stays
		assertEquals("晨跑者", MyApplication.getInstance().getCurrentUser().userName);
		// a save the server made but answered without serverReturn is still a success
		backend.on("app_userEdit", call -> new JSONObject().put("result", 1).put("message", "修改成功"));
		type(zhgl, R.id.nickName, "晨跑者2");
		// Cleared first, because the previous save already showed the same success text.
		freshToasts();
		zhgl.findViewById(R.id.right).performClick();
		waitToast("保存成功");
		assertEquals("晨跑者2", MyApplication.getInstance().getCurrentUser().userName);

		// The logout confirmation's positive button is pressed below; the test then expects a
		// login screen started with a cleared task, the account screen finishing, and the
		// first-start flag set again.
		zhgl.findViewById(R.id.tuichu).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent login = started(zhgl, LoginActivity.class);
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(zhgl.isFinishing());
		assertTrue(MyApplication.getInstance().getIsFirst()); // the next start opens the login screen
	}

	@Test
	public void loginPhoneChangesWithCaptchaAndPhoneCode() throws Exception {
		ZHGLActivity zhgl = open(R.id.top_rl_iv1, ZHGLActivity.class);
		zhgl.findViewById(R.id.xiugaizh_rl).performClick();
		XiuGaiZHActivity zh = next(zhgl, XiuGaiZHActivity.class);
		// The phone code cannot be requested until the captcha image has loaded, since the typed
		// captcha comes from the same session.
		waitUntil("captcha", () -> zh.findViewById(R.id.iv_code).getBackground() != null);
		type(zh, R.id.reg_phone_et, "13900000009");
		type(zh, R.id.reg_imgcode_et, session("imgCode"));
		zh.findViewById(R.id.bt_send).performClick();
		// The submit button becomes visible only after the phone code has been sent.
		waitUntil("phone code sent", () -> zh.findViewById(R.id.bt_register).getVisibility() == View.VISIBLE);
		type(zh, R.id.reg_code_et, session("phoneCode"));
		type(zh, R.id.reg_pwd_et, "wrong");
		zh.findViewById(R.id.bt_register).performClick();
		// A wrong account password is rejected even though the phone code is correct; the same
		// screen then retries with the right password.
		waitToast("密码错误");
		type(zh, R.id.reg_pwd_et, "123456");
		zh.findViewById(R.id.bt_register).performClick();
		waitUntil("back to the account", () -> zh.isFinishing());
		assertEquals("13900000009", user().getString("loginName"));
		assertEquals("13900000009", MyApplication.getInstance().getCurrentUser().mobilePhone);
		// Logging in with the new phone number shows that the change reached the stored loginName.
		loginAs("13900000009", "123456");
	}

	@Test
	public void passwordChangeChecksTheOldOne() throws Exception {
		ZHGLActivity zhgl = open(R.id.top_rl_iv1, ZHGLActivity.class);
		zhgl.findViewById(R.id.xiugai_rl).performClick();
		XGMMActivity xgmm = next(zhgl, XGMMActivity.class);
		type(xgmm, R.id.old_pwd, "000000");
		type(xgmm, R.id.new_pwd, "abc123");
		xgmm.findViewById(R.id.xiugai).performClick();
		waitToast("原密码错误");
		type(xgmm, R.id.old_pwd, "123456");
		xgmm.findViewById(R.id.xiugai).performClick();
		waitToast("修改成功");
		// After a successful change the old-password field is emptied.
		assertEquals("", text(xgmm, R.id.old_pwd));
		loginAs("13800000001", "abc123");
	}

	/**
	 * The screen's flag extra decides which password fields are filled: "密码修改" needs the old and
	 * the new password (two fields), and every other flag needs one. pwds must hold at least that
	 * many values, consumed in order. For example, passing null, "000000", "222333" types 000000
	 * into et_pwd1 and 222333 into et_newPwd. A null number leaves the number field alone, for
	 * screens opened from a card row.
	 */
	private KaManageActivity manage(Activity from, View button, String number, String... pwds) {
		button.performClick();
		KaManageActivity m = next(from, KaManageActivity.class);
		int[] fields = m.getIntent().getStringExtra("flag").equals("密码修改") ? new int[] { R.id.et_pwd1, R.id.et_newPwd }
				: new int[] { R.id.et_pwd };
		if (number != null) {
			type(m, R.id.et_number, number);
		}
		for (int i = 0; i < fields.length; i++) {
			type(m, fields[i], pwds[i]);
		}
		m.findViewById(R.id.bt_send).performClick();
		return m;
	}

	@Test
	public void cardsAreBoundRepasswordedAndUnboundWithTheirPasswords() throws Exception {
		KaListActivity ka = open(R.id.fg3_kaguanli_rl, KaListActivity.class);
		waitUntil("my cards", () -> rows(ka).getCount() == 2);
		assertEquals("6225880012345678", text(row(ka, 0), R.id.tv_cardNumber));
		assertEquals("500.00", text(row(ka, 0), R.id.tv_money));

		// The first password is wrong, so the failure toast comes first; the retry below retypes
		// only the password field.
		KaManageActivity bind = manage(ka, ka.findViewById(R.id.right), "6225880011112222", "000000");
		waitToast("卡号或密码错误");
		type(bind, R.id.et_pwd, "111111");
		bind.findViewById(R.id.bt_send).performClick();
		waitUntil("bound", bind::isFinishing);
		assertEquals(1, backend.find("cards", "number", "6225880011112222").getInt("userId"));

		// A fresh list is launched so that the newly bound card appears as the third row.
		KaListActivity again = launch(KaListActivity.class, null);
		waitUntil("3 cards", () -> rows(again).getCount() == 3);
		View third = row(again, 2);
		KaManageActivity pwd = manage(again, third.findViewById(R.id.bt_changePwd), null, "000000", "222333");
		// Opened from a card row, the screen fills in that card's number itself.
		assertEquals("6225880011112222", text(pwd, R.id.et_number1));
		waitToast("卡号或密码错误");
		type(pwd, R.id.et_pwd1, "111111");
		pwd.findViewById(R.id.bt_send).performClick();
		waitUntil("password changed", pwd::isFinishing);
		assertEquals("222333", backend.find("cards", "number", "6225880011112222").getString("password"));

		// 111111 was the password before the change, so unbinding with it must fail; 222333
		// succeeds.
		KaManageActivity unbind = manage(again, third.findViewById(R.id.bt_unbind), null, "111111");
		waitToast("卡号或密码错误");
		type(unbind, R.id.et_pwd, "222333");
		unbind.findViewById(R.id.bt_send).performClick();
		waitUntil("unbound", unbind::isFinishing);
		assertFalse(backend.find("cards", "number", "6225880011112222").has("userId"));
	}

	@Test
	public void consumptionRecordsOfACard() throws Exception {
		KaListActivity ka = open(R.id.fg3_kaguanli_rl, KaListActivity.class);
		waitUntil("my cards", () -> rows(ka).getCount() == 2);
		row(ka, 0).findViewById(R.id.bt_record).performClick();
		XiaoFeiJiLuActivity records = next(ka, XiaoFeiJiLuActivity.class);
		// The expected row count is taken from the backend's consumptions for this card, and the
		// first and last rows are checked by merchant name.
		int paid = backend.filter("consumptions", "cardNumber", "6225880012345678").size();
		waitUntil("payments of the card", () -> rows(records).getCount() == paid);
		assertEquals("大明湖乒乓球馆", text(row(records, 0), R.id.tv_merchantName));
		assertEquals("20.00元", text(row(records, 0), R.id.tv_totalMoney));
		assertEquals("泉城羽毛球馆", text(row(records, paid - 1), R.id.tv_merchantName));
		// Each footer pull gets two idle passes to let the request and its reply be handled; the
		// row count must stay at paid.
		for (int i = 0; i < 2; i++) { // nothing older, however often pulled
			records.onFooterRefresh((SlideViewForSport) records.findViewById(R.id.refreshView));
			idle();
			idle();
		}
		assertEquals(paid, rows(records).getCount());
	}

	/** Picks a state in the title's filter panel (its buttons share ids with the rows' buttons). */
	private static void filter(YYJLActivity yyjl, int button) {
		yyjl.findViewById(R.id.tv_title).performClick();
		// The lookup is limited to the R.id.rl panel, because the list rows contain buttons with
		// the same ids.
		yyjl.findViewById(R.id.rl).findViewById(button).performClick();
	}

	@Test
	public void reservationsFilteredWithQrCodeAndReview() throws Exception {
		YYJLActivity yyjl = open(R.id.fg3_yuyue_rl, YYJLActivity.class);
		waitUntil("my reservations", () -> rows(yyjl).getCount() == 6);
		filter(yyjl, R.id.bt4); // 预约未使用
		waitUntil("booked ones", () -> rows(yyjl).getCount() == 1);
		View booked = row(yyjl, 0);
		assertEquals("预约未使用", text(booked, R.id.tv_orderState));
		booked.findViewById(R.id.bt1).performClick();
		YYJLDetailsActivity qr = next(yyjl, YYJLDetailsActivity.class);
		// A booked reservation opens its details with the QR section visible, and the code image
		// is drawn after that.
		assertEquals(View.VISIBLE, qr.findViewById(R.id.rl_QRCode1).getVisibility());
		waitUntil("QR code", () -> ((ImageView) qr.findViewById(R.id.iv_QRCode1)).getDrawable() != null);

		filter(yyjl, R.id.bt5); // 已使用
		waitUntil("used ones", () -> rows(yyjl).getCount() == 2);
		View used = row(yyjl, 0);
		// Only a used reservation that has not been reviewed shows the review button bt2.
		assertEquals(View.VISIBLE, used.findViewById(R.id.bt2).getVisibility());
		used.findViewById(R.id.bt2).performClick();
		YYJLCommentActivity comment = next(yyjl, YYJLCommentActivity.class);
		type(comment, R.id.et_content, "球台很新，下次还来。");
		comment.findViewById(R.id.bt_submit).performClick();
		waitUntil("reviewed", comment::isFinishing);
		// Submitting the review marks reservation 6001 as commented on the server.
		assertEquals("1", backend.find("reservations", "id", 6001).getString("commentFlag"));
		waitUntil("list reloaded", () -> rows(yyjl).getCount() == 6);
		// A pull of 280 triggers the header refresh; the reloaded list must keep all 6 rows
		// instead of going back to the last filter.
		pull(yyjl.findViewById(R.id.refreshView), 280); // the reloaded list refreshes without the filter too
		waitUntil("pull-down ended", () -> !headerShown(yyjl));
		assertEquals(6, rows(yyjl).getCount());
		filter(yyjl, R.id.bt5);
		waitUntil("used ones", () -> rows(yyjl).getCount() == 2);
		// Once reviewed, the used row hides its review button, and its details show the review
		// text with the user's name.
		assertEquals(View.GONE, row(yyjl, 0).findViewById(R.id.bt2).getVisibility());
		row(yyjl, 0).findViewById(R.id.ll).performClick();
		YYJLDetailsActivity detail = next(yyjl, YYJLDetailsActivity.class);
		waitUntil("my review", () -> text(detail, R.id.tv_content1).equals("球台很新，下次还来。"));
		assertEquals("健身达人", text(detail, R.id.tv_userName1));

		// no expired one left: the filter shows none, and a pull-up on the empty list loads from the start
		backend.find("reservations", "id", 6004).put("orderState", 3);
		filter(yyjl, R.id.bt6);
		waitUntil("no expired ones", () -> rows(yyjl).getCount() == 0);
		// A pull-up on the empty list must not break the filter that is chosen next, which still
		// finds 2 rows.
		yyjl.onFooterRefresh((SlideViewForSport) yyjl.findViewById(R.id.refreshView));
		filter(yyjl, R.id.bt3);
		waitUntil("failed ones", () -> rows(yyjl).getCount() == 2);
	}

	@Test
	public void reportsOpenWithTheirPhotos() throws Exception {
		TJBGActivity tjbg = open(R.id.fg3_tijian_rl, TJBGActivity.class);
		waitUntil("my reports", () -> rows(tjbg).getCount() == 3);
		assertEquals("TJ20160003", text(row(tjbg, 0), R.id.tv_recordNo));
		row(tjbg, 0).findViewById(R.id.ll).performClick();
		TJBGDetailsActivity d = next(tjbg, TJBGDetailsActivity.class);
		waitUntil("report", () -> text(d, R.id.tv_recordNo).equals("TJ20160003"));
		assertEquals(backend.find("reports", "id", 5003).getString("physicalResult"), text(d, R.id.tv_physicalResult));
		GridView gv = (GridView) d.findViewById(R.id.gv);
		// The report has two photos; opening it sets readState to 1 on the server.
		assertEquals(2, gv.getAdapter().getCount());
		assertEquals(1, backend.find("reports", "id", 5003).getInt("readState"));
		// Tapping the second cell starts the image pager with all photo URLs and index 1.
		gv.getAdapter().getView(1, null, gv).performClick();
		Intent pager = shadowOf(d).getNextStartedActivity();
		assertEquals(backend.url() + "img/report3_2", pager.getStringArrayExtra("image_urls")[1]);
		assertEquals(1, pager.getIntExtra("image_index", -1));
	}

	@Test
	public void settingsAreKeptAcrossRestarts() throws Exception {
		SheZhiActivity sz = open(R.id.fg3_shezhi_rl, SheZhiActivity.class);
		assertTrue(((ToggleButton) sz.findViewById(R.id.tb_yuyue)).isChecked());
		// The click turns the reservation switch off; the relaunch with iflogin "1" then stands in
		// for a restart.
		sz.findViewById(R.id.tb_yuyue).performClick();
		launch(MainActivity.class, new Intent().putExtra("iflogin", "1"));
		SheZhiActivity again = launch(SheZhiActivity.class, null);
		assertFalse(((ToggleButton) again.findViewById(R.id.tb_yuyue)).isChecked());
		// The private-message switch was not touched and stays on.
		assertTrue(((ToggleButton) again.findViewById(R.id.tb_siliao)).isChecked());
	}

	@Test
	public void aCancelledCameraShotStartsNoCrop() {
		View tab = tab();
		tab.findViewById(R.id.top_rl_iv).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void closingTheScreenWhileTheTabLoadsEndsQuietly() throws Exception {
		loginAs("13800000001", "123456");
		// The latch holds the backend's reply, so the screen is destroyed before the tab's request
		// is answered.
		CountDownLatch answer = new CountDownLatch(1);
		AtomicInteger asked = new AtomicInteger();
		backend.on("app_getUserDynamicInfo", call -> {
			asked.incrementAndGet();
			answer.await();
			return Backend.fail("请先登录");
		});
		// the tab alone on a screen that closes while the counts are asked for
		ActivityController<FragmentActivity> c = alone(new Fragment3());
		c.pause().stop().destroy();
		answer.countDown();
		// The tab asks at least twice; the idle passes that follow let the late failure replies
		// reach the destroyed screen, and the test passes if nothing throws.
		waitUntil("the tab's counts answered", () -> asked.get() >= 2);
		for (int i = 0; i < 4; i++) {
			idle();
		}

		// and while a new avatar is uploaded, then while it is set: a set one is kept
		CountDownLatch[] answers = { new CountDownLatch(1), new CountDownLatch(1) };
		AtomicInteger step = new AtomicInteger();
		backend.on("upload_uploadAppPic", call -> {
			step.set(1);
			answers[0].await();
			return Backend.ok("上传成功", new JSONObject().put("picId", 77));
		});
		backend.on("app_userEdit", call -> {
			step.set(2);
			answers[1].await();
			return Backend.ok("修改成功", "");
		});
		for (int i = 0; i < 2; i++) {
			Fragment3 tab = new Fragment3();
			ActivityController<FragmentActivity> screen = alone(tab);
			newAvatar(tab.getView());
			int n = i + 1;
			// step is set by the handler that is blocking, so the wait guarantees the request is
			// in flight before destroy is called. step is never reset, so in round 2 it goes to 1
			// and then to 2.
			waitUntil("step " + n + " asked", () -> step.get() == n);
			screen.pause().stop().destroy();
			answers[i].countDown();
			for (int j = 0; j < 4; j++) {
				idle();
			}
		}
		// The update that was answered after its screen closed still leaves picId 77 on the
		// current user.
		assertEquals("77", MyApplication.getInstance().getCurrentUser().iconPicId);
	}

	@Test
	public void failedOrIncompleteRepliesShowAFailure() throws Exception {
		loginAs("13800000001", "123456");
		// a success without its data: lists, a report and a reservation's review
		backend.on("app_getPhysicalList", call -> Backend.ok("获取成功", new JSONObject()));
		// Each handler returns success without the data the screen needs, and each screen is
		// expected to report a failure.
		failedLoad(TJBGActivity.class, null);
		backend.on("app_getPhysicalDetail", call -> Backend.ok("获取成功", new JSONObject().put("id", 5003)));
		failedLoad(TJBGDetailsActivity.class, new Intent().putExtra("recordId", "5003"));
		backend.on("app_consumeList", call -> Backend.ok("获取成功", new JSONObject().put("datas", new JSONArray())));
		failedLoad(XiaoFeiJiLuActivity.class, new Intent().putExtra("cardNumber", "6225880012345678"));
		// The reservation is marked as reviewed, but no review exists, so opening its details must
		// fail.
		backend.find("reservations", "id", 6001).put("commentFlag", "1"); // reviewed, but the review is not there
		YYJLActivity yyjl = launch(YYJLActivity.class, null);
		waitUntil("my reservations", () -> rows(yyjl).getCount() == 6);
		filter(yyjl, R.id.bt5);
		waitUntil("used ones", () -> rows(yyjl).getCount() == 2);
		row(yyjl, 0).findViewById(R.id.ll).performClick();
		next(yyjl, YYJLDetailsActivity.class);
		waitToast("请求失败");
		backend.on("app_reserveList", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(YYJLActivity.class, null);
		backend.on("app_queryCardInfo", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(KaListActivity.class, null);
		freshToasts();
		backend.on("app_getUserDynamicInfo", call -> Backend.ok("获取成功", new JSONObject()));
		alone(new Fragment3());
		// The tab makes two loads, so exactly two toasts are expected, and the latest must be the
		// failure text.
		waitUntil("both loads of the tab failed", () -> ShadowToast.shownToastCount() == 2 && "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();

		// no server: each save or request says it failed
		ZHGLActivity zhgl = launch(ZHGLActivity.class, null);
		// The backend is stopped after the account screen has loaded, so only its save fails, as
		// does every request made after this point.
		backend.stop();
		failed(zhgl.findViewById(R.id.right));
		XGMMActivity xgmm = launch(XGMMActivity.class, null);
		type(xgmm, R.id.old_pwd, "123456");
		type(xgmm, R.id.new_pwd, "abc123");
		failed(xgmm.findViewById(R.id.xiugai));
		// All three card-screen modes are covered, each with the same card number.
		for (String flag : new String[] { "绑定", "密码修改", "解绑" }) {
			KaManageActivity m = launch(KaManageActivity.class, new Intent().putExtra("flag", flag).putExtra("number", "6225880012345678"));
			failed(m.findViewById(R.id.bt_send));
		}
		YYJLCommentActivity comment = launch(YYJLCommentActivity.class, new Intent().putExtra("id", "6001"));
		type(comment, R.id.et_content, "很好");
		failed(comment.findViewById(R.id.bt_submit));
		// Here failedLoad covers the captcha request, and the returned screen is used for the
		// phone-code and submit steps that follow.
		XiuGaiZHActivity zh = failedLoad(XiuGaiZHActivity.class, null); // the captcha
		type(zh, R.id.reg_phone_et, "13900000009");
		type(zh, R.id.reg_imgcode_et, "1234");
		failed(zh.findViewById(R.id.bt_send));
		type(zh, R.id.reg_code_et, "1234");
		type(zh, R.id.reg_pwd_et, "123456");
		failed(zh.findViewById(R.id.bt_register));
	}}
