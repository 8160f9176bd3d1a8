package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the start area (version check, login, token
 * login, the user's counters; registration and interest labels), registered on the Backend.
 */
class StartApi {
	static void register(Backend b) {
		b.on("app_lastVersion", call -> {
			JSONObject last = null;
			JSONArray versions = b.list("versions");
			for (int i = 0; i < versions.length(); i++) {
				if (last == null || versions.getJSONObject(i).getInt("id") > last.getInt("id")) {
					last = versions.getJSONObject(i);
				}
			}
			if (last == null) {
				return Backend.fail("暂无版本信息");
			}
			return Backend.ok("获取成功", new JSONObject().put("ver", last.getString("ver"))
					.put("path", b.url() + "download/" + last.getString("file")));
		});
		b.on("app_checkLogin", call -> {
			JSONObject user = b.find("users", "loginName", call.param("loginName"));
			if (user == null || !user.getString("password").equals(call.param("password"))) {
				return Backend.fail("用户名或密码错误");
			}
			user.put("token", UUID.randomUUID().toString());
			return Backend.ok("登录成功", login(b, call, user).put("hasBindIntrestFlag",
					user.optJSONArray("labels") != null && user.getJSONArray("labels").length() > 0 ? 1 : 0));
		});
		b.on("app_checkTokenLogin", call -> {
			JSONObject user = b.find("users", "loginName", call.param("loginName"));
			if (user == null || user.optString("token").isEmpty() || !user.getString("token").equals(call.param("token"))) {
				return Backend.fail("登录已失效，请重新登录");
			}
			return Backend.ok("登录成功", login(b, call, user));
		});
		// Counts of the collections other areas own: follows {userId, targetId}, topics {userId}, comments
		// {userId, topicId, commentId (the comment replied to, 0 for none)}, messages {toUserId, read}, reservations
		// and reports {userId, readState}. A comment is addressed to the author of what it answers.
		b.onUser("app_getUserDynamicInfo", (call, user) -> {
			Object me = user.get("id");
			int comments = 0;
			JSONArray all = b.list("comments");
			for (int i = 0; i < all.length(); i++) {
				comments += SocialApi.answers(b, all.getJSONObject(i), user.getInt("id")) ? 1 : 0;
			}
			int unread = 0;
			for (JSONObject m : b.filter("messages", "toUserId", me)) {
				unread += m.optBoolean("read") ? 0 : 1;
			}
			return Backend.ok("获取成功", new JSONObject()
					.put("attentionCount", b.filter("follows", "userId", me).size())
					.put("fansCount", b.filter("follows", "targetId", me).size())
					.put("topicCount", b.filter("topics", "userId", me).size())
					.put("commentCount", comments)
					.put("privateMessCount", unread)
					.put("reserveCount", unread(b, "reservations", me))
					.put("physicalCount", unread(b, "reports", me)));
		});
		// Registration: an image code drawn for each request, then a phone code "sent" by SMS (printed here), both
		// kept in the session; the phone code admits one new user.
		b.on("app_getImgValidateCode", call -> {
			String code = String.valueOf(1000 + random.nextInt(9000));
			call.session().put("imgCode", code);
			return Backend.ok("获取成功", new JSONObject().put("codePicSrc", b.imageUrl(b.putImage(captcha(code)))));
		});
		b.on("app_getPhoneCode", call -> {
			String phone = call.param("loginName");
			if (call.param("validateCode") == null || !call.param("validateCode").equals(call.session().optString("imgCode"))) {
				return Backend.fail("图片验证码错误");
			}
			call.session().remove("imgCode");
			String code = String.valueOf(100000 + random.nextInt(900000));
			call.session().put("phone", phone).put("phoneCode", code);
			System.out.println("SMS to " + phone + ": 验证码 " + code);
			return Backend.ok("验证码已发送", new JSONObject().put("outTime", 60));
		});
		b.on("app_userRegist", call -> {
			String phone = call.param("loginName");
			if (phone == null || !call.session().has("phoneCode") || !phone.equals(call.session().optString("phone"))
					|| !call.session().optString("phoneCode").equals(call.param("phoneCode"))) {
				return Backend.fail("短信验证码错误");
			}
			if (b.find("users", "loginName", phone) != null) {
				return Backend.fail("该手机号已注册");
			}
			if (call.param("password") == null || call.param("password").isEmpty()) {
				return Backend.fail("密码不能为空");
			}
			call.session().remove("phoneCode");
			b.list("users").put(new JSONObject().put("id", b.nextId()).put("loginName", phone).put("password", call.param("password"))
					.put("userName", phone).put("mobilePhone", phone).put("address", "").put("persId", "").put("realName", "")
					.put("icon", "").put("token", "").put("labels", new JSONArray()));
			return Backend.ok("注册成功", null);
		});
		// Interest labels, all or those of one contentType (3 sports, 1 health).
		b.on("app_getIntrestLables", call -> {
			JSONArray datas = new JSONArray();
			JSONArray all = b.list("labels");
			for (int i = 0; i < all.length(); i++) {
				JSONObject l = all.getJSONObject(i);
				String type = call.param("contentType");
				if (type == null || type.isEmpty() || type.equals(l.optString("contentType"))) {
					datas.put(label(b, l));
				}
			}
			return Backend.ok("获取成功", new JSONObject().put("datas", datas));
		});
		// Replaces the user's labels by the ids sent: "[3, 7]" (TagSelectActivity), "3,7," or "" (EditTagActivity).
		b.onUser("app_bindIntrestLables", (call, user) -> {
			Set<Integer> ids = new LinkedHashSet<Integer>();
			Matcher m = Pattern.compile("\\d+").matcher(call.param("lableIds") == null ? "" : call.param("lableIds"));
			while (m.find()) {
				if (b.find("labels", "id", m.group()) == null) {
					return Backend.fail("标签不存在");
				}
				ids.add(Integer.valueOf(m.group()));
			}
			user.put("labels", new JSONArray(ids));
			return Backend.ok("设置成功", null);
		});
	}

	/** A label (an interest label, or a course label of the sports and health tabs) as the app reads it. */
	static JSONObject label(Backend b, JSONObject l) throws Exception {
		return new JSONObject().put("id", l.get("id")).put("name", l.getString("name"))
				.put("icon", b.imageUrl(l.getString("icon"))).put("contentType", l.optInt("contentType"));
	}

	/** Draws the code as a PNG: seven-segment digits (no font needed) over a few noise lines. */
	static byte[] captcha(String code) throws IOException {
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF5F0DC));
		g.fillRect(0, 0, 100, 40);
		g.setColor(new Color(0xB0B0B0));
		for (int i = 0; i < 5; i++) {
			g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
		}
		g.setColor(new Color(0x2050A0));
		for (int i = 0; i < code.length(); i++) {
			int x = 8 + i * 23, y = 5 + random.nextInt(4);
			for (int s = 0; s < 7; s++) {
				if ((SEGMENTS[code.charAt(i) - '0'] >> s & 1) != 0) {
					g.fillRect(x + BARS[s][0], y + BARS[s][1], BARS[s][2], BARS[s][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static final Random random = new Random();
	/** Which of the bars a..g each digit 0-9 lights, and where each bar lies in a 15x28 cell. */
	private static final int[] SEGMENTS = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
	private static final int[][] BARS = { { 0, 0, 15, 3 }, { 12, 0, 3, 15 }, { 12, 13, 3, 15 }, { 0, 25, 15, 3 },
			{ 0, 13, 3, 15 }, { 0, 0, 3, 15 }, { 0, 12, 15, 3 } };

	/** The user's reservations or reports not yet seen (the personal area marks them read as they are listed or opened). */
	private static int unread(Backend b, String collection, Object me) {
		int n = 0;
		for (JSONObject o : b.filter(collection, "userId", me)) {
			n += o.optInt("readState") == 1 ? 0 : 1;
		}
		return n;
	}

	/** Binds the user to the session and returns the user as LoginActivity and MainActivity read it. */
	private static JSONObject login(Backend b, Backend.Call call, JSONObject user) throws Exception {
		call.session().put("userId", user.get("id"));
		JSONArray cards = new JSONArray();
		for (JSONObject card : b.filter("cards", "userId", user.get("id"))) {
			cards.put(card.getString("number"));
		}
		JSONObject info = new JSONObject().put("userId", user.get("id")).put("cardNumber", cards)
				.put("icon", user.optString("icon").isEmpty() ? "" : b.imageUrl(user.getString("icon")));
		for (String key : new String[] { "address", "userName", "mobilePhone", "loginName", "persId", "token", "realName" }) {
			info.put(key, user.optString(key));
		}
		return info;
	}
}
