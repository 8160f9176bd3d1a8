package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the personal area (profile, login phone,
 * password, member cards, consumption records, reservations with their QR code and review, physical reports),
 * registered on the Backend.
 */
class PersonalApi {
	static void register(Backend b) {
		// Partial update: only the fields sent with a value change. An empty iconPicId (the app's cached user has
		// none after a login) keeps the avatar.
		b.onUser("app_userEdit", (call, user) -> {
			for (String key : new String[] { "userName", "persId", "address", "realName" }) {
				if (call.param(key) != null) {
					user.put(key, call.param(key));
				}
			}
			String pic = call.param("iconPicId");
			if (pic != null && !pic.isEmpty()) {
				user.put("iconPicId", pic).put("icon", pic);
			}
			return Backend.ok("修改成功", new JSONObject());
		});
		b.onUser("app_changeLoginName", (call, user) -> {
			String phone = call.param("loginName");
			if (phone == null || !phone.equals(call.session().optString("phone"))
					|| !call.session().optString("phoneCode").equals(call.param("phoneCode"))) {
				return Backend.fail("手机验证码错误");
			}
			if (!user.getString("password").equals(call.param("password"))) {
				return Backend.fail("密码错误");
			}
			if (b.find("users", "loginName", phone) != null) {
				return Backend.fail("该手机号已注册");
			}
			call.session().remove("phoneCode");
			user.put("loginName", phone).put("mobilePhone", phone);
			return Backend.ok("修改成功", new JSONObject());
		});
		b.onUser("app_changeUserPassword", (call, user) -> {
			if (!user.getString("password").equals(call.param("password"))) {
				return Backend.fail("原密码错误");
			}
			return newPassword(user, call);
		});
		b.onUser("app_bindCard", (call, user) -> {
			JSONObject card = b.find("cards", "number", call.param("cardNumber"));
			if (card == null || !card.getString("password").equals(call.param("password"))) {
				return Backend.fail("卡号或密码错误");
			}
			if (card.has("userId") && !card.isNull("userId")) {
				return Backend.fail("该卡已被绑定");
			}
			card.put("userId", user.get("id"));
			return Backend.ok("绑定成功", new JSONArray());
		});
		b.on("app_changeCardPasword", call -> {
			JSONObject card = myCard(b, call);
			if (card == null) {
				return Backend.fail("卡号或密码错误");
			}
			return newPassword(card, call);
		});
		b.on("app_unbindCard", call -> {
			JSONObject card = myCard(b, call);
			if (card == null) {
				return Backend.fail("卡号或密码错误");
			}
			card.remove("userId");
			return Backend.ok("解绑成功", new JSONArray());
		});
		// The payments made with one of the user's cards, newest first, 10 after lastId, each with the order it paid.
		b.onUser("app_consumeList", (call, user) -> {
			JSONObject card = b.find("cards", "number", call.param("cardNumber"));
			if (card == null || card.optInt("userId") != user.getInt("id")) {
				return Backend.fail("没有该卡");
			}
			JSONArray datas = new JSONArray();
			List<JSONObject> page = page(b.filter("consumptions", "cardNumber", card.get("number")), call);
			for (JSONObject c : page) {
				JSONObject r = b.find("reservations", "id", c.opt("reserveId"));
				datas.put(item(b, r == null ? new JSONObject() : r).put("id", c.getInt("id"))
						.put("cardNumber", c.getString("cardNumber")).put("addTime", c.getString("addTime"))
						.put("totalMoney", (int) Math.round(c.getDouble("money"))).put("totalMoney_cn", c.getString("money") + "元")
						.put("onlineFlag", 1));
			}
			return Backend.ok("获取成功", DynamicApi.paged(datas, page, call));
		});
		// The user's reservations, newest first, in one state or all; listing them marks them read.
		b.onUser("app_reserveList", (call, user) -> {
			String state = call.param("orderState");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject r : b.filter("reservations", "userId", user.get("id"))) {
				if (state == null || state.isEmpty() || state.equals(r.optString("orderState"))) {
					mine.add(r);
				}
			}
			JSONArray datas = new JSONArray();
			List<JSONObject> page = page(mine, call);
			for (JSONObject r : page) {
				r.put("readState", 1);
				datas.put(item(b, r).put("totalMoney_cn", r.getString("totalMoney") + "元")
						.put("orderState", r.getInt("orderState")).put("commentFlag", r.getString("commentFlag"))
						.put("resultMessage", r.optString("resultMessage")));
			}
			return Backend.ok("获取成功", DynamicApi.paged(datas, page, call));
		});
		// The QR code the venue scans to consume a booked reservation: a PNG of its order number.
		b.on("app_getReserveQRCode", call -> {
			if (b.find("reservations", "orderNumber", call.param("orderNumber")) == null) {
				return Backend.fail("没有该预约");
			}
			BitMatrix m = new QRCodeWriter().encode(call.param("orderNumber"), BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++) {
				for (int y = 0; y < m.getHeight(); y++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			call.image = png.toByteArray();
			return null;
		});
		// The review of a used reservation, once; app_getReserveCommentList returns it by reserveId.
		b.onUser("app_addReserveComment", (call, user) -> {
			JSONObject r = b.find("reservations", "id", call.param("reserveId"));
			if (r == null || r.optInt("userId") != user.getInt("id") || r.optInt("orderState") != 1) {
				return Backend.fail("只能评价已使用的预约");
			}
			if ("1".equals(r.optString("commentFlag"))) {
				return Backend.fail("已评价过");
			}
			if (call.param("content") == null || call.param("content").trim().isEmpty()) {
				return Backend.fail("请输入评价内容");
			}
			b.list("reserveComments").put(new JSONObject().put("id", b.nextId()).put("reserveId", r.get("id"))
					.put("productId", r.opt("productId")).put("userId", user.get("id")).put("content", call.param("content").trim())
					.put("addTime", DynamicApi.now()));
			r.put("commentFlag", "1");
			return Backend.ok("评价成功", new JSONObject());
		});
		b.onUser("app_getPhysicalList", (call, user) -> {
			JSONArray datas = new JSONArray();
			List<JSONObject> page = page(b.filter("reports", "userId", user.get("id")), call);
			for (JSONObject r : page) {
				datas.put(new JSONObject().put("id", r.getInt("id")).put("recordNo", r.getString("recordNo"))
						.put("readState", r.optInt("readState")).put("measureTime", r.getString("measureTime"))
						.put("locationName", r.getString("locationName")));
			}
			return Backend.ok("获取成功", DynamicApi.paged(datas, page, call));
		});
		// One report with its photos (paths relative to the server's root); opening it marks it read.
		b.onUser("app_getPhysicalDetail", (call, user) -> {
			JSONObject r = b.find("reports", "id", call.param("recordId"));
			if (r == null || r.getInt("userId") != user.getInt("id")) {
				return Backend.fail("没有该体检报告");
			}
			r.put("readState", 1);
			JSONObject d = new JSONObject(r.toString());
			JSONArray photos = new JSONArray();
			for (int i = 0; i < r.getJSONArray("photos").length(); i++) {
				String name = r.getJSONArray("photos").getString(i);
				photos.put(new JSONObject().put("smallSrc", "img/" + name).put("src", "img/" + name));
			}
			d.remove("photos");
			return Backend.ok("获取成功", d.put("photoUrls", photos));
		});
	}

	/** The session user's card of that number when its password is right, else null. */
	private static JSONObject myCard(Backend b, Backend.Call call) throws Exception {
		JSONObject user = call.user();
		JSONObject card = b.find("cards", "number", call.param("cardNumber"));
		return user == null || card == null || card.optInt("userId") != user.getInt("id")
				|| !card.getString("password").equals(call.param("password")) ? null : card;
	}

	/** Newest first, the page after lastId as in DynamicApi. */
	private static List<JSONObject> page(List<JSONObject> items, Backend.Call call) {
		items.sort((x, y) -> y.optInt("id") - x.optInt("id"));
		return DynamicApi.page(items, call);
	}

	/** Sets the user's or the card's password to newPassword, which must not be empty. */
	private static JSONObject newPassword(JSONObject o, Backend.Call call) throws Exception {
		if (call.param("newPassword") == null || call.param("newPassword").isEmpty()) {
			return Backend.fail("请输入新密码");
		}
		o.put("password", call.param("newPassword"));
		return Backend.ok("修改成功", new JSONObject());
	}

	/** An order as the app reads it, with its merchant's and product's names (and its contact, for a health order). */
	private static JSONObject item(Backend b, JSONObject o) throws Exception {
		JSONObject d = new JSONObject();
		for (String key : new String[] { "id", "productType", "merchantId", "productId", "userId", "hours", "count", "gendar",
				"merchantAdminId" }) {
			d.put(key, o.optInt(key));
		}
		for (String key : new String[] { "orderNumber", "cardNumber", "consumeTime", "addTime", "keshi", "hosId",
				"partId", "partName", "doctorId", "doctorName", "scheId", "scheTime" }) {
			d.put(key, o.optString(key));
		}
		JSONObject m = b.find("merchants", "id", o.opt("merchantId"));
		JSONObject p = b.find("products", "id", o.opt("productId"));
		JSONObject c = b.find("contacts", "id", o.opt("contactId"));
		d.put("merchantName", m == null ? "" : m.getString("name"))
				.put("productName", p == null ? "" : p.getString("name")).put("unitPrice", p == null ? 0 : p.getInt("price"))
				.put("unit", p == null ? 0 : p.getInt("unitType"));
		for (String key : new String[] { "name", "persId", "phone", "address" }) {
			d.put(key.equals("name") ? "pname" : key, c == null ? "" : c.getString(key));
		}
		return d;
	}
}
