/*
 * Stand-in for the app's server, which can't be had: module "msg" (private, group and room messages,
 * verification requests and their accepts, receipts, offline messages and pushes).
 */
package com.pelnevia.server;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class MsgModule extends Server.Module {
	final Map<String, JSONObject> log = new HashMap<String, JSONObject>();
	final Map<String, JSONObject> requests = new HashMap<String, JSONObject>();

	MsgModule(Server s) {
		super(s);
	}

	@Override
	boolean handle(String action, JSONObject p, JSONObject r) throws Exception {
		JSONObject m = p.containsKey("msg") ? JSON.parseObject(p.getString("msg")) : null;
		JSONObject from = m == null ? null : s.user(m.getIntValue("sender"));
		switch (action) {
		case "privilege":
		case "groupChat":
		case "roomChat":
			m.put("description", action);
			JSONObject g = s.group.groups.get(m.getIntValue("groupId"));
			String err = from == null ? "发送者不存在" : Server.banned(from, 4) ? "你已被禁言"
					: action.equals("privilege") && s.user(m.getIntValue("accepter")) == null ? "对方不存在"
					: action.equals("groupChat") && (g == null || !s.group.members(g).containsKey(from.getIntValue("id"))) ? "你不是该群成员" : null;
			if (err != null) {
				m.put("state", 1);
				r.put("result", err);
			} else {
				m.put("state", 2);
				log.put(m.getString("id"), m);
				if (action.equals("privilege"))
					s.deliver(m.getIntValue("accepter"), action, m);
				else if (action.equals("roomChat")) {
					for (Integer uid : s.sessions.keySet())
						if (uid != from.getIntValue("id"))
							s.deliver(uid, action, m);
				} else if (g != null) {
					g.put("experience", g.getIntValue("experience") + 1);
					for (Map.Entry<Integer, JSONObject> e : s.group.members(g).entrySet())
						if (e.getKey() != from.getIntValue("id") && e.getValue().getIntValue("accept") >= 0)
							s.deliver(e.getKey(), action, m);
				}
			}
			r.put("msg", m.toJSONString());
			return true;
		case "checkMessage":
			m.put("state", 2);
			r.put("result", check(m, from));
			if (!"success".equals(r.getString("result")))
				m.put("state", 1);
			r.put("msg", m.toJSONString());
			return true;
		case "ackMessage":
			m.put("state", p.getIntValue("state"));
			if (log.containsKey(m.getString("id")))
				log.get(m.getString("id")).put("state", m.getIntValue("state"));
			if (!"push".equals(m.getString("tag")))
				s.deliver(m.getIntValue("sender"), "ackMessage", m);
			return true;
		case "loadAllMessage":
			r.putAll(s.flush(p.getIntValue("id"), true));
			return true;
		case "push":
			JSONObject me = s.me(p);
			if (me == null || me.getIntValue("id") != p.getIntValue("sender"))
				r.put("result", "请重新登录");
			else if (!Server.isAdmin(me) && me.getIntValue("value") < 10000)
				r.put("result", "钰币不足");
			else {
				if (!Server.isAdmin(me))
					me.put("value", me.getIntValue("value") - 10000);
				Integer sex = p.getInteger("sex");
				for (JSONObject u : s.users.values())
					if (u != me && (sex == null || u.getIntValue("sex") == sex))
						s.deliver(u.getIntValue("id"), "privilege", Server.msg(me, u.getIntValue("id"), "privilege", 0, p.getString("content"), "push"));
			}
			return true;
		}
		return false;
	}

	/** Routes a verification message; the accepts make the friendship or the membership. */
	private String check(JSONObject m, JSONObject from) {
		String tag = m.getString("tag"), id = m.getString("id");
		int to = m.getIntValue("accepter");
		m.put("description", "checkMessage");
		if (from == null)
			return "发送者不存在";
		JSONObject g = s.group.groups.get(m.getIntValue("groupId")), req = requests.get(id);
		if ("reqAddFriend".equals(tag)) {
			if (s.user(to) == null || to == from.getIntValue("id"))
				return "对方不存在";
			if (s.user.friendsOf(to).containsKey(from.getIntValue("id")))
				return "你们已经是好友了";
		} else if ("reqJoinGroup".equals(tag)) {
			if (g == null)
				return "该群不存在";
			if (s.group.members(g).containsKey(from.getIntValue("id")))
				return "你已经是该群成员";
			if (s.group.members(g).size() >= g.getIntValue("size"))
				return "该群成员已满";
			m.put("accepter", to = g.getIntValue("owner"));
		} else if ("agreeAddFriend".equals(tag)) {
			if (req == null || !"reqAddFriend".equals(req.getString("tag")) || req.getIntValue("sender") != to || req.getIntValue("accepter") != from.getIntValue("id"))
				return "该请求已失效";
			s.user.befriend(to, from.getIntValue("id"));
		} else if ("agreeJoinGroup".equals(tag)) {
			if (req == null || !"reqJoinGroup".equals(req.getString("tag")) || req.getIntValue("sender") != to || g == null
					|| g.getIntValue("owner") != from.getIntValue("id") && !Server.isAdmin(from))
				return "该请求已失效";
			if (s.group.members(g).size() >= g.getIntValue("size"))
				return "该群成员已满";
			s.group.join(g, to);
		}
		if (tag != null && tag.startsWith("req"))
			requests.put(id, m);
		else if (req != null)
			requests.remove(id);
		s.deliver(to, "checkMessage", m);
		return "success";
	}
}
