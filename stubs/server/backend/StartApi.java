package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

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
		b.on("app_getUserDynamicInfo", call -> {
			JSONObject user = call.user();
			if (user == null) {
				return Backend.fail("请先登录");
			}
			Object me = user.get("id");
			int comments = 0;
			JSONArray all = b.list("comments");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				JSONObject answered = c.optInt("commentId") != 0 ? b.find("comments", "id", c.get("commentId"))
						: b.find("topics", "id", c.opt("topicId"));
				if (c.optInt("userId") != user.getInt("id") && answered != null && answered.optInt("userId") == user.getInt("id")) {
					comments++;
				}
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
	}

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
		user.put("lastLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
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
