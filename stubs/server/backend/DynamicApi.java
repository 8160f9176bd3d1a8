package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Part of the backend replacement (stubs/server): the endpoints of the dynamic area, registered on the Backend.
 * topics {id, userId, lableId, content, addTime, layoutType, pics: [image names], likes: [user ids]},
 * comments {id, topicId, userId, content, addTime, commentId (the comment replied to, 0 for none)},
 * follows {userId, targetId}; users and labels (users[].labels) are the start area's.
 * The attention feed holds the asking user's own topics and those of the users they follow.
 * Lists are newest first; a page is the pageSize items after the one whose id is lastId.
 */
class DynamicApi {
	static void register(Backend b) {
		b.onUser("app_getAttentionTopicList", (call, me) -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject t : newest(b, "topics")) {
				if (t.getInt("userId") == me.getInt("id") || follow(b, me.getInt("id"), t.getInt("userId")) != null) {
					found.add(t);
				}
			}
			return topics(b, me, page(found, call));
		});
		b.onUser("app_getTopicList", (call, me) -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject t : newest(b, "topics")) {
				if (matches(t, "lableId", call.param("lableId")) && matches(t, "userId", call.param("userId"))) {
					found.add(t);
				}
			}
			return topics(b, me, page(found, call));
		});
		b.onUser("app_getTopicInfo", (call, me) -> {
			JSONObject t = b.find("topics", "id", call.param("topicId"));
			return t == null ? Backend.fail("主题不存在") : Backend.ok("获取成功", topic(b, me, t));
		});
		b.onUser("app_zanTopic", (call, me) -> like(b, call, me, true));
		b.onUser("app_unZanTopic", (call, me) -> like(b, call, me, false));
		b.onUser("app_getRecommendUserList", (call, me) -> {
			String search = call.param("searchContent");
			List<JSONObject> found = new ArrayList<JSONObject>();
			JSONArray users = b.list("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (u.getInt("id") != me.getInt("id") && (search == null || u.optString("userName").contains(search))) {
					found.add(u);
				}
			}
			return Backend.ok("获取成功", users(b, me, page(found, call), call, false));
		});
		b.onUser("app_getAttentionUserList", (call, me) -> follows(b, call, me, false));
		b.onUser("app_getUserInfo", (call, me) -> {
			JSONObject u = b.find("users", "id", call.param("userId"));
			if (u == null) {
				return Backend.fail("用户不存在");
			}
			int id = u.getInt("id");
			return Backend.ok("获取成功", new JSONObject().put("icon", b.imageUrl(u.optString("icon")))
					.put("userName", u.optString("userName"))
					.put("topicCount", b.filter("topics", "userId", id).size())
					.put("attentionCount", b.filter("follows", "userId", id).size())
					.put("fansCount", b.filter("follows", "targetId", id).size())
					.put("attentionFlag", id == me.getInt("id") ? 2 : follow(b, me.getInt("id"), id) == null ? 0 : 1));
		});
		b.onUser("app_attentionUser", (call, me) -> {
			JSONObject u = b.find("users", "id", call.param("targetUserId"));
			if (u == null || u.getInt("id") == me.getInt("id")) {
				return Backend.fail("不能关注该用户");
			} else if (follow(b, me.getInt("id"), u.getInt("id")) != null) {
				return Backend.fail("已经关注过了");
			}
			b.list("follows").put(new JSONObject().put("userId", me.getInt("id")).put("targetId", u.getInt("id")));
			return Backend.ok("关注成功", "");
		});
		b.onUser("app_unAttentionUser", (call, me) -> {
			JSONObject f = follow(b, me.getInt("id"), Integer.parseInt(call.param("targetUserId")));
			if (f == null) {
				return Backend.fail("还没有关注该用户");
			}
			remove(b.list("follows"), f);
			return Backend.ok("已取消关注", "");
		});
		b.onUser("app_getMyIntrestLables", (call, me) -> {
			JSONArray datas = new JSONArray();
			JSONArray ids = me.optJSONArray("labels");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject l = b.find("labels", "id", ids.get(i));
				if (l != null) {
					datas.put(StartApi.label(b, l));
				}
			}
			return Backend.ok("获取成功", new JSONObject().put("datas", datas));
		});
		b.onUser("app_addTopic", (call, me) -> {
			String picIds = call.param("picIds");
			if (b.find("labels", "id", call.param("lableId")) == null) {
				return Backend.fail("请选择标签");
			} else if (picIds == null || picIds.isEmpty()) {
				return Backend.fail("请选择照片");
			}
			// The layout (0 横, 1 竖) follows the first picture: 0 when it is wider than tall.
			byte[] pic = b.image(picIds.split(",")[0]);
			BufferedImage first = pic == null ? null : ImageIO.read(new ByteArrayInputStream(pic));
			JSONObject t = new JSONObject().put("id", b.nextId()).put("userId", me.getInt("id"))
					.put("lableId", Integer.parseInt(call.param("lableId"))).put("content", String.valueOf(call.param("content")))
					.put("addTime", now()).put("layoutType", first == null || first.getWidth() > first.getHeight() ? 0 : 1)
					.put("pics", new JSONArray(picIds.split(",")))
					.put("likes", new JSONArray());
			b.list("topics").put(t);
			return Backend.ok("发帖成功", new JSONObject().put("id", t.getInt("id")));
		});
		b.onUser("app_addComment", (call, me) -> {
			JSONObject t = b.find("topics", "id", call.param("topicId"));
			String commentId = call.param("commentId");
			JSONObject target = commentId == null ? null : b.find("comments", "id", commentId);
			if (t == null) {
				return Backend.fail("主题不存在");
			} else if (call.param("content") == null || call.param("content").isEmpty()) {
				return Backend.fail("请输入评论信息");
			} else if (commentId != null && (target == null || target.getInt("topicId") != t.getInt("id"))) {
				return Backend.fail("评论不存在");
			}
			JSONObject c = new JSONObject().put("id", b.nextId()).put("topicId", t.getInt("id"))
					.put("userId", me.getInt("id")).put("content", call.param("content")).put("addTime", now())
					.put("commentId", target == null ? 0 : target.getInt("id"));
			b.list("comments").put(c);
			return Backend.ok("评论成功", new JSONObject().put("id", c.getInt("id")));
		});
		b.onUser("app_getCommentListByTopic", (call, user) -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : newest(b, "comments")) {
				if (matches(c, "topicId", call.param("topicId"))) {
					found.add(c);
				}
			}
			JSONArray datas = new JSONArray();
			for (JSONObject c : page(found, call)) {
				JSONObject target = b.find("comments", "id", c.get("commentId"));
				datas.put(comment(b, c, target == null ? null : b.find("users", "id", target.get("userId"))));
			}
			return Backend.ok("获取成功", new JSONObject().put("datas", datas));
		});
	}

	private static JSONObject like(Backend b, Backend.Call call, JSONObject me, boolean like) throws Exception {
		JSONObject t = b.find("topics", "id", call.param("topicId"));
		if (t == null) {
			return Backend.fail("主题不存在");
		}
		JSONArray likes = t.getJSONArray("likes");
		boolean liked = indexOf(likes, me.getInt("id")) >= 0;
		if (like == liked) {
			return Backend.fail(like ? "已经点过赞了" : "还没有点赞");
		}
		if (like) {
			likes.put(me.getInt("id"));
		} else {
			likes.remove(indexOf(likes, me.getInt("id")));
		}
		return Backend.ok(like ? "已点赞" : "已取消点赞", "");
	}

	/** A topic as the app reads it, with the liked flag of the asking user. */
	private static JSONObject topic(Backend b, JSONObject me, JSONObject t) throws Exception {
		JSONObject u = b.find("users", "id", t.get("userId"));
		JSONObject l = b.find("labels", "id", t.get("lableId"));
		JSONArray pics = new JSONArray();
		for (int i = 0; i < t.getJSONArray("pics").length(); i++) {
			pics.put(b.imageUrl(t.getJSONArray("pics").getString(i)));
		}
		JSONArray likes = t.getJSONArray("likes");
		JSONArray zan = new JSONArray();
		for (int i = 0; i < likes.length(); i++) {
			JSONObject z = b.find("users", "id", likes.get(i));
			zan.put(new JSONObject().put("userIcon", b.imageUrl(z.optString("icon"))).put("userId", z.getInt("id"))
					.put("userName", z.optString("userName")));
		}
		return new JSONObject().put("id", t.getInt("id")).put("userName", u.optString("userName"))
				.put("content", t.optString("content")).put("userId", u.getInt("id"))
				.put("userIcon", b.imageUrl(u.optString("icon"))).put("addTime", t.optString("addTime"))
				.put("commentCount", b.filter("comments", "topicId", t.get("id")).size())
				.put("lableId", t.optInt("lableId")).put("lableName", l == null ? "" : l.optString("name"))
				.put("layoutType", t.optInt("layoutType")).put("zanCount", likes.length()).put("picUrls", pics)
				.put("strMap", new JSONObject().put("hasZanFlag", indexOf(likes, me.getInt("id")) >= 0 ? 1 : 0)
						.put("zanList", new JSONObject().put("datas", zan)));
	}

	private static JSONObject topics(Backend b, JSONObject me, List<JSONObject> page) throws Exception {
		JSONArray datas = new JSONArray();
		for (JSONObject t : page) {
			datas.put(topic(b, me, t));
		}
		return Backend.ok("获取成功", new JSONObject().put("datas", datas));
	}

	/** A comment as the app reads it, answering the user `to` (null when it answers no comment). */
	static JSONObject comment(Backend b, JSONObject c, JSONObject to) throws Exception {
		JSONObject u = b.find("users", "id", c.get("userId"));
		return new JSONObject().put("id", c.getInt("id")).put("userName", u.optString("userName"))
				.put("content", c.optString("content")).put("userId", c.getInt("userId"))
				.put("userIcon", b.imageUrl(u.optString("icon"))).put("addTime", c.optString("addTime"))
				.put("targetUserId", to == null ? 0 : to.getInt("id"))
				.put("targetUserName", to == null ? "" : to.optString("userName"))
				.put("commentId", c.optInt("commentId"));
	}

	/** The users the asking user follows, or (fans) those who follow them; by name when searchContent is sent. */
	static JSONObject follows(Backend b, Backend.Call call, JSONObject me, boolean fans) throws Exception {
		String search = call.param("searchContent");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject f : b.filter("follows", fans ? "targetId" : "userId", me.get("id"))) {
			JSONObject u = b.find("users", "id", f.get(fans ? "userId" : "targetId"));
			if (u != null && (search == null || u.optString("userName").contains(search))) {
				found.add(u);
			}
		}
		return Backend.ok("获取成功", users(b, me, page(found, call), call, fans));
	}

	/**
	 * Users as the lists read them. isFriend: the user follows the asking one (for fans: the asking user follows
	 * them back); isSelf, but for fans.
	 */
	private static JSONObject users(Backend b, JSONObject me, List<JSONObject> page, Backend.Call call, boolean fans)
			throws Exception {
		JSONArray datas = new JSONArray();
		for (JSONObject u : page) {
			int id = u.getInt("id"), my = me.getInt("id");
			JSONObject row = new JSONObject().put("userId", id).put("userName", u.optString("userName"))
					.put("userIcon", b.imageUrl(u.optString("icon")));
			if (!fans) {
				row.put("isSelf", id == my ? 1 : 0);
			}
			datas.put(row.put("isFriend", (fans ? follow(b, my, id) : follow(b, id, my)) != null ? 1 : 0));
		}
		return paged(datas, page, call);
	}

	static List<JSONObject> newest(Backend b, String collection) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray a = b.list(collection);
		for (int i = a.length() - 1; i >= 0; i--) {
			all.add(a.getJSONObject(i));
		}
		all.sort((x, y) -> y.optInt("id") - x.optInt("id"));
		return all;
	}

	/** The pageSize items after the one whose id is lastId (from the start when lastId is empty). */
	static List<JSONObject> page(List<JSONObject> all, Backend.Call call) {
		String lastId = call.param("lastId");
		int from = 0;
		for (int i = 0; lastId != null && !lastId.isEmpty() && i < all.size(); i++) {
			if (String.valueOf(all.get(i).opt("id")).equals(lastId)) {
				from = i + 1;
			}
		}
		String size = call.param("pageSize");
		int to = size == null || size.isEmpty() ? all.size() : Math.min(all.size(), from + Integer.parseInt(size));
		return from >= to ? new ArrayList<JSONObject>() : all.subList(from, to);
	}

	/** A page's rows and its cursor: its last item's id, or the cursor sent when nothing is left (paging on stays at the end). */
	static JSONObject paged(JSONArray datas, List<JSONObject> page, Backend.Call call) throws Exception {
		String lastId = page.isEmpty() ? call.param("lastId") : String.valueOf(page.get(page.size() - 1).opt("id"));
		return new JSONObject().put("datas", datas).put("lastId", lastId == null ? "" : lastId);
	}

	/** A filter sent as null, absent or "" matches everything. */
	private static boolean matches(JSONObject o, String key, String value) {
		return value == null || value.isEmpty() || value.equals(String.valueOf(o.opt(key)));
	}

	/** The follow of userId to targetId, or null. */
	static JSONObject follow(Backend b, int userId, int targetId) {
		for (JSONObject f : b.filter("follows", "userId", userId)) {
			if (f.optInt("targetId") == targetId) {
				return f;
			}
		}
		return null;
	}

	private static int indexOf(JSONArray a, int value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optInt(i) == value) {
				return i;
			}
		}
		return -1;
	}

	static void remove(JSONArray a, Object o) {
		for (int i = 0; i < a.length(); i++) {
			if (a.opt(i) == o) {
				a.remove(i);
				return;
			}
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
