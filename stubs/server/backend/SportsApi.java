package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the sports area (areas, sport types, banners,
 * course labels, merchants and their products, comments, prices, orders and paying them with a member card),
 * registered on the Backend. Everything is computed from the state seeded by seed/sports.json.
 */
class SportsApi {
	static void register(Backend b) {
		// Top-level cities without parentId, the sub-areas of parentId with it.
		b.on("app_getAreaList", call -> {
			String parent = call.param("parentId");
			JSONArray datas = new JSONArray();
			for (JSONObject a : b.filter("areas", "parentId", parent == null || parent.isEmpty() ? 0 : parent)) {
				datas.put(new JSONObject().put("id", a.getInt("id")).put("name", a.getString("name")));
			}
			return Backend.ok("获取成功", new JSONObject().put("datas", datas));
		});
		// The types of the given kinds that some merchant of the area sells.
		b.on("app_getProductTypeList", call -> {
			JSONArray datas = new JSONArray();
			for (JSONObject t : all(b, "productTypes")) {
				if (!in(call.param("type"), t.opt("type"))) {
					continue;
				}
				for (JSONObject m : merchants(b, call.param("areaId"), null, t.get("id"))) {
					datas.put(new JSONObject().put("id", t.getInt("id")).put("type", t.getInt("type"))
							.put("name", t.getString("name")).put("icon", b.imageUrl(t.getString("icon"))));
					break;
				}
			}
			return Backend.ok("获取成功", new JSONObject().put("datas", datas));
		});
		b.on("app_getBannerList", call -> {
			JSONArray datas = new JSONArray();
			for (JSONObject o : b.filter("banners", "type", call.param("type"))) {
				datas.put(new JSONObject().put("src", b.imageUrl(o.getString("src"))).put("url", page(o.optString("page"))));
			}
			return Backend.ok("获取成功", new JSONObject().put("datas", datas));
		});
		b.on("app_getCourseLables", call -> {
			JSONArray datas = new JSONArray();
			for (JSONObject o : b.filter("courseLabels", "contentType", call.param("contentType"))) {
				datas.put(StartApi.label(b, o));
			}
			return Backend.ok("获取成功", new JSONObject().put("datas", datas));
		});
		b.on("app_getRecommendMerchantList", call -> merchantPage(b, call, call.param("type"), null));
		// With a productType, the merchants selling that type whatever their kind; else those of the kinds in type.
		b.on("app_getMerchantList", call -> {
			String productType = call.param("productType");
			boolean any = productType == null || productType.isEmpty();
			return merchantPage(b, call, any ? call.param("type") : null, any ? null : productType);
		});
		b.on("app_getMerchantDetail", call -> {
			JSONObject m = b.find("merchants", "id", call.param("merchantId"));
			if (m == null) {
				return Backend.fail("商家不存在");
			}
			JSONArray photos = new JSONArray();
			for (int i = 0; i < m.getJSONArray("photos").length(); i++) {
				photos.put(b.imageUrl(m.getJSONArray("photos").getString(i)));
			}
			JSONArray products = new JSONArray();
			int orders = 0;
			for (JSONObject p : b.filter("products", "merchantId", m.get("id"))) {
				products.put(new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name"))
						.put("type", p.getString("type")));
				for (JSONObject r : b.filter("reservations", "productId", p.get("id"))) {
					orders += r.getInt("orderState") == 1 || r.getInt("orderState") == 6 ? 1 : 0;
				}
			}
			JSONObject o = new JSONObject().put("id", m.getInt("id")).put("icon", b.imageUrl(m.getString("icon")))
					.put("orderCount", orders).put("photoUrls", photos).put("products", products)
					.put("longitude", m.getDouble("longitude")).put("latitude", m.getDouble("latitude"))
					.put("strMap", new JSONObject().put("viewMerchant",
							page(m.getString("name"), m.getString("description"))));
			for (String k : new String[] { "name", "address", "minConsume", "beginTime", "endTime", "reservePhone", "description" }) {
				o.put(k, m.getString(k));
			}
			return Backend.ok("获取成功", o);
		});
		b.on("app_getProductInfo", call -> {
			JSONObject p = b.find("products", "id", call.param("productId"));
			if (p == null) {
				return Backend.fail("服务项目不存在");
			}
			JSONArray dates = new JSONArray();
			for (String d : dates(b, p).keySet()) {
				Date day = HealthApi.DATE.parse(d);
				Calendar c = Calendar.getInstance();
				c.setTime(day);
				dates.put(new JSONObject().put("wholeDate", d).put("weekofDay", HealthApi.WEEK[c.get(Calendar.DAY_OF_WEEK) - 1])
						.put("monthAndDay", new SimpleDateFormat("MM-dd").format(day)));
			}
			List<JSONObject> comments = b.filter("reserveComments", "productId", p.get("id"));
			return Backend.ok("获取成功", new JSONObject().put("description", p.getString("description"))
					.put("viewProduct", page(p.getString("name"), p.getString("description")))
					.put("comments", new JSONObject().put("totalCount", String.valueOf(comments.size()))
							.put("datas", comments(b, comments, "", "10")))
					.put("avalableTimes", dates));
		});
		// Newest (highest id) first, pageSize of them below lastId; or the comments of one order (reserveId).
		b.on("app_getReserveCommentList", call -> {
			String reserveId = call.param("reserveId");
			List<JSONObject> list = reserveId != null ? b.filter("reserveComments", "reserveId", reserveId)
					: b.filter("reserveComments", "productId", call.param("productId"));
			return Backend.ok("获取成功", new JSONObject().put("datas", comments(b, list, call.param("lastId"), call.param("pageSize"))));
		});
		b.on("app_getProductDetail", call -> {
			JSONObject p = b.find("products", "id", call.param("productId"));
			if (p == null) {
				return Backend.fail("服务项目不存在");
			}
			JSONObject m = b.find("merchants", "id", p.get("merchantId"));
			JSONArray times = new JSONArray();
			for (Map.Entry<String, List<String>> e : dates(b, p).entrySet()) {
				times.put(new JSONObject().put("wholeDate", e.getKey()).put("avalableHours", new JSONArray(e.getValue())));
			}
			JSONObject strMap = new JSONObject().put("count", 1).put("priceInfo", p.getString("priceInfo"))
					.put("message", p.getString("message")).put("avalableTimes", times)
					.put("totalMoney", money(p, 1, 1));
			if (p.getInt("unitType") != 2) {
				strMap.put("reserveHours", 1);
			}
			return Backend.ok("获取成功", new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name"))
					.put("icon", b.imageUrl(p.getString("icon"))).put("description", p.getString("description"))
					.put("type", p.getString("type")).put("unitType", p.getInt("unitType"))
					.put("merchantId", m.getInt("id")).put("merchantName", m.getString("name")).put("strMap", strMap));
		});
		b.on("app_calculateMoney", call -> {
			JSONObject p = b.find("products", "id", call.param("productId"));
			if (p == null) {
				return Backend.fail("服务项目不存在");
			}
			return Backend.ok("计算成功", new JSONObject().put("totalMoney",
					money(p, number(call.param("count"), 1), number(call.param("reserveHours"), 1))));
		});
		b.onUser("app_queryCardInfo", (call, user) -> {
			JSONArray cards = new JSONArray();
			for (JSONObject c : b.filter("cards", "userId", user.get("id"))) {
				cards.put(new JSONObject().put("id", c.getInt("id")).put("cardNumber", c.getString("number"))
						.put("money", String.format(Locale.US, "%.2f", c.getDouble("balance"))));
			}
			return Backend.ok("获取成功", cards);
		});
		// The order of one product at one time (date followed by the hour, or by a space and a time), unpaid.
		b.onUser("app_reserve", (call, user) -> {
			JSONObject p = b.find("products", "id", call.param("productId"));
			if (p == null) {
				return Backend.fail("服务项目不存在");
			}
			String refused = HealthApi.refuse(b, call);
			if (refused != null) {
				return Backend.fail(refused);
			}
			int count = number(call.param("count"), 1);
			int hours = p.getInt("unitType") == 2 ? 1 : number(call.param("reserveHours"), 1);
			String time = call.param("consumeTime") == null ? "" : call.param("consumeTime");
			if (count < 1 || hours < 1) {
				return Backend.fail("请选择场数和时长");
			}
			if (p.has("hours")) {
				List<String> free = time.length() < 10 ? null : dates(b, p).get(time.substring(0, 10));
				if (free == null || !free.contains(time.substring(10).trim())) {
					return Backend.fail("该时间已约满或不可预约，请重新选择");
				}
				if (booked(b, p, time) + count > p.optInt("fields", Integer.MAX_VALUE)) {
					return Backend.fail("该时间剩余场地不足");
				}
			}
			int id = b.nextId();
			String number = "YD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
			JSONObject order = new JSONObject().put("id", id).put("orderNumber", number).put("userId", user.get("id"))
					.put("productId", p.getInt("id")).put("productType", p.getString("type"))
					.put("merchantId", p.getInt("merchantId")).put("consumeTime", time).put("count", count)
					.put("hours", hours).put("totalMoney", money(p, count, hours)).put("orderState", 0)
					.put("commentFlag", "0").put("addTime", DynamicApi.now());
			for (String k : new String[] { "keshi", "contactId", "doctorId", "doctorName", "scheId", "scheTime" }) {
				if (call.param(k) != null) {
					order.put(k, call.param(k));
				}
			}
			b.list("reservations").put(order);
			return Backend.ok("预约成功，请支付", new JSONObject().put("orderNumber", number)
					.put("totalMoney", order.getString("totalMoney")));
		});
		// Pays an unpaid order of the user with one of the user's cards: password, then balance; debits the card,
		// records the consumption and marks the order booked (6, 预约未使用).
		b.onUser("app_conreserve", (call, user) -> {
			JSONObject order = b.find("reservations", "orderNumber", call.param("orderNumber"));
			if (order == null || order.getInt("userId") != user.getInt("id")) {
				return Backend.fail("订单不存在");
			}
			if (order.getInt("orderState") != 0) {
				return Backend.fail("该订单已支付");
			}
			JSONObject card = b.find("cards", "number", call.param("cardNumber"));
			if (card == null || card.optInt("userId") != user.getInt("id")) {
				return Backend.fail("会员卡不存在或未绑定");
			}
			if (!card.getString("password").equals(call.param("cardPassword"))) {
				return Backend.fail("会员卡密码错误");
			}
			double total = Double.parseDouble(order.getString("totalMoney"));
			if (card.getDouble("balance") < total) {
				return Backend.fail("会员卡余额不足");
			}
			card.put("balance", Math.round((card.getDouble("balance") - total) * 100) / 100.0);
			order.put("orderState", 6).put("cardNumber", card.getString("number"));
			b.list("consumptions").put(new JSONObject().put("id", b.nextId()).put("cardNumber", card.getString("number"))
					.put("userId", user.get("id")).put("orderNumber", order.getString("orderNumber"))
					.put("reserveId", order.get("id")).put("money", order.getString("totalMoney"))
					.put("addTime", DynamicApi.now()));
			return Backend.ok("支付成功", new JSONObject().put("orderNumber", order.getString("orderNumber"))
					.put("balance", String.format(Locale.US, "%.2f", card.getDouble("balance"))));
		});
	}

	private static List<JSONObject> all(Backend b, String collection) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < b.list(collection).length(); i++) {
			list.add(b.list(collection).getJSONObject(i));
		}
		return list;
	}

	/** Whether value is one of the comma-separated kinds (any when kinds is empty). */
	private static boolean in(String kinds, Object value) {
		return kinds == null || kinds.isEmpty() || Arrays.asList(kinds.split(",")).contains(String.valueOf(value));
	}

	/**
	 * The merchants of the area (a city takes its sub-areas too) selling the product type, or else selling a type of
	 * one of the kinds. A product's type is its productTypeId, or its type where it has none.
	 */
	private static List<JSONObject> merchants(Backend b, String areaId, String kinds, Object productType) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : all(b, "merchants")) {
			JSONObject area = b.find("areas", "id", m.get("areaId"));
			boolean inArea = areaId == null || areaId.isEmpty() || areaId.equals(m.getString("areaId"))
					|| areaId.equals(area.getString("parentId"));
			boolean sells = false;
			for (JSONObject p : b.filter("products", "merchantId", m.get("id"))) {
				Object type = p.has("productTypeId") ? p.get("productTypeId") : p.get("type");
				JSONObject t = b.find("productTypes", "id", type);
				sells |= productType == null ? t != null && in(kinds, t.opt("type")) : String.valueOf(productType).equals(String.valueOf(type));
			}
			if (inArea && sells) {
				list.add(m);
			}
		}
		return list;
	}

	/** One page of merchants by id after lastId, with the distance from the caller's point when it is sent. */
	private static JSONObject merchantPage(Backend b, Backend.Call call, String kinds, String productType) throws Exception {
		JSONArray datas = new JSONArray();
		for (JSONObject m : HealthApi.page(merchants(b, call.param("areaId"), kinds, productType), "id", call.param("lastId"),
				call.param("pageSize"), false)) {
			String distance = "";
			try {
				double lon = Double.parseDouble(call.param("longitude")), lat = Double.parseDouble(call.param("latitude"));
				double dx = Math.toRadians(m.getDouble("longitude") - lon) * Math.cos(Math.toRadians(lat));
				double dy = Math.toRadians(m.getDouble("latitude") - lat);
				distance = String.format(Locale.US, "%.1fkm", 6371 * Math.sqrt(dx * dx + dy * dy));
			} catch (Exception noPoint) {
			}
			datas.put(new JSONObject().put("id", m.getInt("id")).put("name", m.getString("name"))
					.put("icon", b.imageUrl(m.getString("icon"))).put("address", m.getString("address"))
					.put("areaName", b.find("areas", "id", m.get("areaId")).getString("name")).put("distance", distance));
		}
		return Backend.ok("获取成功", new JSONObject().put("datas", datas));
	}

	/** The next 7 days from tomorrow with the hours still free on each (fields = places an hour, no limit without). */
	private static Map<String, List<String>> dates(Backend b, JSONObject p) throws Exception {
		Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
		Calendar c = Calendar.getInstance();
		for (int d = 0; d < 7; d++) {
			c.add(Calendar.DATE, 1);
			String day = HealthApi.DATE.format(c.getTime());
			List<String> free = new ArrayList<String>();
			JSONArray hours = p.optJSONArray("hours");
			for (int i = 0; hours != null && i < hours.length(); i++) {
				if (booked(b, p, day + hours.getString(i)) < p.optInt("fields", Integer.MAX_VALUE)) {
					free.add(hours.getString(i));
				}
			}
			if (hours == null || !free.isEmpty()) {
				map.put(day, free);
			}
		}
		return map;
	}

	/** Fields of the product already taken at that time by orders not failed or expired. */
	private static int booked(Backend b, JSONObject p, String time) throws Exception {
		int n = 0;
		for (JSONObject r : b.filter("reservations", "productId", p.get("id"))) {
			int state = r.getInt("orderState");
			n += r.getString("consumeTime").equals(time) && state != 3 && state != 7 ? r.getInt("count") : 0;
		}
		return n;
	}

	/** Price × count, × hours when the product is paid by the hour (unitType 1), in yuan with two decimals. */
	private static String money(JSONObject p, int count, int hours) throws Exception {
		return String.format(Locale.US, "%.2f", p.getDouble("price") * count * (p.getInt("unitType") == 2 ? 1 : hours));
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static JSONArray comments(Backend b, List<JSONObject> list, String lastId, String pageSize) throws Exception {
		JSONArray datas = new JSONArray();
		for (JSONObject c : HealthApi.page(list, "id", lastId, pageSize, true)) {
			JSONObject u = b.find("users", "id", c.get("userId"));
			JSONArray pics = new JSONArray();
			for (int j = 0; c.has("picUrls") && j < c.getJSONArray("picUrls").length(); j++) {
				pics.put(b.imageUrl(c.getJSONArray("picUrls").getString(j)));
			}
			datas.put(new JSONObject().put("id", c.getInt("id")).put("content", c.getString("content"))
					.put("userId", c.getInt("userId")).put("userName", u.getString("userName"))
					.put("userIcon", b.imageUrl(u.getString("icon"))).put("addTime", c.getString("addTime"))
					.put("picUrls", pics));
		}
		return datas;
	}

	/** A page the app's web view shows by itself: the HTML in a data URL, or "" for none. */
	static String page(String html) throws Exception {
		return html.isEmpty() ? "" : "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
	}

	/** The page of a title and its text. */
	static String page(String title, String text) throws Exception {
		return page("<h3>" + title + "</h3><p>" + text + "</p>");
	}
}
