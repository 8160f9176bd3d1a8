/*
 * Drives the topic feed tab through real activities under Robolectric against the in-process
 * Backend fake, whose seeded lists (topics, users, comments, follows, labels) the tests change
 * before or after opening a screen. Every load is asynchronous, so each step polls with waitUntil
 * until the adapter or the backend record shows the expected state. Rows are found by topic id
 * through the list's adapter rather than by screen position. The compose screens share static Bimp
 * lists, which are reset before each test.
 */
package com.mobile.health.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.mobile.health.AppTest;
import com.mobile.health.R;
import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.dynamic.AllZanPeopleActivity;
import com.mobile.health.activity.dynamic.AttentionDetail;
import com.mobile.health.activity.dynamic.Bimp;
import com.mobile.health.activity.dynamic.ContactSearchActivity;
import com.mobile.health.activity.dynamic.EditTagActivity;
import com.mobile.health.activity.dynamic.Fragment0;
import com.mobile.health.activity.dynamic.PersonalAttentionActivity;
import com.mobile.health.activity.dynamic.PhotoActivity;
import com.mobile.health.activity.dynamic.TagAttentionListActivity;
import com.mobile.health.activity.dynamic.Test;
import com.mobile.health.activity.dynamic.TestPicActivity;
import com.mobile.health.bean.Attention;
import com.mobile.health.config.Config;
import com.mobile.health.view.FlowLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

/** The topic feed tab: feeds, likes, topics with comments, likers, profiles, tags, search and posting. */
public class DynamicTest extends AppTest {

	/**
	 * Bimp's lists and counter and Config.att_type are static and outlive a test, so without this
	 * reset one test's picked pictures or feed mode would reach the next one's compose grid and
	 * feed.
	 */
	@Before
	public void freshCompose() {
		Config.att_type = "attention";
		Bimp.drr.clear();
		Bimp.bmp.clear();
		Bimp.max = 0;
	}

	/** The demo user's MainActivity on the "动态" tab. */
	private View feed() {
		return tab("13800000001", "123456", R.id.radiobutton2, Fragment0.class);
	}

	/** Taps the feed's view `button` and returns the screen it opens. */
	private <T extends Activity> T fromFeed(View root, int button, Class<T> cls) {
		root.findViewById(button).performClick();
		// The root view's context is the hosting MainActivity, so the screen that the tap started
		// is looked up there.
		return next((Activity) root.getContext(), cls);
	}

	/** The row of topic id, bound as the list binds it. */
	private static View row(View root, int id) {
		// getView with a null convertView inflates and binds a fresh row the same way the adapter
		// binds one on screen, so clicks on it reach the adapter's own listeners; the ListView is
		// passed as parent for its layout params.
		ListView lv = (ListView) root.findViewById(R.id.lv);
		Adapter a = rows(root);
		for (int i = 0; i < a.getCount(); i++) {
			if (((Attention) a.getItem(i)).getId() == id) {
				return a.getView(i, null, lv);
			}
		}
		// Fails with the missing id rather than returning null, so a later findViewById does not
		// hide the cause behind a NullPointerException.
		throw new AssertionError("no row of topic " + id);
	}

	/**
	 * True only when the adapter holds exactly these ids in this order, e.g. (104, 103, 102, 101)
	 * is newest first. It returns false instead of throwing while the adapter is still null, so it
	 * can be polled; with no ids it matches an empty list.
	 */
	private static boolean ids(View root, int... ids) {
		Adapter a = rows(root);
		if (a == null || a.getCount() != ids.length) {
			return false;
		}
		for (int i = 0; i < ids.length; i++) {
			if (((Attention) a.getItem(i)).getId() != ids[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The backend's own record, which shows what the app actually sent, not what the screen
	 * displays.
	 */
	private JSONObject topic(int id) {
		return backend.find("topics", "id", id);
	}

	@org.junit.Test
	public void feedsLikeAndUnlikeReloadTheTabShown() throws Exception {
		View root = feed();
		waitUntil("my and followed users' topics", () -> ids(root, 104, 103, 102, 101));
		row(root, 102).findViewById(R.id.att_zan_iv).performClick();
		// Index 2 in the order 104, 103, 102, 101 is topic 102.
		waitUntil("liked", () -> ((Attention) rows(root).getItem(2)).getHasZanFlag() == 1);
		// 1 is the logged-in user's id, the same user whose labels the tag test reads.
		assertEquals(1, topic(102).getJSONArray("likes").getInt(0));

		// Topic 105 comes from a user the demo user does not follow and already carries that
		// user's like, so it only shows on the discover list and tapping its heart unlikes it.
		backend.list("topics").put(new JSONObject().put("id", 105).put("userId", 3).put("lableId", 2).put("content", "新人")
				.put("addTime", "2016-05-21 08:00:00").put("pics", new JSONArray().put("p")).put("likes", new JSONArray().put(1)));
		backend.list("users").put(new JSONObject().put("id", 3).put("userName", "游泳阿三").put("icon", "user3"));
		root.findViewById(R.id.tv_discover).performClick();
		waitUntil("all topics and recommended users", () -> ids(root, 105, 104, 103, 102, 101)
				&& ((GridView) ((LinearLayout) root.findViewById(R.id.ll_tjr)).getChildAt(0)).getCount() == 2);
		row(root, 105).findViewById(R.id.att_zan_iv).performClick();
		// Topic 105 is newest, so it is index 0; the check also proves the discover list, not the
		// followed list, was reloaded.
		waitUntil("unliked, discover list reloaded", () -> ((Attention) rows(root).getItem(0)).getHasZanFlag() == 0);
		assertTrue(ids(root, 105, 104, 103, 102, 101));
		assertEquals(0, topic(105).getJSONArray("likes").length());
	}

	@org.junit.Test
	public void topicShowsCommentsTakesACommentAndAReply() throws Exception {
		View root = feed();
		waitUntil("feed", () -> ids(root, 104, 103, 102, 101));
		row(root, 101).findViewById(R.id.attention_content_tv).performClick();
		AttentionDetail d = next((Activity) root.getContext(), AttentionDetail.class);
		ListView lv = (ListView) d.findViewById(R.id.lv);
		// Two comments plus the author name means both the topic and its comment list have loaded.
		waitUntil("topic and its comments", () -> rows(d).getCount() == 2
				&& text(d, R.id.attention_name_tv).equals("跑步小王"));
		assertEquals("2", text(d, R.id.attention_pinglun_count_tv));
		View reply = rows(d).getView(0, null, lv);
		// A reply row shows "replier@replied-to" in its name field.
		assertEquals("跑步小王@健身达人", ((TextView) reply.findViewById(R.id.comment_username_tv)).getText().toString());

		// Position 1, not 0, because the list's header row takes position 0 and adapter item 0
		// sits below it.
		lv.performItemClick(reply, 1, 0); // the reply 202 of 跑步小王
		EditText ev = (EditText) d.findViewById(R.id.detail_pl_ev);
		shadowOf(d).setCurrentFocus(ev); // the field the user types in
		// After a reply row is tapped, the hint names the author being answered.
		assertEquals("@跑步小王", ev.getHint().toString());
		ev.setText("明天见");
		d.findViewById(R.id.detail_pl_bt).performClick();
		waitUntil("reply shown", () -> rows(d).getCount() == 3);
		ev.setText("大家加油");
		d.findViewById(R.id.detail_pl_bt).performClick();
		waitUntil("comment shown and counted", () -> rows(d).getCount() == 4
				&& text(d, R.id.attention_pinglun_count_tv).equals("4"));
		// A reply stores the id of the comment it answers (202), while a plain comment stores 0.
		assertEquals(202, backend.find("comments", "content", "明天见").getInt("commentId"));
		assertEquals(0, backend.find("comments", "content", "大家加油").getInt("commentId"));
	}

	@org.junit.Test
	public void allLikersOpenAProfileThatFollowsAndUnfollows() throws Exception {
		// Eight extra likers (ids 11 to 18) give topic 101 more likers than its row shows, so the
		// "more" icon leads to the full list.
		JSONArray likes = topic(101).getJSONArray("likes");
		for (int id = 11; id <= 18; id++) {
			backend.list("users").put(new JSONObject().put("id", id).put("userName", "用户" + id).put("icon", "u" + id));
			likes.put(id);
		}
		View root = feed();
		waitUntil("feed", () -> ids(root, 104, 103, 102, 101));
		Activity main = (Activity) root.getContext();
		row(root, 101).findViewById(R.id.ivmore).performClick();
		AllZanPeopleActivity all = next(main, AllZanPeopleActivity.class);
		GridView gv = (GridView) all.findViewById(R.id.all_zan_gridview);
		// Nine is the one seeded liker plus the eight added.
		waitUntil("nine likers", () -> gv.getAdapter() != null && gv.getAdapter().getCount() == 9);
		// Position 0 is the earliest liker, who is the logged-in user, so the profile opened is
		// one's own.
		gv.performItemClick(null, 0, 0); // 健身达人 liked first
		PersonalAttentionActivity p = next(all, PersonalAttentionActivity.class);
		waitUntil("own profile", () -> text(p, R.id.per_name_tv).equals("健身达人"));
		// One's own profile hides the follow button.
		assertEquals(View.GONE, p.findViewById(R.id.right).getVisibility());

		row(root, 101).findViewById(R.id.attention_logo_iv).performClick();
		PersonalAttentionActivity u = next(main, PersonalAttentionActivity.class);
		// "取消关注" on the button means the demo user already follows this author.
		waitUntil("profile of 跑步小王 and her topics", () -> text(u, R.id.right).equals("取消关注")
				&& ids(u.getWindow().getDecorView(), 102, 101));
		assertEquals("1", text(u, R.id.per_fan_count_tv));
		assertEquals("0", text(u, R.id.per_att_count_tv)); // she follows nobody, and has two topics
		u.findViewById(R.id.right).performClick();
		waitUntil("unfollowed", () -> text(u, R.id.right).equals("关注"));
		// Unfollowing deletes the follow record for target 2 instead of flagging it.
		assertEquals(0, backend.filter("follows", "targetId", 2).size());
		u.findViewById(R.id.right).performClick();
		waitUntil("followed", () -> text(u, R.id.right).equals("取消关注"));
		assertEquals(1, backend.filter("follows", "targetId", 2).size());
	}

	@org.junit.Test
	public void tagEditorAddsDeletesAndOpensTheTopicsOfATag() throws Exception {
		EditTagActivity e = fromFeed(feed(), R.id.left, EditTagActivity.class);
		FlowLayout mine = (FlowLayout) e.findViewById(R.id.layout1);
		FlowLayout sports = (FlowLayout) e.findViewById(R.id.layout2);
		// layout1 holds the user's own tags and layout2 the candidates to add.
		waitUntil("my tags and candidates", () -> mine.getChildCount() == 2 && sports.getChildCount() > 2);
		sports.getChildAt(1).findViewById(R.id.bt_cb).performClick(); // 游泳
		waitUntil("added", () -> mine.getChildCount() == 3
				&& backend.find("users", "id", 1).optJSONArray("labels").toString().equals("[1,3,2]"));

		e.findViewById(R.id.right).performClick(); // 编辑
		idle();
		// In edit mode the chips stay on one row, so the first and third share the same top.
		assertEquals(mine.getChildAt(0).getTop(), mine.getChildAt(2).getTop()); // side by side, marks on their corners
		mine.getChildAt(0).findViewById(R.id.bt_cb_del).performClick(); // 跑步
		e.findViewById(R.id.right).performClick(); // 完成
		// Deletion is only sent on 完成, leaving [3,2].
		waitUntil("deleted", () -> backend.find("users", "id", 1).optJSONArray("labels").toString().equals("[3,2]"));
		assertEquals("健身", ((CheckBox) mine.getChildAt(0).findViewById(R.id.bt_cb)).getText().toString());
		// A progress dialog covers the reload; the next tap has to wait for it to close or it
		// lands on stale chips.
		waitUntil("reloaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		sports.getChildAt(0).findViewById(R.id.bt_cb).performClick(); // 跑步 again
		waitUntil("added again", () -> mine.getChildCount() == 3
				&& backend.find("users", "id", 1).optJSONArray("labels").toString().equals("[3,2,1]"));
		e.findViewById(R.id.right).performClick(); // 编辑
		e.findViewById(R.id.right).performClick(); // 完成, nothing deleted this time
		waitUntil("bound", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[3,2,1]", backend.find("users", "id", 1).optJSONArray("labels").toString());

		// Outside edit mode a chip opens its tag's topics; chip 0 is now 健身, whose topics are 104
		// and 102.
		mine.getChildAt(0).findViewById(R.id.bt_cb).performClick();
		TagAttentionListActivity t = next(e, TagAttentionListActivity.class);
		waitUntil("topics of 健身", () -> ids(t.getWindow().getDecorView(), 104, 102));
	}

	@org.junit.Test
	public void searchFindsUsersByNameAndOpensTheProfile() {
		View root = feed();
		root.findViewById(R.id.tv_discover).performClick();
		ContactSearchActivity s = fromFeed(root, R.id.more_tv, ContactSearchActivity.class);
		GridView gv = (GridView) s.findViewById(R.id.MainActivityGrid);
		waitUntil("recommended users", () -> gv.getAdapter() != null && gv.getAdapter().getCount() == 1);
		type(s, R.id.search_ev, "游泳");
		s.findViewById(R.id.search_bt).performClick();
		// A search matches user names only, so a tag word with no user of that name gives an empty
		// grid.
		waitUntil("nobody named so", () -> gv.getAdapter().getCount() == 0);
		type(s, R.id.search_ev, "跑步");
		s.findViewById(R.id.search_bt).performClick();
		waitUntil("跑步小王", () -> gv.getAdapter().getCount() == 1);
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.item_iv).performClick();
		PersonalAttentionActivity p = next(s, PersonalAttentionActivity.class);
		waitUntil("her profile", () -> text(p, R.id.per_name_tv).equals("跑步小王"));
	}

	@org.junit.Test
	public void aTappedPictureOpensFullScreenAtItsTopicAndIndex() {
		View root = feed();
		waitUntil("feed", () -> ids(root, 104, 103, 102, 101));
		View two = row(root, 102);
		// Binding another row after 102 checks that 102's picture click still uses 102's own urls
		// and not those of the row bound last.
		row(root, 103); // bound after it, as scrolling does
		two.findViewById(R.id.image2_shu2_iv).performClick();
		ImagePagerActivity pager = next((Activity) root.getContext(), ImagePagerActivity.class);
		Intent i = pager.getIntent();
		assertArrayEquals(new String[] { backend.imageUrl("topic102a"), backend.imageUrl("topic102b") },
				i.getStringArrayExtra("image_urls"));
		// image2_shu2_iv is the second of two pictures, so the pager opens at index 1.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());

		row(root, 103).findViewById(R.id.attention_content_tv).performClick();
		AttentionDetail d = next((Activity) root.getContext(), AttentionDetail.class);
		waitUntil("its three pictures", () -> d.findViewById(R.id.image3_heng_ll).getVisibility() == View.VISIBLE);
		// A different topic bound in the meantime must not change which pictures the detail screen
		// passes on.
		row(root, 102); // a two-picture topic bound meanwhile, as a profile opened from here binds it
		d.findViewById(R.id.image3_heng3_iv).performClick();
		// image3_heng3_iv is the third picture, so the index is 2.
		assertEquals(2, next(d, ImagePagerActivity.class).getIntent().getIntExtra("image_index", -1));
	}

	/** One picture of the albums, seeded into MediaStore. */
	public static class Albums extends ContentProvider {
		/**
		 * Set before the provider is registered; every query row points at this file.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row gives id, path and bucket in that order, so the caller's projection is
			// expected to have exactly three columns; MatrixCursor rejects a row of a different
			// length.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "7", path, "Camera" });
			return c;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes a 30 by 40 PNG, taller than wide, creating any missing parent folders, and returns
	 * its path.
	 */
	private static String picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	/** Taps the add cell, takes a picture with the camera and waits for it in the grid. */
	private void takePhoto(Test t) throws Exception {
		GridView grid = (GridView) t.findViewById(R.id.noScrollgridview);
		// The compose screen reads which view has focus, so the text field is focused as a user's
		// typing would leave it.
		shadowOf(t).setCurrentFocus(t.findViewById(R.id.et_addcontent));
		// The add cell always comes after the picked pictures, so its position equals the number
		// of bitmaps.
		grid.performItemClick(null, Bimp.bmp.size(), 0); // the add cell
		popup().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(t).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture is written to the very path the camera intent asked for in EXTRA_OUTPUT, as
		// a camera app would.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(t).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// One picture plus the add cell makes two grid cells.
		waitUntil("camera picture in the grid", () -> Bimp.max == 1 && grid.getAdapter().getCount() == 2);
	}

	@org.junit.Test
	public void composeBackReturnsToTheFeedAndDropsThePicks() throws Exception {
		Test t = fromFeed(feed(), R.id.Right, Test.class);
		takePhoto(t);
		t.findViewById(R.id.left).performClick();
		next(t, MainActivity.class);
		// Going back clears the paths, the bitmaps and the counter together.
		assertEquals(0, Bimp.drr.size() + Bimp.bmp.size() + Bimp.max);
		Test again = launch(Test.class, null);
		// A new compose screen shows only the add cell.
		assertEquals(1, ((GridView) again.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
	}

	@org.junit.Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postsATopicWithPicturesFromTheCameraAndTheAlbums() throws Exception {
		Albums.path = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "album/a.png"));
		// The album screen queries MediaStore, so registering Albums under its authority makes
		// that query return the single seeded picture.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Albums.class));
		View root = feed();
		MainActivity main = (MainActivity) root.getContext();
		root.findViewById(R.id.Right).performClick();
		// The compose button finishes MainActivity while it starts the compose screen.
		assertTrue(main.isFinishing());
		// Built through a controller so the test can later run the pause, stop and restart steps
		// of returning to it.
		ActivityController<Test> c = Robolectric.buildActivity(Test.class, shadowOf(main).getNextStartedActivity()).setup();
		Test t = c.get();
		GridView grid = (GridView) t.findViewById(R.id.noScrollgridview);
		FlowLayout tags = (FlowLayout) t.findViewById(R.id.layout1);
		waitUntil("tags", () -> tags.getChildCount() > 0);
		t.findViewById(R.id.right).performClick();
		// Validation checks the tag first, then the pictures.
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
		// Child 2 is 健身, whose label id 3 appears in the posted topic.
		tags.getChildAt(2).performClick(); // 健身
		t.findViewById(R.id.right).performClick();
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		type(t, R.id.et_addcontent, "今天练腿");

		takePhoto(t);

		// With one picture picked, position 1 is the add cell.
		grid.performItemClick(null, 1, 1);
		popup().findViewById(R.id.item_popupwindows_Photo).performClick();
		TestPicActivity pic = next(t, TestPicActivity.class);
		GridView albums = (GridView) pic.findViewById(R.id.gridview);
		assertEquals(1, albums.getAdapter().getCount());
		// The same gridview first lists albums and, after a tap, the pictures of that album.
		albums.performItemClick(null, 0, 0);
		GridView pictures = (GridView) pic.findViewById(R.id.gridview);
		pictures.performItemClick(null, 0, 0);
		pic.findViewById(R.id.bt).performClick();
		assertTrue(pic.isFinishing());
		// Coming back to the compose screen is what makes it load the newly picked path into the
		// grid.
		c.pause().stop().restart().start().resume();
		waitUntil("album picture in the grid", () -> Bimp.bmp.size() == 2 && grid.getAdapter().getCount() == 3);
		// The camera picture takes index 0 and the album picture index 1.
		assertEquals(Albums.path, Bimp.drr.get(1));

		grid.performItemClick(null, 0, 0); // the camera picture
		PhotoActivity photo = next(t, PhotoActivity.class);
		assertEquals(2, ((ViewPager) photo.findViewById(R.id.viewpager)).getAdapter().getCount());
		// The pager opens on the tapped camera picture, so deleting removes it and leaves one
		// path.
		photo.findViewById(R.id.photo_bt_del).performClick();
		assertEquals(1, Bimp.drr.size());
		photo.findViewById(R.id.photo_bt_exit).performClick();
		c.pause().stop().restart().start().resume();
		waitUntil("one picture left", () -> grid.getAdapter().getCount() == 2);

		t.findViewById(R.id.right).performClick();
		MainActivity back = next(t, MainActivity.class);
		JSONObject posted = backend.find("topics", "content", "今天练腿");
		assertEquals(3, posted.getInt("lableId"));
		assertEquals(1, posted.getJSONArray("pics").length());
		// The 30 by 40 picture is taller than wide, so the layout type is 1.
		assertEquals(1, posted.getInt("layoutType")); // 竖: the picture is taller than wide
		View feed = back.getSupportFragmentManager().findFragmentByTag(Fragment0.class.getName()).getView();
		// Four seeded topics plus the new one make five, with the new one first.
		waitUntil("the new topic heads the feed", () -> rows(feed) != null && rows(feed).getCount() == 5
				&& ((Attention) rows(feed).getItem(0)).getPicUrls().size() == 1);
		assertEquals(posted.getInt("id"), ((Attention) rows(feed).getItem(0)).getId());
	}

	@org.junit.Test
	public void aRecycledRowHidesTheLikersAndPicturesItsTopicLacks() throws Exception {
		backend.list("topics").put(new JSONObject().put("id", 105).put("userId", 1).put("lableId", 1).put("content", "只有文字")
				.put("addTime", "2016-05-21 08:00:00").put("pics", new JSONArray()).put("likes", new JSONArray()));
		View root = feed();
		waitUntil("feed", () -> ids(root, 105, 104, 103, 102, 101));
		ListView lv = (ListView) root.findViewById(R.id.lv);
		// The row built for 104 is passed back in as convertView, so each bind has to reset views
		// the previous topic had made visible.
		View row = rows(root).getView(1, null, lv); // 104: two likers
		rows(root).getView(2, row, lv); // 103: one liker, three pictures
		assertEquals(View.GONE, row.findViewById(R.id.iv2).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.image3_heng_ll).getVisibility());
		rows(root).getView(0, row, lv); // 105: text only
		assertEquals(View.GONE, row.findViewById(R.id.image3_heng_ll).getVisibility());
	}

	@org.junit.Test
	public void likeWaitsForTheTopicAndAnUnlikeHidesTheAvatarGone() {
		loginAs("13800000001", "123456");
		AttentionDetail none = launch(AttentionDetail.class, new Intent().putExtra("id", 999));
		waitToast("主题不存在");
		none.findViewById(R.id.att_zan_iv).performClick(); // nothing loaded to like
		ListView lv = (ListView) none.findViewById(R.id.lv);
		// Taps on a topic that failed to load must not open any screen.
		lv.performItemClick(lv.getChildAt(0), 0, 0); // the header row, then its author's logo
		none.findViewById(R.id.attention_logo_iv).performClick();
		assertEquals(null, shadowOf(none).getNextStartedActivity());
		AttentionDetail d = launch(AttentionDetail.class, new Intent().putExtra("id", 104));
		waitUntil("two likers", () -> d.findViewById(R.id.iv2).getVisibility() == View.VISIBLE);
		d.findViewById(R.id.att_zan_iv).performClick();
		// With one liker left, the second avatar has to be hidden and not just left stale.
		waitUntil("unliked and reloaded", () -> text(d, R.id.attention_zan_count_tv).equals("1"));
		assertEquals(View.GONE, d.findViewById(R.id.iv2).getVisibility());
	}

	/** Whether the pull-down indicator (the refresh view's first child) is shown. */
	private static boolean pulling(View root) {
		return ((ViewGroup) root.findViewById(R.id.refreshView)).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/** Pulls root's list down (or up), then waits for the failed reload to end the pull. */
	private void pullFails(View root, boolean down) {
		View refresh = root.findViewById(R.id.refreshView);
		// Pulling down shows the header, the refresh view's first child; pulling up shows the
		// footer, the parent of tv2.
		View bar = down ? ((ViewGroup) refresh).getChildAt(0) : (View) refresh.findViewById(R.id.tv2).getParent();
		pull(refresh, down ? 280 : -280);
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitUntil("pull ended", () -> bar.getVisibility() == View.GONE);
	}

	@org.junit.Test
	public void repliesWithoutTheirListSayRequestFailedAndEndThePull() throws Exception {
		// A success reply whose "datas" is missing must be treated as a failure that still ends
		// the pull.
		Backend.Handler broken = call -> Backend.ok("获取成功", new JSONObject()); // no datas
		View feed = feed();
		waitUntil("feed", () -> ids(feed, 104, 103, 102, 101));
		backend.on("app_getAttentionTopicList", call -> Backend.fail("请求失败"));
		backend.on("app_getTopicList", broken);
		backend.on("app_getCommentListByTopic", broken);
		backend.on("app_getAttentionUserList", broken);
		backend.on("app_getMyIntrestLables", broken);
		backend.on("app_getUserInfo", broken);
		backend.on("app_getTopicInfo", broken);
		pullFails(feed, true);
		feed.findViewById(R.id.tv_discover).performClick();
		pullFails(feed, true);
		failedLoad(EditTagActivity.class, null);
		pullFails(failedLoad(TagAttentionListActivity.class, new Intent().putExtra("id", 3)).getWindow().getDecorView(), true);
		PersonalAttentionActivity profile = failedLoad(PersonalAttentionActivity.class, new Intent().putExtra("id", 2));
		// The counts are only set from a read reply, so they stay empty.
		assertEquals("", text(profile, R.id.per_fan_count_tv)); // no counts read
		pullFails(profile.getWindow().getDecorView(), true);
		View topic = failedLoad(AttentionDetail.class, new Intent().putExtra("id", 101)).getWindow().getDecorView();
		pullFails(topic, true);
		((ListView) topic.findViewById(R.id.lv)).scrollListBy(5000); // to the end of the topic
		pullFails(topic, false); // no comment loaded to page from
	}

	@org.junit.Test
	public void pullingUpAnEmptyFeedLoadsFromTheStart() throws Exception {
		// With no topics at all, pulling up has no last item, so loading starts from the beginning
		// instead.
		backend.db.put("topics", new JSONArray());
		View root = feed();
		waitUntil("empty feed", () -> ids(root));
		View bar = (View) root.findViewById(R.id.tv2).getParent();
		pull(root.findViewById(R.id.refreshView), -280);
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitUntil("pull-up ended", () -> bar.getVisibility() == View.GONE);
		root.findViewById(R.id.tv_discover).performClick(); // as empty
		pull(root.findViewById(R.id.refreshView), -280);
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitUntil("discover pull-up ended", () -> bar.getVisibility() == View.GONE);
	}

	@org.junit.Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anUnreadablePickIsDroppedAndTheOthersLoad() throws Exception {
		// Three picks: a path with no file, a three-byte file that cannot decode, and a real
		// picture; only the last survives in both lists.
		Bimp.drr.add(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png").getPath());
		File broken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.png");
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		Bimp.drr.add(broken.getPath());
		Bimp.drr.add(picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "album/b.png")));
		Test t = launch(Test.class, null);
		GridView grid = (GridView) t.findViewById(R.id.noScrollgridview);
		waitUntil("the readable picture in the grid", () -> Bimp.bmp.size() == 1 && grid.getAdapter().getCount() == 2);
		assertEquals(1, Bimp.drr.size());
	}

	/** Makes the first app_addTopic fail; returns the picture ids each post sends. */
	private List<String> failFirstPost() {
		// A thread-safe list, since the handler adds to it while the test polls its size.
		List<String> sent = new CopyOnWriteArrayList<String>();
		backend.on("app_addTopic", call -> {
			sent.add(call.param("picIds"));
			// The first call fails and every later one succeeds with id 900.
			return sent.size() == 1 ? Backend.fail("发帖失败") : Backend.ok("发帖成功", new JSONObject().put("id", 900));
		});
		return sent;
	}

	@org.junit.Test
	public void aFailedPostIsSentAgainWithTheNewUploadOnly() throws Exception {
		List<String> sent = failFirstPost();
		Test t = fromFeed(feed(), R.id.Right, Test.class);
		FlowLayout tags = (FlowLayout) t.findViewById(R.id.layout1);
		waitUntil("tags", () -> tags.getChildCount() > 0);
		tags.getChildAt(2).performClick();
		takePhoto(t);
		t.findViewById(R.id.right).performClick();
		waitToast("发帖失败");
		t.findViewById(R.id.right).performClick();
		waitUntil("posted again", () -> sent.size() == 2);
		// The retry uploads the picture again and sends the new picture ids, not the ids from the
		// failed attempt.
		assertNotEquals(sent.get(0), sent.get(1));
		assertNotNull(backend.image(sent.get(1)));
	}
}
