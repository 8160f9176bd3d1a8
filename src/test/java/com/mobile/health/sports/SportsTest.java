/*
 * Exercises the sports home fragment, the venue page, the booking screen and the pay screen
 * against the backend from AppTest. Tests seed or edit backend records, launch a screen, and wait
 * on rows, toasts and view text. They then read the stored reservations, cards and consumptions.
 * Several tests replace a backend call with a handler that returns an incomplete success or a
 * failure, or stop the backend, to check that screens end their indicators and report the failure
 * instead of moving on. Booking totals are fields × hours × 40.00, and payment draws from the card
 * chosen in the spinner.
 */
package com.mobile.health.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.baidu.activity.MapActivity;
import com.mobile.health.AppTest;
import com.mobile.health.R;
import com.mobile.health.activity.MainActivity;
import com.mobile.health.activity.health.DetailsHtmlActivity;
import com.mobile.health.activity.health.MedicalListActivity;
import com.mobile.health.activity.personal.KaListActivity;
import com.mobile.health.activity.sports.BookingSportActivity;
import com.mobile.health.activity.sports.Fragment1;
import com.mobile.health.activity.sports.PayActivity;
import com.mobile.health.activity.sports.VenueActivity;

import java.lang.reflect.Field;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** The sports tab: home, venue detail, booking and paying with a member card, against the backend. */
public class SportsTest extends AppTest {

	@Test
	public void homeShowsSportsBannerVenuesAndTutorialsByCity() {
		loginAs("13800000001", "123456");
		MainActivity main = next(pastSplash(), MainActivity.class);
		// The home fragment is looked up by a tag equal to its class name.
		Fragment1 f = (Fragment1) main.getSupportFragmentManager().findFragmentByTag(Fragment1.class.getName());
		View root = f.getView();
		ListView lv = (ListView) root.findViewById(R.id.lv);
		View head = lv.getAdapter().getView(0, null, lv); // the header of the list: pager, banner, tabs
		ViewPager sports = (ViewPager) head.findViewById(R.id.vp_sports);
		// Venues and the sports pager are polled together, since either may arrive last.
		waitUntil("venues of 济南", () -> rows(root).getCount() == 10 && sports.getAdapter() != null);
		assertEquals(2, sports.getAdapter().getCount()); // 9 sports in pages of 8
		// One dot view per page of the sports pager.
		assertEquals(2, ((LinearLayout) head.findViewById(R.id.ll_dotView1)).getChildCount());
		ViewPager banner = (ViewPager) head.findViewById(R.id.vp_banner);
		waitUntil("banners", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);

		View refresh = root.findViewById(R.id.refreshView);
		// Scrolls to the end before the pull-up; the second page brings the list to 10 + 2 = 12
		// venues.
		lv.setSelection(lv.getCount() - 1);
		idle();
		pull(refresh, -300);
		waitUntil("second page of venues", () -> rows(root).getCount() == 12);
		// A pull-down at the top reloads the first page in place, back to 10.
		lv.setSelection(0);
		idle();
		pull(refresh, 300);
		waitUntil("first page again", () -> rows(root).getCount() == 10);

		((TextView) head.findViewById(R.id.tv2)).performClick();
		// tv2 switches the list to tutorials, shown two per row: three rows.
		waitUntil("tutorials in pairs", () -> rows(root).getCount() == 3);
		Button left = (Button) root.findViewById(R.id.left);
		// The left button shows the current city and opens the city grid.
		left.performClick();
		GridView cities = (GridView) root.findViewById(R.id.gv_city);
		waitUntil("cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() == 3);
		// Picks the city at position 1 with id 1. A null view is passed to the grid.
		cities.performItemClick(null, 1, 1);
		// That city has a single sport, so the pager has one page and no dot views are added.
		waitUntil("sports of 青岛", () -> sports.getAdapter().getCount() == 1);
		assertEquals("青岛", left.getText().toString());
		assertEquals(0, ((LinearLayout) head.findViewById(R.id.ll_dotView1)).getChildCount());
		assertEquals(3, rows(root).getCount()); // still the tutorials
		waitUntil("sport page laid out", () -> sports.getChildCount() > 0);
		GridView page0 = (GridView) sports.getChildAt(0);
		page0.getAdapter().getView(0, null, page0).performClick();
		// A sport cell starts the medical list and passes areaId, area and sportType as string
		// extras.
		Intent list = started(main, MedicalListActivity.class);
		assertEquals("2 青岛 301", list.getStringExtra("areaId") + " " + list.getStringExtra("area") + " " + list.getStringExtra("sportType"));
		((TextView) head.findViewById(R.id.tv1)).performClick();
		// tv1 switches back to venues, now those of the city just chosen.
		waitUntil("the venues of 青岛", () -> rows(root).getCount() == 2);

		waitUntil("banner pages laid out", () -> banner.getChildCount() > 0);
		banner.getChildAt(0).performClick();
		DetailsHtmlActivity page = next(main, DetailsHtmlActivity.class);
		// A banner page opens the detail screen with a data: URL instead of a remote page.
		assertTrue(page.getIntent().getStringExtra("url").startsWith("data:text/html"));
		rows(root).getView(0, null, null).performClick();
		VenueActivity venue = next(main, VenueActivity.class);
		// A venue row passes its id to VenueActivity as a string.
		assertEquals("13", venue.getIntent().getStringExtra("venueId"));
	}

	@Test
	public void venueShowsProductsDatesAndPagedComments() {
		// The expected total is read from the seeded backend, so the test follows however many
		// comments product 1 has.
		int comments = backend.filter("reserveComments", "productId", 1).size();
		VenueActivity venue = launch(VenueActivity.class, new Intent().putExtra("venueId", "1"));
		TextView count = (TextView) venue.findViewById(R.id.tv_count);
		waitUntil("product 1 comments", () -> count.getText().toString().equals("评论（" + comments + "）"));
		assertEquals("泉城羽毛球馆", ((TextView) venue.findViewById(R.id.tv_name)).getText().toString());
		// The first page shows ten comments. Calling onFooterRefresh directly loads the rest.
		assertEquals(10, rows(venue).getCount());
		venue.onFooterRefresh(null);
		waitUntil("the older comments", () -> rows(venue).getCount() == comments);

		venue.findViewById(R.id.tv_phone).performClick();
		Intent call = shadowOf(venue).getNextStartedActivity();
		// The phone number starts ACTION_CALL with a tel: URI.
		assertEquals(Intent.ACTION_CALL + " tel:0531-88000001", call.getAction() + " " + call.getData());
		venue.findViewById(R.id.ll_details2).performClick();
		assertTrue(next(venue, DetailsHtmlActivity.class).getIntent().getStringExtra("url").contains("%E6%B3%89%E5%9F%8E"));
		venue.findViewById(R.id.tv_address).performClick();
		// The map screen gets the coordinates as one comma-joined string.
		assertEquals("117.02,36.67", next(venue, MapActivity.class).getIntent().getStringExtra("coordinates"));

		GridView dates = (GridView) ((LinearLayout) venue.findViewById(R.id.ll_date)).getChildAt(0);
		// The date grid offers seven dates.
		assertEquals(7, dates.getAdapter().getCount());
		dates.getAdapter().getView(0, null, dates).performClick();
		BookingSportActivity booking = next(venue, BookingSportActivity.class);
		assertEquals("1", booking.getIntent().getStringExtra("productId"));
		// The first date cell passes tomorrow, in the same format as tomorrow(), along with the
		// product id.
		assertEquals(tomorrow(), booking.getIntent().getStringExtra("wholeDate"));

		GridView products = (GridView) ((LinearLayout) venue.findViewById(R.id.ll_product)).getChildAt(0);
		products.getAdapter().getView(1, null, products).performClick();
		// Choosing the second product reloads the comments for that product, which has none.
		waitUntil("product 2 has no comments", () -> count.getText().toString().equals("评论（0）"));
	}

	@Test
	public void bookingWithoutACardLeadsToTheCardScreen() {
		loginAs("13800000002", "654321");
		BookingSportActivity booking = launch(BookingSportActivity.class,
				new Intent().putExtra("productId", "1").putExtra("wholeDate", tomorrow()));
		waitUntil("product detail", () -> ((TextView) booking.findViewById(R.id.tv_name)).getText().length() > 0);
		booking.findViewById(R.id.bt_order1).performClick();
		// User 2 has no card, so ordering shows the bind prompt instead of placing an order.
		waitUntil("bind prompt", () -> booking.findViewById(R.id.rl).getVisibility() == View.VISIBLE);
		booking.findViewById(R.id.bt_bind).performClick();
		next(booking, KaListActivity.class);
	}

	@Test
	public void bookAndPayWithTheCardPasswordAndBalance() throws Exception {
		loginAs("13800000001", "123456");
		BookingSportActivity booking = launch(BookingSportActivity.class,
				new Intent().putExtra("productId", "1").putExtra("wholeDate", tomorrow()));
		TextView time = (TextView) booking.findViewById(R.id.tv_time);
		TextView total = (TextView) booking.findViewById(R.id.tv_totalMoney);
		// The time text is the date followed directly by the first hour, 09:00, with nothing
		// between them.
		waitUntil("first hour of the date", () -> time.getText().toString().equals(tomorrow() + "09:00"));
		// One field for one hour costs 40.00.
		assertEquals("40.00", total.getText().toString());
		booking.findViewById(R.id.bt_field_big).performClick();
		waitUntil("2 fields × 1 hour", () -> total.getText().toString().equals("80.00"));
		booking.findViewById(R.id.bt_hours_big).performClick();
		waitUntil("2 fields × 2 hours", () -> total.getText().toString().equals("160.00"));
		assertEquals("2", ((EditText) booking.findViewById(R.id.et_hours)).getText().toString());

		time.performClick();
		((WheelView) popup().findViewById(R.id.id_city)).setCurrentItem(1);
		popup().findViewById(R.id.queding).performClick();
		assertEquals(tomorrow() + "10:00", time.getText().toString());

		booking.findViewById(R.id.bt_order1).performClick();
		// peekNextStartedActivity waits without consuming the intent, so next can still take it.
		waitUntil("order placed", () -> shadowOf(booking).peekNextStartedActivity() != null);
		PayActivity pay = next(booking, PayActivity.class);
		String order = pay.getIntent().getStringExtra("orderNumber");
		assertEquals("￥160.00", ((TextView) pay.findViewById(R.id.tv_totalMoney)).getText().toString());
		Spinner spinner = (Spinner) pay.findViewById(R.id.spinner);
		// The spinner must list every card of user 1.
		waitUntil("the user's cards", () -> spinner.getAdapter() != null
				&& spinner.getAdapter().getCount() == backend.filter("cards", "userId", 1).size());

		EditText pwd = (EditText) pay.findViewById(R.id.et_pwd);
		pwd.setText("000000");
		pay.findViewById(R.id.bt_confirm).performClick();
		waitToast("会员卡密码错误");
		spinner.setSelection(card(spinner, "6225880087654321"));
		pwd.setText("888888");
		pay.findViewById(R.id.bt_confirm).performClick();
		// The right password for the second card is accepted, but its balance is below 160.00. The
		// order stays in state 0.
		waitToast("会员卡余额不足");
		JSONObject reservation = backend.find("reservations", "orderNumber", order);
		assertEquals(0, reservation.getInt("orderState"));

		spinner.setSelection(card(spinner, "6225880012345678"));
		pwd.setText("123456");
		pay.findViewById(R.id.bt_confirm).performClick();
		waitUntil("paid", () -> pay.isFinishing());
		assertTrue(booking.isFinishing());
		assertEquals(6, reservation.getInt("orderState"));
		assertEquals(tomorrow() + "10:00", reservation.getString("consumeTime"));
		// The first card pays: 340 + 160 = 500 was its balance before. The refused card stays at
		// 20, and exactly one consumption is recorded for the order.
		assertEquals(340.0, backend.find("cards", "number", "6225880012345678").getDouble("balance"), 0.001);
		assertEquals(20.0, backend.find("cards", "number", "6225880087654321").getDouble("balance"), 0.001);
		assertEquals(1, backend.filter("consumptions", "orderNumber", order).size());
	}

	@Test
	public void bookingWithoutDatesOrHoursAndWithBadReplies() throws Exception {
		loginAs("13800000001", "123456");
		backend.find("products", "id", 2).remove("hours"); // no timetable: dates without hours
		BookingSportActivity noHours = launch(BookingSportActivity.class,
				new Intent().putExtra("productId", "2").putExtra("wholeDate", tomorrow()));
		TextView time = (TextView) noHours.findViewById(R.id.tv_time);
		// With no hours, the time text is the date alone.
		waitUntil("the date alone", () -> time.getText().toString().equals(tomorrow()));
		time.performClick();
		((WheelView) popup().findViewById(R.id.id_province)).setCurrentItem(1);
		popup().findViewById(R.id.queding).performClick();
		String second = time.getText().toString(); // the next date, with no hour
		assertTrue(second, second.matches("\\d{4}-\\d\\d-\\d\\d") && !second.equals(tomorrow()));
		// app_reserve answers success without order data, so the screen reports a failure and
		// starts no pay screen.
		backend.on("app_reserve", call -> Backend.ok("预约成功，请支付", new JSONObject()));
		noHours.findViewById(R.id.bt_order1).performClick();
		waitToast("请求失败");
		assertNull(shadowOf(noHours).getNextStartedActivity());

		backend.find("products", "id", 1).put("fields", 0); // every hour taken: no date
		BookingSportActivity full = launch(BookingSportActivity.class,
				new Intent().putExtra("productId", "1").putExtra("wholeDate", tomorrow()));
		waitUntil("product detail", () -> text(full, R.id.tv_name).length() > 0);
		// With no free hour on any date, the time stays empty, and clicking it must still return
		// normally.
		assertEquals("", text(full, R.id.tv_time));
		full.findViewById(R.id.tv_time).performClick();

		freshToasts();
		// A detail holding only an id fails the load. The clicks after that must return normally
		// on a screen without data.
		backend.on("app_getProductDetail", call -> Backend.ok("获取成功", new JSONObject().put("id", 1)));
		BookingSportActivity bad = launch(BookingSportActivity.class,
				new Intent().putExtra("productId", "1").putExtra("wholeDate", tomorrow()));
		waitToast("请求失败");
		bad.findViewById(R.id.tv_time).performClick();
		bad.findViewById(R.id.bt_field_big).performClick();
		bad.findViewById(R.id.bt_field_little).performClick();
	}

	@Test
	public void venueWithoutDetailOrProductsAndAFailedCommentPage() throws Exception {
		VenueActivity missing = launch(VenueActivity.class, new Intent().putExtra("venueId", "99"));
		// Venue 99 does not exist, and a later click on the address starts nothing.
		waitToast("商家不存在");
		missing.findViewById(R.id.tv_address).performClick();
		assertNull(shadowOf(missing).getNextStartedActivity());

		// Moving both products to merchant 2 leaves venue 1 with no products, so no comments are
		// listed.
		backend.find("products", "id", 1).put("merchantId", 2);
		backend.find("products", "id", 2).put("merchantId", 2);
		VenueActivity empty = launch(VenueActivity.class, new Intent().putExtra("venueId", "1"));
		waitUntil("venue without products", () -> text(empty, R.id.tv_name).equals("泉城羽毛球馆"));
		assertEquals(0, rows(empty).getCount());

		VenueActivity venue = launch(VenueActivity.class, new Intent().putExtra("venueId", "2"));
		waitUntil("first comments", () -> rows(venue).getCount() > 0);
		// From here on, comment pages fail.
		backend.on("app_getReserveCommentList", call -> Backend.fail("服务器繁忙"));
		ListView lv = (ListView) venue.findViewById(R.id.lv);
		lv.setSelection(lv.getCount() - 1);
		idle();
		ViewGroup refresh = (ViewGroup) venue.findViewById(R.id.refreshView);
		pull(refresh, -300);
		// The footer is the refresh view's last child. It shows during the pull and is gone once
		// the failure toast has appeared.
		View footer = refresh.getChildAt(refresh.getChildCount() - 1);
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitToast("服务器繁忙");
		assertEquals(View.GONE, footer.getVisibility());

		backend.on("app_getMerchantDetail", call -> Backend.ok("获取成功", new JSONObject().put("id", 1)));
		failedLoad(VenueActivity.class, new Intent().putExtra("venueId", "1"));
	}

	@Test
	public void homeWithoutBannersEndsItsRefreshesWhenRequestsFailAndStopsItsTimerAtDestroy() throws Exception {
		loginAs("13800000001", "123456");
		// An empty datas array gives the banner pager zero pages.
		backend.on("app_getBannerList", call -> Backend.ok("获取成功", new JSONObject().put("datas", new JSONArray())));
		// setup() takes MainActivity through create, start and resume, with iflogin set to 1.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("iflogin", "1")).setup();
		Fragment1 f = (Fragment1) c.get().getSupportFragmentManager().findFragmentByTag(Fragment1.class.getName());
		View root = f.getView();
		waitUntil("venues of 济南", () -> rows(root).getCount() == 10);
		ViewGroup refresh = (ViewGroup) root.findViewById(R.id.refreshView);
		ListView lv = (ListView) root.findViewById(R.id.lv);
		ViewPager pager = (ViewPager) lv.getAdapter().getView(0, null, lv).findViewById(R.id.vp_banner);
		waitUntil("no banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 0);
		// The fragment's private handler is read by reflection so that a timer tick can be sent
		// while there are no banners to turn to.
		Field field = Fragment1.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler banner = (Handler) field.get(f);
		banner.sendEmptyMessage(1); // the timer's tick, with no banner to turn to
		idle();
		backend.stop();
		pull(refresh, 300);
		// Child 0 is the header. It shows during the pull and must hide after the failed request.
		assertEquals(View.VISIBLE, refresh.getChildAt(0).getVisibility());
		waitUntil("pull-down ended", () -> refresh.getChildAt(0).getVisibility() == View.GONE);
		waitToast("请求失败");
		lv.setSelection(lv.getCount() - 1);
		idle();
		pull(refresh, -300);
		View footer = refresh.getChildAt(refresh.getChildCount() - 1);
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitUntil("pull-up ended", () -> footer.getVisibility() == View.GONE);

		c.pause().stop().destroy();
		// After destroy, the queued tick is removed. Once a full period has passed, no new message
		// 1 may have been posted.
		banner.removeMessages(1);
		Thread.sleep(5500); // the banner timer ticks every 5 s
		assertFalse(banner.hasMessages(1));
	}

	@Test
	public void payScreenTellsAFailedRequest() throws Exception {
		loginAs("13800000001", "123456");
		Intent order = new Intent().putExtra("orderNumber", "YD1").putExtra("totalMoney", "40.00");
		PayActivity pay = launch(PayActivity.class, order);
		Spinner spinner = (Spinner) pay.findViewById(R.id.spinner);
		waitUntil("the user's cards", () -> spinner.getAdapter() != null);
		backend.on("app_queryCardInfo", call -> Backend.ok("获取成功", new JSONObject()));
		// A card query that answers an empty object makes a second launch fail.
		failedLoad(PayActivity.class, order); // the card list is no list

		freshToasts();
		backend.stop();
		type(pay, R.id.et_pwd, "123456");
		pay.findViewById(R.id.bt_confirm).performClick();
		waitToast("请求失败");
		// With the backend stopped, confirming fails and the pay screen stays open.
		assertFalse(pay.isFinishing());
	}
}
