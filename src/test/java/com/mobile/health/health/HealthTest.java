/*
 * Tests the health tab under Robolectric against the Backend fake: the home page, guide lists,
 * institution lists and details, check-up, escort and doctor bookings paid by card, and contacts.
 * Helpers open booking screens for tomorrow and wait for the contacts spinner, whose adapter is
 * set after the other loads. Many tests redirect a backend endpoint with backend.on to a failure
 * or a success reply missing its data, then check for a toast, a screen that stays open, or a pull
 * indicator that goes away. An order is found in reservations by the order number the booking
 * screen passes to PayActivity.
 */
package com.mobile.health.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.health.AppTest;
import com.mobile.health.R;
import com.mobile.health.activity.health.ContactsAddActivity;
import com.mobile.health.activity.health.ContactsListActivity;
import com.mobile.health.activity.health.CourseListActivity;
import com.mobile.health.activity.health.DetailsHtmlActivity;
import com.mobile.health.activity.health.DoctorDetails;
import com.mobile.health.activity.health.DoctorListActivity;
import com.mobile.health.activity.health.Fragment2;
import com.mobile.health.activity.health.JYPZActivity;
import com.mobile.health.activity.health.KeshiActivity;
import com.mobile.health.activity.health.MedicalListActivity;
import com.mobile.health.activity.health.TJSCActivity;
import com.mobile.health.activity.health.VenueActivity;
import com.mobile.health.activity.health.YYGHActivity;
import com.mobile.health.activity.sports.BookingSportActivity;
import com.mobile.health.activity.sports.PayActivity;
import com.mobile.health.bean.Doctor;
import com.mobile.health.bean.Product;
import com.mobile.health.view.SlideViewForSport;

import kankan.wheel.widget.WheelView;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The health tab: home, guides, institutions, check-up and doctor bookings paid with a card, contacts. */
public class HealthTest extends AppTest {

	/** The date cells of the institution's product shown, after it loaded. */
	private GridView dates(VenueActivity venue) {
		LinearLayout ll = (LinearLayout) venue.findViewById(R.id.ll_date);
		// ll_date gets a single child, the dates grid, only once the product's dates have loaded.
		waitUntil("dates of the product", () -> ll.getChildCount() == 1);
		return (GridView) ll.getChildAt(0);
	}

	/** A booking screen of that product for tomorrow, once its loads ended (the contacts load last). */
	private <T extends Activity> T booking(Class<T> cls, String productId) {
		// The product type extra is always "12", whichever screen class is launched.
		T a = launch(cls, new Intent().putExtra("productId", productId).putExtra("productType", "12")
				.putExtra("wholeDate", tomorrow()));
		// The spinner's adapter is set last, so its presence means the detail load has ended too.
		waitUntil("contacts", () -> ((Spinner) a.findViewById(R.id.spinner3)).getAdapter() != null);
		return a;
	}

	/** The expert consultation of 济南市第一人民医院, as its screens pass it on. */
	private static Product consultation() {
		// Only id, type and merchant id are set; the booking screens read nothing more from it.
		Product p = new Product();
		p.setId("2011");
		p.setType("11");
		p.setMerchantId("201");
		return p;
	}

	/** The doctor appointment with 赵强 for tomorrow, once its loads ended. */
	private YYGHActivity doctorBooking() {
		Doctor d = new Doctor();
		d.setDoctorId("303");
		YYGHActivity a = launch(YYGHActivity.class, new Intent().putExtra("product", consultation()).putExtra("doctor", d)
				.putExtra("keshi", "外科").putExtra("wholeDate", tomorrow()));
		waitUntil("contacts", () -> ((Spinner) a.findViewById(R.id.spinner3)).getAdapter() != null);
		return a;
	}

	/** Taps the time and 预约 on a booking screen with nothing to book: no order, the screen stays. */
	private void bookNothing(Activity a) {
		a.findViewById(R.id.tv_time).performClick();
		a.findViewById(R.id.bt_booking).performClick();
		// settle lets any pending request or toast finish before checking that nothing was
		// started.
		settle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	/** Pulls the screen's list down (or up, at its end) while its endpoint fails: the indicator shows, then goes. */
	private void pullFails(Activity a, String endpoint, boolean down) {
		// The override stays in place for the rest of the test.
		backend.on(endpoint, call -> Backend.fail("服务器繁忙"));
		// Earlier toasts are cleared so waitToast can only match the one from this pull.
		freshToasts();
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// The list is moved to the end being pulled, since a pull only counts at the top or at the
		// last row; idle lays it out first.
		lv.setSelection(down ? 0 : lv.getCount() - 1);
		idle();
		pull(a.findViewById(R.id.refreshView), down ? 300 : -300);
		// The indicator is visible before the reply arrives and has to be gone once the failure
		// toast shows.
		assertTrue(down ? headerShown(a) : footerShown(a));
		waitToast("服务器繁忙");
		assertFalse(down ? headerShown(a) : footerShown(a));
	}

	@Test
	public void homeShowsCategoriesBannersAndGuideLabels() throws Exception {
		View root = tab("13800000001", "123456", R.id.radiobutton1, Fragment2.class);
		Fragment2 f = (Fragment2) main.getSupportFragmentManager().findFragmentByTag(Fragment2.class.getName());
		ViewPager types = (ViewPager) root.findViewById(R.id.vp_sports);
		ViewPager banner = (ViewPager) root.findViewById(R.id.vp_banner);
		// Two labels, plus both pagers having adapters, means all three home loads have ended.
		waitUntil("health home", () -> rows(root).getCount() == 2 && types.getAdapter() != null
				&& banner.getAdapter() != null);
		assertEquals("医疗", text(root, R.id.tv_title));
		assertEquals(1, types.getAdapter().getCount());
		assertEquals(2, banner.getAdapter().getCount());

		backend.list("courseLabels").put(new JSONObject().put("id", 99).put("name", "睡眠").put("icon", "lable99")
				.put("contentType", 1));
		// Calls the refresh callback directly instead of simulating a drag.
		f.onHeaderRefresh((SlideViewForSport) root.findViewById(R.id.refreshView));
		waitUntil("pull-down reloads the labels", () -> rows(root).getCount() == 3);

		// ll_right of label row 0 opens the guides of label 7.
		rows(root).getView(0, null, null).findViewById(R.id.ll_right).performClick();
		assertEquals("7", next(main, CourseListActivity.class).getIntent().getStringExtra("lableId"));
		waitUntil("category pages laid out", () -> types.getChildCount() > 0);
		GridView grid = (GridView) types.getChildAt(0);
		// Category cells carry their type and the area: cell 0 leads to the institution list with
		// type 11, while cell 2 (type 21) goes straight to an institution detail.
		grid.getAdapter().getView(0, null, grid).performClick();
		MedicalListActivity list = next(main, MedicalListActivity.class);
		assertEquals("11", list.getIntent().getStringExtra("sportType"));
		assertEquals("1", list.getIntent().getStringExtra("areaId"));
		grid.getAdapter().getView(2, null, grid).performClick();
		assertEquals("21", next(main, VenueActivity.class).getIntent().getStringExtra("sportType"));

		root.findViewById(R.id.left).performClick();
		GridView cities = (GridView) root.findViewById(R.id.gv_city);
		waitUntil("cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() == 3);
		// City 1 reloads the categories for 青岛, which has none, and shows its name on the left
		// button.
		cities.performItemClick(null, 1, 1);
		waitUntil("no health categories in 青岛", () -> types.getChildCount() > 0
				&& ((GridView) types.getChildAt(0)).getAdapter().getCount() == 0);
		assertEquals("青岛", text(root, R.id.left));
	}

	@Test
	public void guidesOfALabelArePagedAndOpen() {
		CourseListActivity list = launch(CourseListActivity.class, new Intent().putExtra("lableId", "6"));
		View root = list.getWindow().getDecorView();
		waitUntil("first page", () -> rows(root).getCount() == 10);
		// The first page has ten guides; the footer load appends the two older ones, giving
		// twelve.
		list.onFooterRefresh(null);
		waitUntil("the older guides", () -> rows(root).getCount() == 12);
		rows(root).getView(11, null, null).performClick();
		// The guide body is passed as an inline data: HTML url rather than a web address.
		assertTrue(next(list, DetailsHtmlActivity.class).getIntent().getStringExtra("url").startsWith("data:text/html"));
	}

	@Test
	public void institutionsFilteredByAreaAndCategory() {
		MedicalListActivity list = launch(MedicalListActivity.class, new Intent().putExtra("areaId", "1")
				.putExtra("area", "济南").putExtra("sportType", "11").putExtra("sportName", "预约挂号"));
		View root = list.getWindow().getDecorView();
		waitUntil("hospitals of 济南", () -> rows(root).getCount() == 2);
		list.findViewById(R.id.tv_title).performClick();
		GridView areas = (GridView) list.findViewById(R.id.gv_area), kinds = (GridView) list.findViewById(R.id.gv_medical);
		waitUntil("filters", () -> areas.getAdapter() != null && kinds.getAdapter() != null);
		// The area filter lists the city itself plus its districts.
		assertEquals(4, areas.getAdapter().getCount()); // 济南 and its districts
		assertEquals("预约挂号", text(list, R.id.tv_medical));
		areas.getAdapter().getView(1, null, areas).performClick();
		kinds.getAdapter().getView(2, null, kinds).performClick();
		// Each area cell stores its id as the tag of tv_area; cell 1 is id 101.
		assertEquals("101", list.findViewById(R.id.tv_area).getTag());
		// Filters only apply on this button, which also sets the title to the chosen kind.
		list.findViewById(R.id.bt).performClick();
		waitUntil("check-up centres of 历下区", () -> rows(root).getCount() == 1);
		assertEquals("体检套餐", text(list, R.id.tv_title));
		rows(root).getView(0, null, null).performClick();
		assertEquals("203", next(list, VenueActivity.class).getIntent().getStringExtra("venueId"));
	}

	@Test
	public void institutionDetailLeadsToTheBookingOfItsProductType() {
		VenueActivity venue = launch(VenueActivity.class, new Intent().putExtra("venueId", "201"));
		GridView dates = dates(venue);
		assertEquals("济南市第一人民医院", text(venue, R.id.tv_name));
		assertEquals("机构简介", text(venue, R.id.tv_jianjie));
		// Seven date cells; cell 0 is tomorrow.
		assertEquals(7, dates.getAdapter().getCount());
		dates.getAdapter().getView(0, null, dates).performClick();
		KeshiActivity keshi = next(venue, KeshiActivity.class);
		assertEquals(tomorrow(), keshi.getIntent().getStringExtra("selectDate"));

		GridView products = (GridView) ((LinearLayout) venue.findViewById(R.id.ll_product)).getChildAt(0);
		products.getAdapter().getView(1, null, products).performClick();
		// Choosing another product replaces the dates grid, so the test waits for a different
		// child before reading it.
		waitUntil("dates of 就医陪诊", () -> ((LinearLayout) venue.findViewById(R.id.ll_date)).getChildAt(0) != dates);
		GridView dates2 = dates(venue);
		dates2.getAdapter().getView(1, null, dates2).performClick();
		assertEquals("2012", next(venue, JYPZActivity.class).getIntent().getStringExtra("productId"));

		// Opened by type alone, the screen shows the first institution of that type.
		VenueActivity byType = launch(VenueActivity.class, new Intent().putExtra("sportType", "21"));
		waitUntil("the check-up centre", () -> text(byType, R.id.tv_name).equals("泉城健康体检中心"));
		GridView dates3 = dates(byType);
		dates3.getAdapter().getView(0, null, dates3).performClick();
		assertEquals("21", next(byType, TJSCActivity.class).getIntent().getStringExtra("productType"));
		// An institution id from the sports side leads to the sports booking screen.
		VenueActivity sports = launch(VenueActivity.class, new Intent().putExtra("venueId", "1")); // from a sports icon
		GridView dates4 = dates(sports);
		dates4.getAdapter().getView(0, null, dates4).performClick();
		assertEquals("1", next(sports, BookingSportActivity.class).getIntent().getStringExtra("productId"));

		VenueActivity none = launch(VenueActivity.class, new Intent().putExtra("sportType", "99"));
		// A type with no product shows a dialog, and its button finishes the screen.
		waitUntil("nothing of that type", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂无此商品！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(none.isFinishing());
	}

	@Test
	public void bookCheckUpAndEscortWithAContact() throws Exception {
		loginAs("13800000001", "123456");
		ActivityController<TJSCActivity> controller = Robolectric.buildActivity(TJSCActivity.class, new Intent()
				.putExtra("productId", "2031").putExtra("productType", "21").putExtra("wholeDate", tomorrow())).setup();
		TJSCActivity tjsc = controller.get();
		Spinner contacts = (Spinner) tjsc.findViewById(R.id.spinner3);
		// The time is tomorrow plus the product's opening hour with no space, unlike the doctor
		// slot text.
		waitUntil("detail and contacts", () -> text(tjsc, R.id.tv_time).equals(tomorrow() + "07:30")
				&& contacts.getAdapter() != null);
		assertEquals("199.00", text(tjsc, R.id.tv_totalMoney));
		backend.list("contacts").put(new JSONObject().put("id", 502).put("userId", 1).put("name", "张母")
				.put("persId", "").put("phone", "13900000003").put("address", ""));
		// Pause and resume stand for coming back from the contacts screen and make the spinner
		// reload with the added contact.
		controller.pause().resume(); // back from the contacts screen
		waitUntil("the added contact offered", () -> contacts.getAdapter().getCount() == 2);
		tjsc.findViewById(R.id.bt_booking).performClick();
		PayActivity pay = next(tjsc, PayActivity.class);
		JSONObject order = backend.find("reservations", "orderNumber", pay.getIntent().getStringExtra("orderNumber"));
		// The contact preselected is the first one, 501, not the newly added 502.
		assertEquals("501", order.getString("contactId"));
		assertEquals(tomorrow() + "07:30", order.getString("consumeTime"));

		JYPZActivity jypz = launch(JYPZActivity.class, new Intent().putExtra("productId", "2012")
				.putExtra("productType", "12").putExtra("wholeDate", tomorrow()));
		Spinner contacts2 = (Spinner) jypz.findViewById(R.id.spinner3);
		waitUntil("detail and contacts", () -> text(jypz, R.id.tv_merchantName).equals("济南市第一人民医院")
				&& contacts2.getAdapter() != null);
		type(jypz, R.id.et_keshi, "骨科");
		jypz.findViewById(R.id.bt_booking).performClick();
		order = backend.find("reservations", "orderNumber", next(jypz, PayActivity.class).getIntent().getStringExtra("orderNumber"));
		assertEquals("骨科", order.getString("keshi"));
		assertEquals("12", order.getString("productType"));
	}

	@Test
	public void doctorAppointmentBooksTheSlotShownAndIsPaid() throws Exception {
		loginAs("13800000001", "123456");
		VenueActivity venue = launch(VenueActivity.class, new Intent().putExtra("venueId", "201"));
		GridView dates = dates(venue);
		dates.getAdapter().getView(0, null, dates).performClick();
		KeshiActivity keshi = next(venue, KeshiActivity.class);
		ListView departments = (ListView) keshi.findViewById(R.id.country_lvcountry);
		// The filter field narrows the three departments to the one containing "外".
		waitUntil("departments", () -> departments.getAdapter().getCount() == 3);
		type(keshi, R.id.filter_edit, "外");
		waitUntil("filtered", () -> departments.getAdapter().getCount() == 1);
		departments.performItemClick(null, 0, 0);
		DoctorListActivity doctors = next(keshi, DoctorListActivity.class);
		assertEquals("外科", doctors.getIntent().getStringExtra("keshi"));
		View root = doctors.getWindow().getDecorView();
		waitUntil("the surgeon", () -> rows(root).getCount() == 1);
		// The doctor list has one page; a footer load must not append it again.
		doctors.onFooterRefresh(null);
		settle();
		assertEquals(1, rows(root).getCount()); // no second page: the first is not repeated

		View row = rows(root).getView(0, null, null);
		row.performClick();
		DoctorDetails details = next(doctors, DoctorDetails.class);
		assertEquals("赵强", text(details, R.id.tv_name));
		ImageView photo = (ImageView) details.findViewById(R.id.iv);
		waitUntil("the doctor's photo", () -> photo.getDrawable() != null);

		row.findViewById(R.id.bt).performClick();
		YYGHActivity yygh = next(doctors, YYGHActivity.class);
		// A second booking screen with the same intent, loaded before the slot is taken, for the
		// conflict check below.
		YYGHActivity other = launch(YYGHActivity.class, yygh.getIntent());
		TextView time = (TextView) yygh.findViewById(R.id.tv_time);
		waitUntil("first slot of the day", () -> time.getText().toString().startsWith(tomorrow())
				&& time.getText().toString().endsWith(" 08:00-09:00"));
		waitUntil("contacts", () -> ((Spinner) yygh.findViewById(R.id.spinner3)).getAdapter() != null
				&& ((Spinner) other.findViewById(R.id.spinner3)).getAdapter() != null
				&& text(other, R.id.tv_time).endsWith("08:00-09:00"));
		time.performClick();
		View popup = popup();
		((WheelView) popup.findViewById(R.id.id_city)).setCurrentItem(1);
		popup.findViewById(R.id.queding).performClick();
		assertTrue(time.getText().toString().endsWith("09:00-10:00"));
		time.performClick();
		popup = popup();
		((WheelView) popup.findViewById(R.id.id_city)).setCurrentItem(2);
		popup.findViewById(R.id.quxiao).performClick();

		yygh.findViewById(R.id.bt_booking).performClick();
		PayActivity pay = next(yygh, PayActivity.class);
		JSONObject order = backend.find("reservations", "orderNumber", pay.getIntent().getStringExtra("orderNumber"));
		// The schedule id is doctor id, date and slot index joined by dashes, so slot 1 gives
		// 303-date-1.
		assertEquals("303-" + tomorrow() + "-1", order.getString("scheId"));
		assertEquals(tomorrow() + " 09:00-10:00", order.getString("scheTime"));
		assertEquals("外科", order.getString("keshi"));
		assertEquals("20.00", order.getString("totalMoney"));

		// The booking made above has filled this slot, so booking it again from the older screen
		// is refused.
		other.findViewById(R.id.tv_time).performClick(); // the same slot, from a page loaded before it was taken
		popup = popup();
		((WheelView) popup.findViewById(R.id.id_city)).setCurrentItem(1);
		popup.findViewById(R.id.queding).performClick();
		other.findViewById(R.id.bt_booking).performClick();
		waitToast("该时段已约满，请重新选择");
		Spinner cards = (Spinner) pay.findViewById(R.id.spinner);
		waitUntil("cards", () -> cards.getAdapter() != null);
		cards.setSelection(card(cards, "6225880012345678"));
		type(pay, R.id.et_pwd, "123456");
		pay.findViewById(R.id.bt_confirm).performClick();
		waitUntil("paid", () -> pay.isFinishing());
		// Paying moves the order to state 6.
		assertEquals(6, order.getInt("orderState"));
		// A successful payment closes the booking screens that led to it.
		assertTrue(keshi.isFinishing() && doctors.isFinishing() && other.isFinishing()); // the booking screens shown last
		// The card balance after the 20.00 charge.
		assertEquals(480.0, backend.find("cards", "number", "6225880012345678").getDouble("balance"), 0.001);
	}

	@Test
	public void contactsAddEditDelete() throws Exception {
		loginAs("13800000001", "123456");
		ActivityController<ContactsListActivity> controller = Robolectric.buildActivity(ContactsListActivity.class).setup();
		ContactsListActivity list = controller.get();
		View root = list.getWindow().getDecorView();
		waitUntil("the contact", () -> rows(root).getCount() == 1);
		// The contacts fit in one page, so a footer load must not duplicate it.
		list.onFooterRefresh(null);
		settle();
		assertEquals(1, rows(root).getCount());

		list.findViewById(R.id.right).performClick();
		ContactsAddActivity add = next(list, ContactsAddActivity.class);
		type(add, R.id.et_name, "李母");
		// A three-digit phone is rejected before anything is sent.
		type(add, R.id.et_phone, "139");
		add.findViewById(R.id.bt_send).performClick();
		waitToast("请输入正确的手机号");
		type(add, R.id.et_phone, "13900000002");
		add.findViewById(R.id.bt_send).performClick();
		waitUntil("saved", () -> add.isFinishing());
		assertNotNull(backend.find("contacts", "name", "李母"));
		controller.pause().resume(); // back from the add screen
		waitUntil("the new contact listed", () -> rows(root).getCount() == 2);

		rows(root).getView(1, null, null).performClick();
		ContactsAddActivity edit = next(list, ContactsAddActivity.class);
		assertEquals("13900000002", text(edit, R.id.et_phone));
		type(edit, R.id.et_name, "李母亲");
		edit.findViewById(R.id.bt_send).performClick();
		waitUntil("edited", () -> edit.isFinishing());
		JSONObject c = backend.find("contacts", "phone", "13900000002");
		assertEquals("李母亲", c.getString("name"));

		rows(root).getView(1, null, null).performClick();
		ContactsAddActivity remove = next(list, ContactsAddActivity.class);
		// On the edit screen the right button deletes the contact.
		remove.findViewById(R.id.right).performClick();
		waitUntil("deleted", () -> remove.isFinishing());
		assertEquals(null, backend.find("contacts", "phone", "13900000002"));
	}

	@Test
	public void bookingScreensWithoutDatesHoursOrContactsStayOpen() throws Exception {
		// This user has no contacts, so even a valid time cannot be booked.
		loginAs("13800000002", "654321"); // no contacts
		backend.find("products", "id", 2012).remove("hours"); // open every day, at no hour
		backend.find("products", "id", 2032).remove("hours");
		// An empty hours array means no day is offered at all.
		backend.find("products", "id", 2031).put("hours", new JSONArray()); // open on no day
		for (Activity a : new Activity[] { booking(JYPZActivity.class, "2012"), booking(TJSCActivity.class, "2032") }) {
			assertEquals("", text(a, R.id.tv_time));
			a.findViewById(R.id.tv_time).performClick();
			popup().findViewById(R.id.queding).performClick();
			// With no hours the picker gives only the date.
			assertEquals(tomorrow(), text(a, R.id.tv_time));
			bookNothing(a);
		}
		// Product 2999 does not exist, so its detail load fails.
		bookNothing(booking(JYPZActivity.class, "2999")); // no such product: its load fails
		bookNothing(booking(JYPZActivity.class, "2031"));
		bookNothing(booking(TJSCActivity.class, "2031"));
		bookNothing(booking(TJSCActivity.class, "2999"));

		bookNothing(doctorBooking()); // slots, but no contact
		// A date whose slot list is empty: the picker shows date and weekday, but there is no slot
		// to book.
		backend.on("app_getDoctorProject", call -> Backend.ok("获取成功", new JSONArray().put(new JSONObject()
				.put("wholeDate", tomorrow()).put("weekday", "周一").put("sches", new JSONArray()))));
		YYGHActivity yygh = doctorBooking();
		yygh.findViewById(R.id.tv_time).performClick();
		popup().findViewById(R.id.queding).performClick();
		assertEquals(tomorrow() + " 周一", text(yygh, R.id.tv_time));
		bookNothing(yygh);
		backend.on("app_getDoctorProject", call -> Backend.fail("没有这位医生"));
		bookNothing(doctorBooking());
	}

	@Test
	public void malformedRepliesShowAFailure() throws Exception {
		loginAs("13800000001", "123456");
		// A booking reply without an order number must not lead to payment.
		backend.on("app_reserve", call -> Backend.ok("预约成功", new JSONObject()));
		for (Activity a : new Activity[] { booking(JYPZActivity.class, "2012"), booking(TJSCActivity.class, "2031"), doctorBooking() }) {
			failed(a.findViewById(R.id.bt_booking)); // no order number: no payment
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// The second date has no "sches" field, so picking a time reports a failure.
		backend.on("app_getDoctorProject", call -> Backend.ok("获取成功", new JSONArray().put(new JSONObject()
				.put("wholeDate", tomorrow()).put("weekday", "周一").put("sches", new JSONArray()))
				.put(new JSONObject().put("wholeDate", tomorrow()).put("weekday", "周一"))));
		freshToasts();
		doctorBooking().findViewById(R.id.tv_time).performClick(); // a date without its slots: nothing to pick
		waitToast("请求失败");
		backend.on("app_getKeshiList", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(KeshiActivity.class, new Intent().putExtra("product", consultation()).putExtra("selectDate", tomorrow()));
		backend.on("app_getDoctorList", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(DoctorListActivity.class, new Intent().putExtra("product", consultation()).putExtra("keshi", "外科")
				.putExtra("selectDate", tomorrow()));

		// The contact list holds one object with no fields.
		backend.on("app_getContactList", call -> Backend.ok("获取成功", "[{}]"));
		backend.on("app_getDoctorProject", call -> Backend.ok("获取成功", new JSONArray()));
		Intent product = new Intent().putExtra("productId", "2012").putExtra("productType", "12").putExtra("wholeDate", tomorrow());
		failedLoad(ContactsListActivity.class, null);
		failedLoad(JYPZActivity.class, product);
		failedLoad(TJSCActivity.class, product);
		failedLoad(YYGHActivity.class, new Intent().putExtra("product", consultation()).putExtra("doctor", new Doctor())
				.putExtra("keshi", "外科").putExtra("wholeDate", tomorrow()));
		// A detail whose only available date has no hours.
		JSONObject detail = new JSONObject().put("id", 2012).put("name", "").put("icon", "").put("description", "")
				.put("merchantId", 201).put("merchantName", "").put("strMap", new JSONObject().put("totalMoney", "")
				.put("priceInfo", "").put("message", "").put("avalableTimes", new JSONArray()
				.put(new JSONObject().put("wholeDate", tomorrow())))); // a date without its hours
		backend.on("app_getProductDetail", call -> Backend.ok("获取成功", detail));
		failedLoad(JYPZActivity.class, product).findViewById(R.id.tv_time).performClick();
		failedLoad(TJSCActivity.class, product).findViewById(R.id.tv_time).performClick();

		backend.on("app_getProductInfo", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(VenueActivity.class, new Intent().putExtra("venueId", "201"));
		backend.on("app_getMerchantDetail", call -> Backend.ok("获取成功", new JSONObject().put("id", 201)));
		failedLoad(VenueActivity.class, new Intent().putExtra("venueId", "201"));
		backend.on("app_getCourseList", call -> Backend.ok("获取成功", new JSONObject()));
		failedLoad(CourseListActivity.class, new Intent().putExtra("lableId", "6"));
		// All three loads of the institution list get a reply missing its data.
		for (String endpoint : new String[] { "app_getMerchantList", "app_getAreaList", "app_getProductTypeList" }) {
			backend.on(endpoint, call -> Backend.ok("获取成功", new JSONObject()));
		}
		failedLoad(VenueActivity.class, new Intent().putExtra("sportType", "21"));
		freshToasts();
		launch(MedicalListActivity.class, new Intent().putExtra("areaId", "1").putExtra("area", "济南")
				.putExtra("sportType", "11").putExtra("sportName", "预约挂号"));
		// One failure toast for each of the three loads.
		waitUntil("three failures", () -> ShadowToast.shownToastCount() == 3);
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void institutionWithoutProductsShowsItsDetail() throws Exception {
		// With its product moved to merchant 0, institution 202 has no product, so no dates grid
		// is added.
		backend.find("products", "id", 2021).put("merchantId", 0);
		VenueActivity venue = launch(VenueActivity.class, new Intent().putExtra("venueId", "202"));
		waitUntil("the detail", () -> text(venue, R.id.tv_name).equals("山东省立医院"));
		settle();
		assertEquals(0, ((LinearLayout) venue.findViewById(R.id.ll_date)).getChildCount());

		VenueActivity missing = launch(VenueActivity.class, new Intent().putExtra("venueId", "99"));
		waitToast("商家不存在");
		// A missing institution keeps its address tap from opening anything.
		missing.findViewById(R.id.tv_address).performClick();
		assertNull(shadowOf(missing).getNextStartedActivity());
	}

	@Test
	public void failedPullsEndTheirIndicators() throws Exception {
		loginAs("13800000001", "123456");
		ContactsListActivity contacts = launch(ContactsListActivity.class, null);
		waitUntil("the contact", () -> rows(contacts).getCount() == 1);
		// A contact added after the first load makes the pull-up append exactly one row.
		backend.list("contacts").put(new JSONObject().put("id", backend.nextId()).put("userId", 1).put("name", "王母")
				.put("persId", "").put("phone", "13900000004").put("address", ""));
		pull(contacts.findViewById(R.id.refreshView), -300);
		waitUntil("the next contact appended", () -> !footerShown(contacts) && rows(contacts).getCount() == 2);
		// settle confirms no second append follows.
		settle();
		assertEquals(2, rows(contacts).getCount());
		pullFails(contacts, "app_getContactList", true);
		pullFails(contacts, "app_getContactList", false);

		CourseListActivity courses = launch(CourseListActivity.class, new Intent().putExtra("lableId", "6"));
		waitUntil("first page", () -> rows(courses).getCount() == 10);
		pullFails(courses, "app_getCourseList", true);
		pullFails(courses, "app_getCourseList", false);

		MedicalListActivity medical = launch(MedicalListActivity.class, new Intent().putExtra("areaId", "1")
				.putExtra("area", "济南").putExtra("sportType", "11").putExtra("sportName", "预约挂号"));
		waitUntil("hospitals", () -> rows(medical).getCount() == 2);
		pullFails(medical, "app_getMerchantList", true);
		pullFails(medical, "app_getMerchantList", false);

		VenueActivity venue = launch(VenueActivity.class, new Intent().putExtra("venueId", "1"));
		waitUntil("comments", () -> rows(venue).getCount() == 10);
		// This screen only pages its comments upward.
		pullFails(venue, "app_getReserveCommentList", false);
		// A success reply lacking its list ends the pull with the same failure toast.
		backend.on("app_getReserveCommentList", call -> Backend.ok("获取成功", new JSONObject()));
		freshToasts();
		pull(venue.findViewById(R.id.refreshView), -300);
		waitToast("请求失败");
		assertFalse(footerShown(venue));
	}

	@Test
	public void homeShowsMalformedRepliesAsFailuresAndStopsItsTimerWhenDestroyed() throws Exception {
		View root = tab("13800000001", "123456", R.id.radiobutton1, Fragment2.class);
		Fragment2 f = (Fragment2) main.getSupportFragmentManager().findFragmentByTag(Fragment2.class.getName());
		waitUntil("health home", () -> rows(root).getCount() == 2);
		settle();
		// Each of the three home loads gets a reply missing its data.
		for (String endpoint : new String[] { "app_getProductTypeList", "app_getBannerList", "app_getCourseLables" }) {
			backend.on(endpoint, call -> Backend.ok("获取成功", new JSONObject()));
		}
		freshToasts();
		f.onHeaderRefresh((SlideViewForSport) root.findViewById(R.id.refreshView));
		waitUntil("three failures", () -> ShadowToast.shownToastCount() == 3);
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		backend.on("app_getAreaList", call -> Backend.ok("获取成功", new JSONObject()));
		// The city picker's area load fails the same way.
		failed(root.findViewById(R.id.left));

		// Reads the private mTimer by reflection, since the fragment does not expose it.
		Field field = Fragment2.class.getDeclaredField("mTimer");
		field.setAccessible(true);
		Timer timer = (Timer) field.get(f);
		// commitNow removes the fragment at once, so its destroy callbacks have run before the
		// check.
		main.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
		try {
			// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
			// so reaching fail means the fragment left it running.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}
}
