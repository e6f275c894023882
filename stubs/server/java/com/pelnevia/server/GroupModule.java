/*
 * Stand-in for the app's server, which can't be had: module "group" (groups, membership and the
 * members' message setting).
 */
package com.pelnevia.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

class GroupModule extends Server.Module {
	final Map<Integer, JSONObject> groups = new LinkedHashMap<Integer, JSONObject>();
	final Map<Integer, Map<Integer, JSONObject>> members = new HashMap<Integer, Map<Integer, JSONObject>>();
	int nextGroup = 1001;

	GroupModule(Server s) {
		super(s);
	}

	Map<Integer, JSONObject> members(JSONObject g) {
		int id = g.getIntValue("id");
		if (!members.containsKey(id))
			members.put(id, new LinkedHashMap<Integer, JSONObject>());
		return members.get(id);
	}

	void join(JSONObject g, int uid) {
		if (members(g).containsKey(uid))
			return;
		JSONObject m = new JSONObject();
		m.put("accept", 0);
		m.put("remark", "");
		m.put("hobby", "");
		m.put("joined", Server.now());
		members(g).put(uid, m);
	}

	/** A group row with its owner's name, member count and the viewer's accept setting. */
	JSONObject row(JSONObject g, int viewer) {
		JSONObject o = new JSONObject();
		o.putAll(g);
		JSONObject owner = s.user(g.getIntValue("owner")), m = members(g).get(viewer);
		o.put("ownerName", owner == null ? "" : owner.getString("nickname"));
		o.put("count", members(g).size());
		o.put("accept", m == null ? 0 : m.getIntValue("accept"));
		return o;
	}

	@Override
	boolean handle(String action, JSONObject p, JSONObject r) throws Exception {
		JSONObject me = s.me(p), g = groups.get(p.getIntValue("groupId"));
		int my = me == null ? 0 : me.getIntValue("id");
		boolean owner = g != null && me != null && (g.getIntValue("owner") == my || my == 1);
		List<JSONObject> l = new ArrayList<JSONObject>();
		switch (action) {
		case "loadMyGroupList":
			for (JSONObject x : groups.values())
				if (members(x).containsKey(p.getIntValue("id")))
					l.add(row(x, p.getIntValue("id")));
			Server.all(r, l, p);
			return true;
		case "searchGroup":
			String search = p.getString("search");
			for (JSONObject x : groups.values())
				if (search == null || search.isEmpty() || x.getString("id").equals(search) || x.getString("name").contains(search)
						|| x.getString("type").contains(search))
					l.add(row(x, my));
			l.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
			Server.page(r, l, p);
			return true;
		case "createGroup":
		case "editGroup":
			String name = p.getString("name");
			if (me == null || action.equals("editGroup") && !owner)
				r.put("result", "没有权限");
			else if (name == null || name.trim().isEmpty() || name.length() > 10)
				r.put("result", "群名称为1到10个字");
			else {
				if (action.equals("createGroup")) {
					g = new JSONObject();
					g.put("id", nextGroup++);
					g.put("owner", my);
					g.put("size", me.getIntValue("vip") > 0 ? 100 : 50);
					g.put("lv", 1);
					g.put("experience", 0);
					g.put("date", Server.now());
					for (String k : new String[] { "type", "intro", "avator" })
						g.put(k, "");
					groups.put(g.getIntValue("id"), g);
					join(g, my);
				}
				for (String k : new String[] { "name", "type", "intro", "avator" })
					if (p.containsKey(k))
						g.put(k, p.getString(k));
			}
			return true;
		case "setGroupAccept":
			if (g == null || me == null || !members(g).containsKey(my))
				r.put("result", "你不是该群成员");
			else
				members(g).get(my).put("accept", p.getIntValue("accept"));
			return true;
		case "delGroup":
			if (!owner)
				r.put("result", "没有权限");
			else {
				groups.remove(g.getIntValue("id"));
				members.remove(g.getIntValue("id"));
			}
			return true;
		case "exitGroup":
			if (g == null || me == null || !members(g).containsKey(my))
				r.put("result", "你不是该群成员");
			else if (g.getIntValue("owner") == my)
				r.put("result", "群主不能退出，请解散该群");
			else
				members(g).remove(my);
			return true;
		case "removeUserFromGroup":
			if (!owner || p.getIntValue("friendId") == g.getIntValue("owner"))
				r.put("result", "没有权限");
			else
				members(g).remove(p.getIntValue("friendId"));
			return true;
		case "loadGroupUserList":
			if (g != null)
				for (Map.Entry<Integer, JSONObject> e : members(g).entrySet())
					if (s.user(e.getKey()) != null) {
						JSONObject o = Server.pub(s.user(e.getKey()));
						o.putAll(e.getValue());
						l.add(e.getKey() == g.getIntValue("owner") ? 0 : l.size(), o);
					}
			Server.all(r, l, p);
			return true;
		}
		return false;
	}
}
