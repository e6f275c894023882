/*
 * Stand-in for the app's server, which can't be had: module "common" (welcome page, games, feedback,
 * version, cache, log and button statistics).
 */
package com.pelnevia.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONObject;

class CommonModule extends Server.Module {
	final List<JSONObject> welcomes = new ArrayList<JSONObject>();
	final List<JSONObject> debugs = new ArrayList<JSONObject>();
	final List<JSONObject> games = new ArrayList<JSONObject>();
	final Set<Integer> cache = new HashSet<Integer>();
	final Map<Integer, Integer> stats = new TreeMap<Integer, Integer>();
	int nextGame = 1;

	CommonModule(Server s) {
		super(s);
	}

	/** Whether version a is older than b (numeric parts compared). */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0, i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
			if (c != 0)
				return c < 0;
		}
		return false;
	}

	@Override
	boolean handle(String action, JSONObject p, JSONObject r) throws Exception {
		JSONObject me = s.me(p), o = new JSONObject();
		switch (action) {
		case "loadWelcome":
			for (JSONObject w : welcomes)
				if (s.files.containsKey(Server.norm(w.getString("image"))))
					r.put("welcome", w.toJSONString());
			return true;
		case "addWelcome":
			if (!Server.isAdmin(me))
				r.put("result", "没有权限");
			else if (p.getString("image") == null)
				r.put("result", "请选择图片");
			else {
				o.put("image", p.getString("image"));
				o.put("link", p.getString("link") == null ? "" : p.getString("link"));
				o.put("date", Server.now());
				welcomes.add(o);
			}
			return true;
		case "debug":
			JSONObject u = s.user(p.getIntValue("userId"));
			o.put("userId", p.getIntValue("userId"));
			o.put("content", p.getString("content"));
			o.put("mobile", p.getString("mobile"));
			o.put("androidCode", p.getString("androidCode"));
			o.put("version", u == null ? "" : u.getString("version"));
			o.put("date", Server.now());
			debugs.add(0, o);
			return true;
		case "loadDebugList":
			Server.page(r, debugs, p);
			return true;
		case "updateVersion":
			String version = p.getString("version"), latest = System.getProperty("pelnevia.version");
			u = s.user(p.getIntValue("id"));
			if (u != null && version != null)
				u.put("version", version);
			if (version != null && latest != null && older(version, latest)) {
				o.put("version", latest);
				o.put("url", "apk/pelnevia-" + latest + ".apk");
				o.put("content", "发现新版本 " + latest);
				r.put("version", o.toJSONString());
			}
			return true;
		case "loadGameList":
			List<JSONObject> l = new ArrayList<JSONObject>(games);
			l.sort((a, b) -> a.getIntValue("orderNo") - b.getIntValue("orderNo"));
			Server.page(r, l, p);
			return true;
		case "addGame":
			if (p.getString("name") == null || p.getString("name").trim().isEmpty() || p.getString("url") == null)
				r.put("result", "请输入名称和链接");
			else {
				o.put("id", nextGame++);
				for (String k : new String[] { "name", "url", "avator" })
					o.put(k, p.getString(k) == null ? "" : p.getString(k));
				o.put("orderNo", p.getIntValue("orderNo"));
				o.put("hot", 0);
				games.add(o);
			}
			return true;
		case "deleteGame":
		case "gameClick":
			int id = p.getIntValue(action.equals("gameClick") ? "id" : "gameId");
			r.put("result", "游戏不存在");
			for (Iterator<JSONObject> it = games.iterator(); it.hasNext();) {
				JSONObject g = it.next();
				if (g.getIntValue("id") == id) {
					if (action.equals("deleteGame"))
						it.remove();
					else
						g.put("hot", g.getIntValue("hot") + 1);
					r.put("result", "success");
				}
			}
			return true;
		case "clearCache":
			cache.clear();
			return true;
		case "loadMylog":
			r.put("list", String.join("\n", s.logs));
			return true;
		case "stat":
			int code = p.getIntValue("code");
			stats.put(code, stats.containsKey(code) ? stats.get(code) + 1 : 1);
			return true;
		}
		return false;
	}
}
