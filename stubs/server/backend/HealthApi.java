package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the health area (guides of a label, the
 * departments and doctors of an institution with their schedules, the user's contacts), registered on the Backend.
 * A doctor {id, merchantId, keshi, name, pic, skilled, description, weekdays [1=Monday..7], times [...]} works on
 * those weekdays of the coming days, one slot per time; a slot is taken once a reservation holds its scheId.
 */
class HealthApi {
	static void register(Backend b) {
		b.on("app_getCourseList", call -> {
			JSONArray datas = new JSONArray();
			for (JSONObject c : page(b.filter("courses", "lableId", call.param("lableId")), "id", call.param("lastId"),
					call.param("pageSize"), true)) {
				datas.put(new JSONObject().put("id", c.getInt("id")).put("title", c.getString("title"))
						.put("addTime", c.getString("addTime")).put("picUrl", b.imageUrl(c.getString("pic")))
						.put("courseUrl", SportsApi.page(c.getString("title"), c.getString("content"))));
			}
			return Backend.ok("获取成功", new JSONObject().put("datas", datas));
		});
		b.on("app_getKeshiList", call -> {
			JSONArray datas = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (JSONObject d : b.filter("doctors", "merchantId", call.param("merchantId"))) {
				if (!seen.contains(d.getString("keshi"))) {
					seen.add(d.getString("keshi"));
					datas.put(new JSONObject().put("name", d.getString("keshi")));
				}
			}
			return Backend.ok("获取成功", new JSONObject().put("datas", datas));
		});
		b.on("app_getDoctorList", call -> {
			List<JSONObject> working = new ArrayList<JSONObject>();
			for (JSONObject d : b.filter("doctors", "merchantId", call.param("merchantId"))) {
				if (d.getString("keshi").equals(call.param("keshi")) && !slots(b, d, call.param("selectDate"), false).isEmpty()) {
					working.add(d);
				}
			}
			JSONArray datas = new JSONArray();
			for (JSONObject d : page(working, "id", call.param("lastId"), call.param("pageSize"), false)) {
				datas.put(new JSONObject().put("doctorId", d.getString("id")).put("doctorName", d.getString("name"))
						.put("doctorPic", b.imageUrl(d.getString("pic"))).put("skilled", d.getString("skilled"))
						.put("canReserve", slots(b, d, call.param("selectDate"), true).isEmpty() ? "0" : "1")
						.put("description", d.getString("description")));
			}
			return Backend.ok("获取成功", datas);
		});
		b.on("app_getDoctorProject", call -> {
			JSONObject d = b.find("doctors", "id", call.param("doctorId"));
			if (d == null || !d.getString("merchantId").equals(call.param("merchantId"))) {
				return Backend.fail("没有这位医生");
			}
			JSONArray dates = new JSONArray();
			Calendar day = Calendar.getInstance();
			for (int i = 0; i < DAYS; i++) {
				day.add(Calendar.DATE, 1);
				String date = DATE.format(day.getTime());
				JSONArray sches = new JSONArray();
				for (JSONObject s : slots(b, d, date, true)) {
					sches.put(s);
				}
				if (sches.length() > 0) {
					dates.put(new JSONObject().put("wholeDate", date)
							.put("weekday", WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]).put("sches", sches));
				}
			}
			return Backend.ok("获取成功", dates);
		});
		b.onUser("app_getContactList", (call, user) -> {
			JSONArray datas = new JSONArray();
			List<JSONObject> mine = b.filter("contacts", "userId", user.get("id"));
			// every contact, or with a pageSize (load more) the page after lastId
			for (JSONObject c : call.param("pageSize") == null ? mine : page(mine, "id", call.param("lastId"), call.param("pageSize"), false)) {
				datas.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
						.put("persId", c.getString("persId")).put("phone", c.getString("phone"))
						.put("address", c.getString("address")));
			}
			return Backend.ok("获取成功", datas);
		});
		b.onUser("app_saveContact", (call, user) -> {
			String name = call.param("name"), phone = call.param("phone");
			if (name == null || name.trim().isEmpty()) {
				return Backend.fail("请输入联系人姓名");
			}
			if (phone == null || !phone.matches("1\\d{10}")) {
				return Backend.fail("请输入正确的手机号");
			}
			JSONObject c;
			if (call.param("id") == null || call.param("id").isEmpty()) {
				c = new JSONObject().put("id", b.nextId()).put("userId", user.get("id"));
				b.list("contacts").put(c);
			} else {
				c = contact(b, call);
				if (c == null) {
					return Backend.fail("联系人不存在");
				}
			}
			c.put("name", name.trim()).put("persId", String.valueOf(call.param("persId"))).put("phone", phone)
					.put("address", String.valueOf(call.param("address")));
			return Backend.ok("保存成功", new JSONObject().put("id", c.getInt("id")));
		});
		b.onUser("app_removeContact", (call, user) -> {
			JSONObject c = contact(b, call);
			if (c == null) {
				return Backend.fail("联系人不存在");
			}
			DynamicApi.remove(b.list("contacts"), c);
			return Backend.ok("删除成功", new JSONObject().put("successIds", c.getInt("id")));
		});
	}

	/** How many days (from tomorrow) doctors' schedules are open, the format of a day and the weekday names. */
	static final int DAYS = 7;
	static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");
	static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/** The doctor's slots {scheId, time} on that day (all of them, or only those no reservation holds). */
	static List<JSONObject> slots(Backend b, JSONObject doctor, String date, boolean freeOnly) throws Exception {
		List<JSONObject> slots = new ArrayList<JSONObject>();
		Calendar day = Calendar.getInstance();
		try {
			day.setTime(DATE.parse(date));
		} catch (Exception e) {
			return slots;
		}
		boolean works = false;
		JSONArray weekdays = doctor.getJSONArray("weekdays");
		for (int i = 0; i < weekdays.length(); i++) {
			works |= weekdays.getInt(i) == (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		}
		if (!works) {
			return slots;
		}
		JSONArray times = doctor.getJSONArray("times");
		for (int i = 0; i < times.length(); i++) {
			String scheId = doctor.get("id") + "-" + date + "-" + i;
			if (!freeOnly || taken(b, scheId) == null) {
				slots.add(new JSONObject().put("scheId", scheId).put("time", times.getString(i)));
			}
		}
		return slots;
	}

	/** The reservation (not failed or expired) that holds this slot, or null. */
	static JSONObject taken(Backend b, String scheId) {
		for (JSONObject r : b.filter("reservations", "scheId", scheId)) {
			if (r.optInt("orderState") != 3 && r.optInt("orderState") != 7) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Why app_reserve refuses the health fields of an order, or null: a contact that is not the user's, or a slot
	 * (scheId, on the day of consumeTime) that is not the doctor's or is taken.
	 */
	static String refuse(Backend b, Backend.Call call) throws Exception {
		if (call.param("contactId") != null) {
			JSONObject c = b.find("contacts", "id", call.param("contactId"));
			if (c == null || c.getInt("userId") != call.user().getInt("id")) {
				return "请选择联系人";
			}
		}
		if (call.param("scheId") != null) {
			JSONObject d = b.find("doctors", "id", call.param("doctorId"));
			String time = String.valueOf(call.param("consumeTime"));
			boolean free = false;
			for (JSONObject s : d == null ? new ArrayList<JSONObject>() : slots(b, d, time.substring(0, Math.min(10, time.length())), true)) {
				free |= s.getString("scheId").equals(call.param("scheId"));
			}
			if (!free) {
				return "该时段已约满，请重新选择";
			}
		}
		return null;
	}

	/** The contact named by "id" (or "ids") that belongs to the caller, or null. */
	private static JSONObject contact(Backend b, Backend.Call call) throws Exception {
		String id = call.param("id") != null ? call.param("id") : call.param("ids");
		JSONObject c = b.find("contacts", "id", id);
		return c != null && String.valueOf(c.get("userId")).equals(String.valueOf(call.user().get("id"))) ? c : null;
	}

	/** One page of items ordered by key (newest first when descending), after the item whose key is lastId. */
	static List<JSONObject> page(List<JSONObject> items, final String key, String lastId, String pageSize,
			final boolean descending) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(items);
		sorted.sort((x, y) -> descending ? y.optInt(key) - x.optInt(key) : x.optInt(key) - y.optInt(key));
		List<JSONObject> page = new ArrayList<JSONObject>();
		int size = pageSize == null || pageSize.isEmpty() ? 10 : Integer.parseInt(pageSize);
		for (JSONObject o : sorted) {
			boolean after = lastId == null || lastId.isEmpty()
					|| (descending ? o.optInt(key) < Integer.parseInt(lastId) : o.optInt(key) > Integer.parseInt(lastId));
			if (after && page.size() < size) {
				page.add(o);
			}
		}
		return page;
	}
}
