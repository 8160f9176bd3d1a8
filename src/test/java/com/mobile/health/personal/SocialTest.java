/*
 * Drives the personal-tab screens against the backend object inherited from AppTest. Each test
 * seeds backend lists such as users, follows, comments, messages or topics, then logs in and opens
 * a screen. It then waits on list row counts, toasts and popups before checking what the backend
 * stored. The private helpers build on one another: open goes through tab, and failedPull combines
 * pull with the toast helpers. Tests get failures in three ways: logOut strips the user id from
 * every session, backend.stop ends the server, or backend.on registers a handler that answers
 * success with an empty object.
 */
package com.mobile.health.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.health.AppTest;
import com.mobile.health.R;
import com.mobile.health.activity.dynamic.AttentionDetail;
import com.mobile.health.activity.dynamic.PersonalAttentionActivity;
import com.mobile.health.activity.personal.AttentionUserListActivity;
import com.mobile.health.activity.personal.Fragment3;
import com.mobile.health.activity.personal.GuanZhuActivity;
import com.mobile.health.activity.personal.JianYouActivity;
import com.mobile.health.activity.personal.PingLunActivity;
import com.mobile.health.activity.personal.SiXinListActivity;
import com.mobile.health.activity.personal.SiXinRecordActivity;
import com.mobile.health.activity.personal.WDZTActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The social jobs of the 我的 tab between the two seeded users: following, fans, my topics, comments to me, private messages. */
public class SocialTest extends AppTest {
	/** Logs in and opens the 我的 tab; returns its view. */
	private View tab(String loginName, String password) {
		// Passes the third radio button and Fragment3 to the inherited four-argument tab.
		return tab(loginName, password, R.id.radiobutton3, Fragment3.class);
	}

	/** Logs in and opens a row of the tab. */
	private <T extends Activity> T open(String loginName, String password, int row, Class<T> cls) {
		// The row id names a view inside the tab's layout and is clicked directly. next is then
		// asked for the activity that main started, so the row must start exactly one screen of
		// type cls.
		tab(loginName, password).findViewById(row).performClick();
		return next(main, cls);
	}

	/**
	 * Clicks a row the way the ListView itself would, passing the row view, its position and the
	 * adapter's id for that position. It calls idle afterwards, so the popup or started activity
	 * can be inspected on return.
	 */
	private void click(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.lv);
		lv.performItemClick(row(a, i), i, rows(a).getItemId(i));
		idle();
	}

	/**
	 * Returns the resource id the background drawable was created from, read through the
	 * Robolectric shadow, so tests can compare it with R.drawable constants.
	 */
	private static int icon(View row, int id) {
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** A finger drawn over the list, down (older or fresher items) or up (the next page). */
	private static void pull(Activity a, boolean down) {
		// A positive distance of 280 drags downward and a negative one upward. The activity's
		// layout must contain R.id.refreshView.
		pull(a.findViewById(R.id.refreshView), down ? 280 : -280);
	}

	private void follow(int userId, int targetId) throws Exception {
		// Appends a follow record straight to the backend list with no request, so the app sees it
		// only on its next load. Here userId is the follower and targetId the user followed.
		backend.list("follows").put(new JSONObject().put("userId", userId).put("targetId", targetId));
	}

	/** Ends the app's session on the server: its requests fail with 请先登录 until it logs in again. */
	private void logOut() {
		// Every session loses its userId at once, so every logged-in client is logged out, not
		// only the one on screen.
		for (JSONObject s : backend.sessions()) {
			s.remove("userId");
		}
	}

	/** A pull that fails ends its indicator. */
	private void failedPull(Activity a, boolean down) {
		// Clears earlier toasts so that waitToast can match only the refusal caused by this pull,
		// not a toast left over from the first load.
		freshToasts();
		if (!down) { // from the end of the list
			((ListView) a.findViewById(R.id.lv)).setSelection(rows(a).getCount() - 1);
			// The selection is applied before the gesture so the pull-up starts from the last row.
			// On an empty list this would call setSelection(-1).
			idle();
		}
		pull(a, down);
		waitToast("请先登录");
		// The header is checked after a pull down and the footer after a pull up; each must be
		// hidden once the refused request returns.
		assertFalse(down ? headerShown(a) : footerShown(a));
	}

	/** Searches a's list for text, which finds one row, then pulls up: the next page stays within the search. */
	private void pagedWithinTheSearch(Activity a, String text) {
		// The text must match exactly one row. The footer must show at once and then hide. A count
		// that stays at 1 shows that the next-page request kept the search text instead of paging
		// the whole list.
		type(a, R.id.search_ev, text);
		a.findViewById(R.id.search_bt).performClick();
		waitUntil("found", () -> rows(a).getCount() == 1);
		pull(a, false);
		assertTrue(footerShown(a));
		waitUntil("pull-up ended", () -> !footerShown(a));
		assertEquals(1, rows(a).getCount());
	}

	@Test
	public void followingOpensProfileChatsWithAFriendSearchesAndUnfollows() throws Exception {
		follow(2, 1); // 跑步小王 follows back: friends
		// Adds users 11 to 21, all followed by user 1. Together with the seeded follow of user 2
		// that makes twelve followed users, one more page than the ten shown first.
		for (int id = 11; id <= 21; id++) {
			backend.list("users").put(new JSONObject().put("id", id).put("userName", "用户" + id).put("icon", "u" + id));
			follow(1, id);
		}
		GuanZhuActivity gz = open("13800000001", "123456", R.id.fg3_guanzhu_rl, GuanZhuActivity.class);
		waitUntil("first page", () -> rows(gz).getCount() == 10);
		// The friend comes first, and its icon differs from the icons of one-way follows.
		assertEquals("跑步小王", text(row(gz, 0), R.id.gz_item_tv));
		assertEquals(R.drawable.image_wode_pre_huxiang, icon(row(gz, 0), R.id.gz_item_righti_v));
		assertEquals(R.drawable.image_wode_pre_jian, icon(row(gz, 1), R.id.gz_item_righti_v));
		ListView lv = (ListView) gz.findViewById(R.id.lv);
		for (int page = 0; page < 3; page++) { // past the end, pulling up again adds nothing
			lv.setSelection(rows(gz).getCount() - 1);
			idle();
			pull(gz, false);
			waitUntil("next page", () -> !footerShown(gz));
			// 12 = 10 + 2: the first pull adds only the last two rows, and the later pulls return
			// nothing and leave the count there.
			assertEquals(12, rows(gz).getCount());
		}

		type(gz, R.id.search_ev, "无此人");
		gz.findViewById(R.id.search_bt).performClick();
		// A search that matches nobody empties the list instead of keeping the old rows.
		waitUntil("nobody found", () -> rows(gz).getCount() == 0);
		pagedWithinTheSearch(gz, "小王");

		click(gz, 0);
		// The popup's first action opens the profile and passes the user id as an int extra.
		popup().findViewById(R.id.first).performClick();
		assertEquals(2, started(gz, PersonalAttentionActivity.class).getIntExtra("id", 0));
		click(gz, 0);
		// For a friend, the second action (chat) is visible.
		assertEquals(View.VISIBLE, popup().findViewById(R.id.second).getVisibility());
		popup().findViewById(R.id.second).performClick();
		Intent chat = started(gz, SiXinRecordActivity.class);
		// The chat screen gets the friend id as a string, unlike the profile screen's int.
		assertEquals("2", chat.getStringExtra("friendId"));
		assertEquals("跑步小王", chat.getStringExtra("friendName"));

		click(gz, 0);
		// The third action's label depends on the relation; for a followed user it offers to
		// unfollow.
		assertEquals("取消关注", text(popup(), R.id.third));
		popup().findViewById(R.id.third).performClick();
		waitToast("取消关注成功");
		// After the unfollow the first page reloads: user 2 is gone, 用户11 moves to the top, and
		// ten of the eleven remaining follows are shown.
		waitUntil("list reloaded", () -> rows(gz).getCount() == 10 && "用户11".equals(text(row(gz, 0), R.id.gz_item_tv)));
		// 12 − 1 = 11 follows by user 1 remain on the backend.
		assertEquals(11, backend.filter("follows", "userId", 1).size());
	}

	@Test
	public void fansAreFollowedBackAndUnfollowed() throws Exception {
		// User 2's only fan is user 1, whom user 2 does not follow, so the row shows the
		// image_wode_pre_jia icon.
		JianYouActivity jy = open("13800000002", "654321", R.id.fg3_fensi_rl, JianYouActivity.class);
		waitUntil("one fan", () -> rows(jy).getCount() == 1);
		assertEquals("健身达人", text(row(jy, 0), R.id.gz_item_tv));
		assertEquals(R.drawable.image_wode_pre_jia, icon(row(jy, 0), R.id.gz_item_righti_v));
		click(jy, 0);
		assertEquals(View.GONE, popup().findViewById(R.id.second).getVisibility()); // no chat with a mere fan
		assertEquals("添加关注", text(popup(), R.id.third));
		popup().findViewById(R.id.third).performClick();
		waitToast("关注成功");
		// Following back writes exactly one follow by user 2, which makes the fan a friend.
		assertEquals(1, backend.filter("follows", "userId", 2).size());
		waitUntil("a friend now", () -> icon(row(jy, 0), R.id.gz_item_righti_v) == R.drawable.image_wode_pre_huxiang);

		click(jy, 0);
		assertEquals(View.VISIBLE, popup().findViewById(R.id.second).getVisibility());
		// The third action now unfollows. The row stays because user 1 still follows user 2, and
		// the icon returns to the fan icon.
		popup().findViewById(R.id.third).performClick();
		waitToast("取消关注成功");
		assertEquals(0, backend.filter("follows", "userId", 2).size());
		waitUntil("a fan again", () -> icon(row(jy, 0), R.id.gz_item_righti_v) == R.drawable.image_wode_pre_jia);
	}

	@Test
	public void myTopicsAreLikedOpenedAndDeleted() throws Exception {
		WDZTActivity wd = open("13800000001", "123456", R.id.fg3_zhuti_rl, WDZTActivity.class);
		// Newest first: row 0 is topic 104 and row 1 is topic 103.
		waitUntil("own topics 104 and 103", () -> rows(wd).getCount() == 2);
		assertEquals("周末一起去泉城广场跑步吗", text(row(wd, 1), R.id.attention_content_tv));
		// Liking raises topic 103's count from 1 to 2. The backend appends user 1's id after the
		// existing liker 2, giving [2,1].
		row(wd, 1).findViewById(R.id.att_zan_iv).performClick();
		waitToast("已点赞");
		waitUntil("liked", () -> "2".equals(text(row(wd, 1), R.id.attention_zan_count_tv)));
		assertEquals(2, rows(wd).getCount()); // the reload is still the user's own list
		assertEquals("[2,1]", backend.find("topics", "id", 103).getJSONArray("likes").toString());
		// Clicking the same icon again toggles the like off, and the count goes back to 1.
		row(wd, 1).findViewById(R.id.att_zan_iv).performClick();
		waitToast("已取消点赞");
		waitUntil("unliked", () -> rows(wd).getCount() == 2 && "1".equals(text(row(wd, 1), R.id.attention_zan_count_tv)));

		row(wd, 1).findViewById(R.id.top_rl).performClick();
		// The row's top area opens the topic detail and passes the topic id.
		assertEquals(103, started(wd, AttentionDetail.class).getIntExtra("id", 0));
		row(wd, 1).findViewById(R.id.iv1).performClick();
		// iv1 opens a profile with id 2, the one user left in topic 103's likes after the unlike.
		assertEquals(2, started(wd, PersonalAttentionActivity.class).getIntExtra("id", 0));

		row(wd, 1).findViewById(R.id.attention_del_tv).performClick();
		waitToast("已删除");
		waitUntil("one topic left", () -> rows(wd).getCount() == 1);
		// Deleting removes the topic from the backend itself, not only from the list.
		assertNull(backend.find("topics", "id", 103));
	}

	/** User 1's comments, once 跑步小王 has written 好啊 under my topic 103. */
	private PingLunActivity commentsToMe() throws Exception {
		// Seeds a comment by user 2 on topic 103 with commentId 0. Its id comes from
		// backend.nextId.
		backend.list("comments").put(new JSONObject().put("id", backend.nextId()).put("topicId", 103).put("userId", 2)
				.put("content", "好啊").put("addTime", "2016-05-20 10:00:00").put("commentId", 0));
		PingLunActivity pl = open("13800000001", "123456", R.id.fg3_pinglun_rl, PingLunActivity.class);
		// a comment on my topic and a reply to my comment on hers; not my own comment
		waitUntil("two comments", () -> rows(pl).getCount() == 2);
		return pl;
	}

	@Test
	public void commentsToMeAreSearchedPagedAndOpenTheirTopic() throws Exception {
		PingLunActivity pl = commentsToMe();
		// Row 0 is the new comment. Its name field joins the writer and the user written to with
		// @.
		assertEquals("跑步小王@健身达人", text(row(pl, 0), R.id.pinglun_username_tv));
		assertEquals("好啊", text(row(pl, 0), R.id.pinglun_content_tv));
		assertEquals("一起跑啊", text(row(pl, 1), R.id.pinglun_content_tv));

		// Both comments fit in the first page, so a pull-up shows the footer and ends without
		// adding rows.
		pull(pl, false);
		assertTrue(footerShown(pl));
		waitUntil("pull-up ended", () -> !footerShown(pl));
		assertEquals(2, rows(pl).getCount());

		// Searching for 一起 keeps only the reply, whose topic is 101, not user 1's topic 103.
		type(pl, R.id.search_ev, "一起");
		pl.findViewById(R.id.search_bt).performClick();
		waitUntil("found", () -> rows(pl).getCount() == 1);
		click(pl, 0);
		assertEquals(101, started(pl, AttentionDetail.class).getIntExtra("id", 0));
	}

	@Test
	public void friendsWriteAndReadingClearsTheUnreadCount() throws Exception {
		// Makes the two users friends, so user 2 appears in user 1's friend picker.
		follow(2, 1);
		SiXinListActivity list = open("13800000001", "123456", R.id.fg3_sixin_rl, SiXinListActivity.class);
		assertEquals("发信息", ((TextView) list.findViewById(R.id.right)).getText().toString());
		// The title bar's right button opens the friend picker.
		list.findViewById(R.id.right).performClick();
		AttentionUserListActivity friends = next(list, AttentionUserListActivity.class);
		waitUntil("the friend", () -> rows(friends).getCount() == 1);
		row(friends, 0).performClick();
		SiXinRecordActivity chat = next(friends, SiXinRecordActivity.class);
		assertEquals("跑步小王", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		// The leading and trailing spaces are trimmed before sending, as the row shown below
		// proves.
		type(chat, R.id.et_content, " 明早一起跑？ ");
		chat.findViewById(R.id.bt_send).performClick();
		waitUntil("sent and shown", () -> rows(chat).getCount() == 1);
		assertEquals("明早一起跑？", text(row(chat, 0), R.id.tv_selfContent));
		// A message of one's own hides the friend's half of the chat row.
		assertEquals(View.GONE, row(chat, 0).findViewById(R.id.rl_friend).getVisibility());
		// A successful send clears the input box.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());

		// 跑步小王 sees one unread message on her tab and in her conversations
		View tab = tab("13800000002", "654321");
		// The badge must both read 1 and be visible; the two checks are polled together until the
		// count arrives.
		waitUntil("badge", () -> "1".equals(text(tab, R.id.sixin_rl_tv)) && tab.findViewById(R.id.sixin_rl_tv).getVisibility() == View.VISIBLE);
		tab.findViewById(R.id.fg3_sixin_rl).performClick();
		SiXinListActivity hers = next(main, SiXinListActivity.class);
		waitUntil("conversation", () -> rows(hers).getCount() == 1);
		assertEquals("健身达人", text(row(hers, 0), R.id.tv_name));
		assertEquals("1", text(row(hers, 0), R.id.count));
		row(hers, 0).performClick();
		SiXinRecordActivity read = next(hers, SiXinRecordActivity.class);
		waitUntil("message read", () -> rows(read).getCount() == 1);
		assertEquals("明早一起跑？", text(row(read, 0), R.id.tv_friendContent));
		// Opening the conversation marks the message as read on the backend.
		assertTrue(backend.find("messages", "content", "明早一起跑？").getBoolean("read"));
		// A pull down reloads the conversation list. With no unread messages left, the count view
		// is hidden.
		pull(hers, true);
		waitUntil("count cleared", () -> row(hers, 0).findViewById(R.id.count).getVisibility() == View.GONE);
	}

	@Test
	public void chatShowsTheNewestPageAndOlderOnPullDown() throws Exception {
		follow(2, 1);
		// Twelve messages alternate senders: odd i goes from user 2 to user 1, and even i from
		// user 1 to user 2, each a minute after the one before.
		for (int i = 1; i <= 12; i++) {
			backend.list("messages").put(new JSONObject().put("id", backend.nextId()).put("userId", i % 2 + 1).put("toUserId", 2 - i % 2)
					.put("content", "第" + i + "条").put("addTime", "2016-05-21 08:" + (10 + i) + ":00").put("read", false));
		}
		loginAs("13800000001", "123456");
		SiXinRecordActivity chat = launch(SiXinRecordActivity.class,
				new Intent().putExtra("friendId", "2").putExtra("friendName", "跑步小王"));
		waitUntil("newest page", () -> rows(chat).getCount() == 10);
		// The newest ten messages are 3 to 12, oldest at the top. Message 3 is from the friend
		// (friend side), and message 12 is user 1's own (self side).
		assertEquals("第3条", text(row(chat, 0), R.id.tv_friendContent));
		assertEquals("第12条", text(row(chat, 9), R.id.tv_selfContent));
		((ListView) chat.findViewById(R.id.lv)).setSelection(0);
		idle();
		// Pulling down at the top puts the older messages 1 and 2 above, making 12 rows.
		pull(chat, true);
		waitUntil("older page above", () -> rows(chat).getCount() == 12);
		assertEquals("第1条", text(row(chat, 0), R.id.tv_friendContent));
		assertFalse(headerShown(chat));
	}

	@Test
	public void chatRefusesEmptyTextAndEndsAFailedPullDown() throws Exception {
		loginAs("13800000001", "123456");
		SiXinRecordActivity chat = launch(SiXinRecordActivity.class,
				new Intent().putExtra("friendId", "999").putExtra("friendName", "?"));
		// Friend id 999 matches no user, so the history load fails.
		waitToast("用户不存在");
		chat.findViewById(R.id.bt_send).performClick();
		// The empty input is refused on the device: the toast already exists when the click
		// returns, with no wait needed.
		assertEquals("发送信息不能为空", ShadowToast.getTextOfLatestToast());
		freshToasts();
		pull(chat, true);
		waitToast("用户不存在");
		// A pull down with the same missing friend fails again, and its header must end.
		assertFalse(headerShown(chat));
	}

	@Test
	public void fansArePagedWithinTheSearch() throws Exception {
		backend.list("users").put(new JSONObject().put("id", 11).put("userName", "用户11").put("icon", "u11"));
		// A second fan, user 11, gives user 2 two fans. The search for 健身 must then keep the next
		// page within user 1's row.
		follow(11, 2);
		JianYouActivity jy = open("13800000002", "654321", R.id.fg3_fensi_rl, JianYouActivity.class);
		waitUntil("two fans", () -> rows(jy).getCount() == 2);
		pagedWithinTheSearch(jy, "健身");
	}

	@Test
	public void commentsArePagedWithinTheSearchAndAfterAFailedPullUp() throws Exception {
		PingLunActivity pl = commentsToMe();
		logOut();
		failedPull(pl, false);
		loginAs("13800000001", "123456");
		// After the refused pull-up and a new login, the first page replaces the list, so the
		// count stays 2 instead of growing.
		pull(pl, true); // the first page again, in place of the list
		assertTrue(headerShown(pl));
		waitUntil("pull-down ended", () -> !headerShown(pl));
		assertEquals(2, rows(pl).getCount());

		pagedWithinTheSearch(pl, "好啊");
	}

	@Test
	public void failedPullsEndTheirIndicators() throws Exception {
		for (int id = 103; id <= 104; id++) { // short rows: the topics fit on the screen
			backend.find("topics", "id", id).put("pics", new JSONArray());
		}
		loginAs("13800000001", "123456");
		// All three screens are launched under one login. gz shows user 1's single follow and wd
		// its two topics.
		GuanZhuActivity gz = launch(GuanZhuActivity.class, null);
		JianYouActivity jy = launch(JianYouActivity.class, null);
		WDZTActivity wd = launch(WDZTActivity.class, null);
		waitUntil("loaded", () -> rows(gz).getCount() == 1 && rows(wd).getCount() == 2);
		logOut();
		for (Activity a : new Activity[] { gz, jy, wd }) {
			// Each screen gets a refused pull down and then a refused pull up, and both indicators
			// must end.
			failedPull(a, true);
			failedPull(a, false);
		}
	}

	@Test
	public void incompleteListsShowAFailure() throws Exception {
		loginAs("13800000001", "123456");
		// Each handler answers success with an empty object, so the list the screen expects is
		// missing. failedLoad then checks that the screen reports a failure.
		backend.on("app_getTopicList", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(WDZTActivity.class, null);
		backend.on("app_getAttentionUserList", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(AttentionUserListActivity.class, null);
		// GuanZhuActivity runs under the same app_getAttentionUserList handler as the friend
		// picker.
		failedLoad(GuanZhuActivity.class, null);
		backend.on("app_getUnReadPMList", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(SiXinListActivity.class, null);
		backend.on("app_getPMHistory", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(SiXinRecordActivity.class, new Intent().putExtra("friendId", "2").putExtra("friendName", "跑步小王"));
		backend.on("app_getMyCommentList", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(PingLunActivity.class, null);
		backend.on("app_getFansList", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(JianYouActivity.class, null);
	}

	@Test
	public void aRecycledTopicRowShowsOnlyItsOwnPicturesAndLikers() throws Exception {
		// Topic 105 has no pictures and no likes and is the newest, so it becomes row 0.
		backend.list("topics").put(new JSONObject().put("id", 105).put("userId", 1).put("lableId", 1).put("content", "今天休息")
				.put("addTime", "2016-05-21 08:00:00").put("layoutType", 0).put("pics", new JSONArray()).put("likes", new JSONArray()));
		loginAs("13800000001", "123456");
		WDZTActivity wd = launch(WDZTActivity.class, null);
		waitUntil("three topics", () -> rows(wd).getCount() == 3);
		ListView lv = (ListView) wd.findViewById(R.id.lv);
		// Rows are built through the adapter directly, with r reused as convertView. Each bind
		// must therefore reset whatever the previous topic set.
		View r = rows(wd).getView(1, null, lv); // 104: a picture, two likers
		assertEquals(View.VISIBLE, r.findViewById(R.id.iv2).getVisibility());
		rows(wd).getView(2, r, lv); // 103: three pictures, one liker
		assertEquals(View.VISIBLE, r.findViewById(R.id.image3_heng_ll).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.iv2).getVisibility());
		rows(wd).getView(0, r, lv); // 105: no picture
		assertEquals(View.GONE, r.findViewById(R.id.image3_heng_ll).getVisibility());
	}

	@Test
	public void actionsWithoutTheServerSayTheyFailed() throws Exception {
		follow(2, 1);
		backend.list("users").put(new JSONObject().put("id", 11).put("userName", "用户11").put("icon", "u11"));
		// User 1 now has friend 2 and a plain fan, user 11, so the fans list holds one of each.
		follow(11, 1);
		loginAs("13800000001", "123456");
		WDZTActivity wd = launch(WDZTActivity.class, null);
		GuanZhuActivity gz = launch(GuanZhuActivity.class, null);
		JianYouActivity jy = launch(JianYouActivity.class, null);
		SiXinRecordActivity chat = launch(SiXinRecordActivity.class, new Intent().putExtra("friendId", "2").putExtra("friendName", "跑步小王"));
		waitUntil("loaded", () -> rows(wd).getCount() == 2 && rows(gz).getCount() == 1 && rows(jy).getCount() == 2);
		// Once the backend stops, each action below must report its failure through the failed
		// helper.
		backend.stop();
		failed(row(wd, 0).findViewById(R.id.att_zan_iv)); // liked by me: unlike
		failed(row(wd, 1).findViewById(R.id.att_zan_iv));
		failed(row(wd, 1).findViewById(R.id.attention_del_tv));
		click(gz, 0);
		failed(popup().findViewById(R.id.third));
		click(jy, 0); // a friend: unfollow
		failed(popup().findViewById(R.id.third));
		click(jy, 1); // a fan: follow back
		failed(popup().findViewById(R.id.third));
		type(chat, R.id.et_content, "在吗");
		failed(chat.findViewById(R.id.bt_send));
	}
}
