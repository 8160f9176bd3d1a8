package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Part of the backend replacement (stubs/server): the social endpoints of the personal tab, registered on the Backend.
 * Fans and friends come from follows {userId, targetId} (the dynamic area's); two users who follow each other are
 * friends. The comments to a user are the others' comments on their topics and replies to their comments.
 * messages {id, userId (the sender), toUserId, content, addTime, read}: a conversation's messages to the user are
 * read once the user opens it. Lists are newest first and paged as in DynamicApi.
 */
class SocialApi {
	static void register(Backend b) {
		b.onUser("app_getFansList", (call, me) -> DynamicApi.follows(b, call, me, true));
		b.onUser("app_deleteTopic", (call, me) -> {
			JSONObject t = b.find("topics", "id", call.param("topicId"));
			if (t == null) {
				return Backend.fail("主题不存在");
			} else if (t.getInt("userId") != me.getInt("id")) {
				return Backend.fail("只能删除自己的主题");
			}
			DynamicApi.remove(b.list("topics"), t);
			for (JSONObject c : b.filter("comments", "topicId", t.get("id"))) {
				DynamicApi.remove(b.list("comments"), c);
			}
			return Backend.ok("已删除", "");
		});
		b.onUser("app_getMyCommentList", (call, me) -> {
			String search = call.param("searchContent");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : DynamicApi.newest(b, "comments")) {
				JSONObject u = b.find("users", "id", c.get("userId"));
				if (u != null && answers(b, c, me.getInt("id"))
						&& (search == null || c.optString("content").contains(search) || u.optString("userName").contains(search))) {
					found.add(c);
				}
			}
			List<JSONObject> page = DynamicApi.page(found, call);
			JSONArray datas = new JSONArray();
			for (JSONObject c : page) {
				datas.put(DynamicApi.comment(b, c, me).put("topicId", c.getInt("topicId")));
			}
			return list(datas, page, call);
		});
		// One row a conversation: its newest message and the count of the friend's messages not yet read.
		b.onUser("app_getUnReadPMList", (call, me) -> {
			int my = me.getInt("id");
			Set<Integer> friends = new HashSet<Integer>();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject m : DynamicApi.newest(b, "messages")) {
				int friend = m.getInt("userId") == my ? m.getInt("toUserId") : m.getInt("userId");
				if ((m.getInt("userId") == my || m.getInt("toUserId") == my) && friends.add(friend)) {
					found.add(m);
				}
			}
			List<JSONObject> page = DynamicApi.page(found, call);
			JSONArray datas = new JSONArray();
			for (JSONObject m : page) {
				JSONObject friend = b.find("users", "id", m.getInt("userId") == my ? m.get("toUserId") : m.get("userId"));
				int count = 0;
				for (JSONObject n : b.filter("messages", "userId", friend.get("id"))) {
					count += n.getInt("toUserId") == my && !n.optBoolean("read") ? 1 : 0;
				}
				datas.put(new JSONObject().put("id", m.getInt("id")).put("content", m.optString("content"))
						.put("count", count).put("addTime", m.optString("addTime")).put("friendId", friend.getInt("id"))
						.put("friendName", friend.optString("userName")).put("friendIcon", b.imageUrl(friend.optString("icon"))));
			}
			return list(datas, page, call);
		});
		// The conversation with one friend, newest first; the friend's messages to the user are read from now on.
		b.onUser("app_getPMHistory", (call, me) -> {
			JSONObject friend = b.find("users", "id", call.param("friendId"));
			if (friend == null) {
				return Backend.fail("用户不存在");
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject m : DynamicApi.newest(b, "messages")) {
				if (between(m, me, friend) || between(m, friend, me)) {
					found.add(m);
				}
			}
			List<JSONObject> page = DynamicApi.page(found, call);
			JSONArray datas = new JSONArray();
			for (JSONObject m : page) {
				JSONObject from = m.getInt("userId") == me.getInt("id") ? me : friend;
				JSONObject to = from == me ? friend : me;
				datas.put(new JSONObject().put("id", m.getInt("id")).put("content", m.optString("content"))
						.put("count", m.optBoolean("read") ? 0 : 1).put("addTime", m.optString("addTime"))
						.put("isSelfSend", from == me ? 1 : 0).put("toUserIcon", b.imageUrl(to.optString("icon")))
						.put("fromUserId", from.getInt("id")).put("fromUserName", from.optString("userName"))
						.put("fromUserIcon", b.imageUrl(from.optString("icon"))).put("toUserName", to.optString("userName"))
						.put("toUserId", to.getInt("id")));
			}
			for (JSONObject m : found) {
				if (between(m, friend, me)) {
					m.put("read", true);
				}
			}
			return list(datas, page, call);
		});
		b.onUser("app_sendPM", (call, me) -> {
			JSONObject friend = b.find("users", "id", call.param("friendId"));
			String content = call.param("content");
			if (friend == null) {
				return Backend.fail("用户不存在");
			} else if (DynamicApi.follow(b, me.getInt("id"), friend.getInt("id")) == null
					|| DynamicApi.follow(b, friend.getInt("id"), me.getInt("id")) == null) {
				return Backend.fail("只能给好友发私信");
			} else if (content == null || content.trim().isEmpty()) {
				return Backend.fail("发送信息不能为空");
			}
			JSONObject m = new JSONObject().put("id", b.nextId()).put("userId", me.getInt("id"))
					.put("toUserId", friend.getInt("id")).put("content", content).put("addTime", DynamicApi.now())
					.put("read", false);
			b.list("messages").put(m);
			return Backend.ok("发送成功", new JSONObject().put("id", m.getInt("id")));
		});
	}

	private static boolean between(JSONObject m, JSONObject from, JSONObject to) throws Exception {
		return m.getInt("userId") == from.getInt("id") && m.getInt("toUserId") == to.getInt("id");
	}

	private static JSONObject list(JSONArray datas, List<JSONObject> page, Backend.Call call) throws Exception {
		return Backend.ok("获取成功", DynamicApi.paged(datas, page, call));
	}

	/** Whether someone else's comment answers the user: a reply to their comment, or a comment on their topic. */
	static boolean answers(Backend b, JSONObject c, int user) {
		JSONObject answered = c.optInt("commentId") != 0 ? b.find("comments", "id", c.opt("commentId"))
				: b.find("topics", "id", c.opt("topicId"));
		return c.optInt("userId") != user && answered != null && answered.optInt("userId") == user;
	}
}
