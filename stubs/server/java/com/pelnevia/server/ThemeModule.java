/*
 * Stand-in for the app's server, which can't be had: module "theme" (posts with images, replies,
 * praise, pinning, deleting, reward posts and the bbs reply notices).
 */
package com.pelnevia.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class ThemeModule extends Server.Module {
	final Map<Integer, JSONObject> themes = new LinkedHashMap<Integer, JSONObject>();
	final Map<Integer, JSONObject> posts = new LinkedHashMap<Integer, JSONObject>();
	final Set<String> praises = new HashSet<String>();
	int nextTheme = 1, nextPost = 1;

	ThemeModule(Server s) {
		super(s);
	}

	/** Reward posts show once their money is paid. */
	boolean visible(JSONObject t) {
		return t != null && (t.getIntValue("moneyId") == 0 || t.getIntValue("state") > 0);
	}

	JSONObject row(JSONObject t) {
		JSONObject o = s.withUser(new JSONObject(), t.getIntValue("userId"));
		o.putAll(t);
		o.remove("contentKey");
		o.remove("floors");
		return o;
	}

	JSONObject postRow(JSONObject post) {
		JSONObject o = s.withUser(new JSONObject(), post.getIntValue("userId"));
		o.putAll(post);
		List<JSONObject> child = new ArrayList<JSONObject>();
		for (JSONObject c : posts.values())
			if (c.getIntValue("parentId") == post.getIntValue("id"))
				child.add(postRow(c));
		if (!child.isEmpty())
			o.put("child", JSON.toJSONString(child));
		return o;
	}

	private List<JSONObject> list(int userId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : themes.values())
			if (visible(t) && (userId == 0 || t.getIntValue("userId") == userId))
				l.add(row(t));
		UserModule.sort(l, userId == 0 ? "last" : "date");
		if (userId == 0)
			UserModule.sort(l, "upTop");
		return l;
	}

	@Override
	boolean handle(String action, JSONObject p, JSONObject r) throws Exception {
		JSONObject me = s.me(p), t = themes.get(p.getIntValue("themeId")), post;
		String content = p.getString("content");
		switch (action) {
		case "addTheme":
			boolean reward = "1".equals(p.getString("isMoney"));
			double amount = Server.r2(p.getDoubleValue("amount"));
			String key = p.getString("contentKey");
			if (me == null)
				r.put("result", "请重新登录");
			else if (Server.banned(me, 2))
				r.put("result", "你已被禁止发表动态");
			else if (content == null || content.length() > 500)
				r.put("result", "内容不能超过500字");
			else if (reward && (amount < 0.01 || amount > 200))
				r.put("result", "请输入正确的金额");
			else if (reward && (key == null || key.trim().isEmpty()))
				r.put("result", "请输入答案");
			else {
				t = new JSONObject();
				t.put("id", nextTheme++);
				t.put("userId", me.getIntValue("id"));
				t.put("content", content);
				t.put("images", p.getString("images") == null ? "" : p.getString("images"));
				t.put("date", Server.now());
				t.put("last", Server.now());
				t.put("location", me.getString("locStr"));
				t.put("praise", 0);
				t.put("postCount", 0);
				t.put("upTop", 0L);
				t.put("moneyId", 0);
				t.put("state", 0);
				t.put("floors", 0);
				if (reward) {
					JSONObject m = s.money.create(3, me.getIntValue("id"), t.getIntValue("id"), amount, 1, content);
					t.put("moneyId", m.getIntValue("id"));
					t.put("amount", amount);
					t.put("contentKey", key.trim());
					s.order(r, m.getIntValue("id"), "悬赏红包", amount, "info");
				}
				themes.put(t.getIntValue("id"), t);
			}
			return true;
		case "loadAllThemeList":
		case "loadMyThemeList":
			Server.page(r, list(action.equals("loadAllThemeList") ? 0 : p.getIntValue("id")), p);
			return true;
		case "loadThemeById":
			if (!visible(t))
				r.put("result", "该动态已被删除");
			else
				r.put("theme", row(t).toJSONString());
			return true;
		case "addPraise":
			JSONObject owner = t == null ? null : s.user(t.getIntValue("userId"));
			if (!visible(t) || s.user(p.getIntValue("id")) == null)
				r.put("result", "该动态已被删除");
			else if (!praises.add(t.getIntValue("id") + ":" + p.getIntValue("id")))
				r.put("result", "你已经赞过了");
			else {
				t.put("praise", t.getIntValue("praise") + 1);
				if (owner != null)
					owner.put("value", owner.getIntValue("value") + 1);
				r.put("msg", "点赞成功");
			}
			return true;
		case "addPost":
			JSONObject u = s.user(p.getIntValue("id")), parent = posts.get(p.getIntValue("parentId"));
			if (u == null)
				r.put("result", "请重新登录");
			else if (Server.banned(u, 1))
				r.put("result", "你已被禁止回复");
			else if (!visible(t) || p.getIntValue("parentId") > 0 && parent == null)
				r.put("result", "该动态已被删除");
			else if (content == null || content.trim().isEmpty())
				r.put("result", "请输入回复内容");
			else {
				post = new JSONObject();
				post.put("id", nextPost++);
				post.put("themeId", t.getIntValue("id"));
				post.put("parentId", parent == null ? 0 : parent.getIntValue("id"));
				post.put("userId", u.getIntValue("id"));
				post.put("accepter", p.getIntValue("accepter"));
				post.put("content", content);
				post.put("tag", p.getString("tag"));
				post.put("date", Server.now());
				post.put("childCount", 0);
				post.put("getMoneyId", 0);
				if (parent == null) {
					t.put("floors", t.getIntValue("floors") + 1);
					post.put("floor", t.getIntValue("floors"));
				} else {
					post.put("floor", parent.getIntValue("floor"));
					parent.put("childCount", parent.getIntValue("childCount") + 1);
				}
				t.put("postCount", t.getIntValue("postCount") + 1);
				t.put("last", Server.now());
				double won = 0;
				if (t.getIntValue("state") == 1 && u.getIntValue("id") != t.getIntValue("userId") && content.trim().equals(t.getString("contentKey"))) {
					won = s.money.grab(s.money.moneys.get(t.getIntValue("moneyId")), u);
					if (won > 0)
						post.put("getMoneyId", t.getIntValue("moneyId"));
				}
				posts.put(post.getIntValue("id"), post);
				r.put("money", won);
				r.put("post", postRow(post).toJSONString());
				int to = p.getIntValue("accepter");
				if (to != u.getIntValue("id") && s.user(to) != null) {
					JSONObject m = Server.msg(u, to, "bbsMessage", 0, content, p.getString("tag"));
					m.put("groupId", t.getIntValue("id"));
					s.deliver(to, "bbsMessage", m);
				}
			}
			return true;
		case "loadPost":
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject x : posts.values())
				if (x.getIntValue("themeId") == p.getIntValue("themeId") && x.getIntValue("parentId") == 0)
					l.add(postRow(x));
			Server.page(r, l, p);
			return true;
		case "postDelete":
			post = posts.get(p.getIntValue("postId"));
			if (me == null || post == null || t == null || me.getIntValue("id") != post.getIntValue("userId")
					&& me.getIntValue("id") != t.getIntValue("userId") && me.getIntValue("admin") >= 0)
				r.put("result", "没有权限");
			else {
				int n = 0;
				for (Iterator<JSONObject> it = posts.values().iterator(); it.hasNext();) {
					JSONObject x = it.next();
					if (x == post || x.getIntValue("parentId") == post.getIntValue("id")) {
						it.remove();
						n++;
					}
				}
				if (posts.containsKey(post.getIntValue("parentId")))
					posts.get(post.getIntValue("parentId")).put("childCount", posts.get(post.getIntValue("parentId")).getIntValue("childCount") - 1);
				t.put("postCount", Math.max(0, t.getIntValue("postCount") - n));
			}
			return true;
		case "themeDelete":
			if (me == null || t == null || me.getIntValue("id") != t.getIntValue("userId") && me.getIntValue("admin") >= 0)
				r.put("result", "没有权限");
			else {
				themes.remove(t.getIntValue("id"));
				for (Iterator<JSONObject> it = posts.values().iterator(); it.hasNext();)
					if (it.next().getIntValue("themeId") == t.getIntValue("id"))
						it.remove();
				for (Iterator<String> it = praises.iterator(); it.hasNext();)
					if (it.next().startsWith(t.getIntValue("id") + ":"))
						it.remove();
				if (t.getIntValue("moneyId") > 0)
					s.money.refund(s.money.moneys.get(t.getIntValue("moneyId")));
			}
			return true;
		case "upTop":
			if (t == null)
				r.put("result", "该动态已被删除");
			else {
				t.put("upTop", p.getIntValue("up") == 1 ? Server.now() : 0L);
				r.put("result", "success");
			}
			return true;
		}
		return false;
	}
}
