/*
 * Stand-in for the app's server, which can't be had: module "user" (accounts, friends, flags, coins,
 * sign-in, level, lottery, rank, online, nearby, shake, ghost, VIP and statistics).
 */
package com.pelnevia.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class UserModule extends Server.Module {
	static final String[] OWN = { "nickname", "note", "adress", "birthday", "emotion", "avator", "friendGroup", "androidCode" };
	static final String[] ADMIN = { "value", "vip", "role", "sex", "lv", "admin" };
	/** Numbers the app itself names as staff (console, founder fields): nobody else may take them. */
	static final List<String> STAFF = Arrays.asList("13800000000", "13000000000");
	static final String[][] HELLO = { { "你好，很高兴认识你！", "嗨，在干嘛呢？", "今天心情怎么样？", "可以交个朋友吗？" },
			{ "你好呀，很高兴认识你~", "嗨，一起聊聊天吧", "今天过得好吗？", "交个朋友吧~" } };

	final Map<Integer, Map<Integer, JSONObject>> friends = new HashMap<Integer, Map<Integer, JSONObject>>();
	final List<JSONObject> vips = new ArrayList<JSONObject>();
	final Map<Integer, Long> shakes = new LinkedHashMap<Integer, Long>();

	UserModule(Server s) {
		super(s);
	}

	JSONObject create(int id, String username, String password, String nickname, int sex) {
		JSONObject u = new JSONObject();
		u.put("id", id);
		u.put("username", username);
		u.put("password", password);
		u.put("nickname", nickname);
		u.put("sex", sex);
		for (String k : new String[] { "birthday", "avator", "note", "adress", "emotion", "role", "friendGroup", "lottery", "locStr", "version" })
			u.put(k, "");
		for (String k : new String[] { "value", "vip", "admin", "state", "filter", "online", "androidCode" })
			u.put(k, 0);
		u.put("lv", 1);
		u.put("isNear", 1);
		u.put("money", 0.0);
		u.put("sign", 0L);
		u.put("active", Server.now());
		u.put("date", Server.now());
		u.put("location", "未知-未知");
		s.users.put(u.getIntValue("id"), u);
		return u;
	}

	/** A VIP record (listed newest first) of count months for rmb; the months go to the user. */
	void addVip(JSONObject u, int count, int rmb) {
		JSONObject v = new JSONObject();
		v.put("userId", u.getIntValue("id"));
		v.put("count", count);
		v.put("rmb", rmb);
		v.put("start", Server.now());
		vips.add(0, v);
		u.put("vip", u.getIntValue("vip") + count);
	}

	Map<Integer, JSONObject> friendsOf(int uid) {
		Map<Integer, JSONObject> f = friends.get(uid);
		if (f == null)
			friends.put(uid, f = new LinkedHashMap<Integer, JSONObject>());
		return f;
	}

	void befriend(int a, int b) {
		for (int[] ab : new int[][] { { a, b }, { b, a } })
			if (!friendsOf(ab[0]).containsKey(ab[1])) {
				JSONObject f = new JSONObject();
				f.put("friendParent", "");
				f.put("remark", "");
				friendsOf(ab[0]).put(ab[1], f);
			}
	}

	/** Metres between two users' uploaded positions, or -1 when either has none. */
	static int distance(JSONObject a, JSONObject b) {
		if (a == null || b == null || !a.containsKey("latitude") || !b.containsKey("latitude"))
			return -1;
		double la1 = Math.toRadians(a.getDoubleValue("latitude")), la2 = Math.toRadians(b.getDoubleValue("latitude"));
		double dla = la2 - la1, dlo = Math.toRadians(b.getDoubleValue("longitude") - a.getDoubleValue("longitude"));
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	/** A user row as seen by viewer: distance, and remark/friendParent when a friend. */
	JSONObject row(JSONObject u, JSONObject viewer) {
		JSONObject o = Server.pub(u);
		o.put("distance", distance(viewer, u));
		if (viewer != null) {
			JSONObject f = friendsOf(viewer.getIntValue("id")).get(u.getIntValue("id"));
			if (f != null)
				o.putAll(f);
		}
		return o;
	}

	private List<JSONObject> find(JSONObject viewer, Integer sex, String search, boolean onlineOnly, boolean admin) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject u : s.users.values()) {
			if (sex != null && u.getIntValue("sex") != sex || onlineOnly && !online(u))
				continue;
			if (search != null && !search.isEmpty() && !(u.getString("id").equals(search) || u.getString("nickname").contains(search)
					|| admin && (u.getString("username").contains(search) || u.getString("location").contains(search))))
				continue;
			l.add(row(u, viewer));
		}
		return l;
	}

	boolean online(JSONObject u) {
		long a = u.getLongValue("active");
		return u.getIntValue("online") == 1 || Server.now() - a < 300000 && a > u.getLongValue("exit");
	}

	static void sort(List<JSONObject> l, final String key) {
		l.sort(new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue(key), a.getLongValue(key));
			}
		});
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Override
	boolean handle(String action, JSONObject p, JSONObject r) throws Exception {
		JSONObject me = s.me(p), u;
		int uid = p.getIntValue("userId");
		Integer sex = p.getInteger("sex");
		switch (action) {
		case "login":
			u = null;
			for (JSONObject x : s.users.values())
				if (x.getString("username").equals(p.getString("username")))
					u = x;
			if (u == null)
				r.put("result", "该账号不存在");
			else if (!u.getString("password").equals(p.getString("password")))
				r.put("result", "密码错误");
			else {
				u.put("active", Server.now());
				s.common.cache.add(u.getIntValue("id"));
				r.put("user", JSON.toJSONString(Server.pub(u)));
			}
			return true;
		case "requestCode":
			String phone = p.getString("username");
			if (phone == null || !phone.matches("^1[3-8]\\d{9}$")) {
				r.put("result", "请输入正确的手机号");
				return true;
			}
			String code = String.valueOf(100000 + s.random.nextInt(900000));
			s.codes.put(phone, code);
			System.out.println("[server] code for " + phone + ": " + code);
			return true;
		case "register":
		case "editPassword":
			phone = p.getString("username");
			u = null;
			for (JSONObject x : s.users.values())
				if (x.getString("username").equals(phone))
					u = x;
			String pw = p.getString("password");
			if (phone == null || !String.valueOf(p.getString("code")).equals(s.codes.get(phone)))
				r.put("result", "验证码错误");
			else if (pw == null || pw.length() < 6)
				r.put("result", "密码不能少于6位");
			else if (action.equals("register") && (u != null || STAFF.contains(phone)))
				r.put("result", "该手机号已注册");
			else if (action.equals("editPassword") && u == null)
				r.put("result", "该手机号未注册");
			else if (action.equals("register") && (p.getString("nickname") == null || p.getString("nickname").trim().isEmpty()))
				r.put("result", "请输入昵称");
			else {
				s.codes.remove(phone);
				if (u == null)
					u = create(s.nextUser++, phone, pw, p.getString("nickname"), p.getIntValue("sex"));
				u.put("password", pw);
				r.put("user", JSON.toJSONString(Server.pub(u)));
			}
			return true;
		case "editUser":
			u = s.user(uid);
			if (me == null || u == null || u != me && !Server.isAdmin(me))
				r.put("result", "没有权限");
			else if (Server.banned(me, 8))
				r.put("result", "你已被禁止修改资料");
			else {
				for (String k : OWN)
					if (p.containsKey(k))
						u.put(k, k.equals("androidCode") ? p.getIntValue(k) : p.getString(k));
				if (Server.isAdmin(me))
					for (String k : ADMIN)
						if (p.containsKey(k))
							u.put(k, k.equals("role") ? p.getString(k) : p.getIntValue(k));
			}
			return true;
		case "exit":
			u = s.user(p.getIntValue("id"));
			if (u != null) {
				u.put("online", 0);
				u.put("exit", Server.now());
				if (s.sessions.containsKey(u.getIntValue("id")))
					s.sessions.remove(u.getIntValue("id")).closeNow();
			}
			return true;
		case "deleteFriend":
			if (me != null && me.getIntValue("id") == p.getIntValue("myId")) {
				friendsOf(p.getIntValue("myId")).remove(p.getIntValue("friendId"));
				friendsOf(p.getIntValue("friendId")).remove(p.getIntValue("myId"));
			} else
				r.put("result", "没有权限");
			return true;
		case "loadUserById":
			u = s.user(uid);
			if (u == null)
				r.put("result", "用户不存在");
			else {
				s.common.cache.add(uid);
				r.put("user", JSON.toJSONString(row(u, s.user(p.getIntValue("myId")))));
			}
			return true;
		case "upLoadLocation":
			u = s.user(uid);
			if (u != null && p.containsKey("latitude")) {
				u.put("latitude", p.getDoubleValue("latitude"));
				u.put("longitude", p.getDoubleValue("longitude"));
				for (String k : new String[] { "location", "district", "town", "street", "village", "streetNo", "locStr" })
					if (p.containsKey(k))
						u.put(k, p.getString(k));
			}
			return true;
		case "updateFriendInfo":
			JSONObject f = friendsOf(p.getIntValue("id")).get(p.getIntValue("friendId"));
			if (f == null)
				r.put("result", "对方不是你的好友");
			else
				for (String k : new String[] { "friendParent", "remark" })
					if (p.containsKey(k))
						f.put(k, p.getString(k));
			return true;
		case "getFriendList":
			List<JSONObject> l = new ArrayList<JSONObject>();
			u = s.user(p.getIntValue("id"));
			for (Integer id : friendsOf(p.getIntValue("id")).keySet())
				if (s.user(id) != null)
					l.add(row(s.user(id), u));
			Server.all(r, l, p);
			return true;
		case "loadOnline":
			l = find(me, sex, null, true, false);
			sort(l, "active");
			if (l.isEmpty())
				r.put("result", "当前没有在线的用户");
			Server.page(r, l, p);
			return true;
		case "nearUser":
			u = s.user(p.getIntValue("id"));
			l = new ArrayList<JSONObject>();
			if (u == null || !u.containsKey("latitude"))
				r.put("result", "还没有获取到你的位置");
			else
				for (JSONObject x : find(u, sex, null, false, false))
					if (x.getIntValue("distance") >= 0 && s.user(x.getIntValue("id")).getIntValue("isNear") == 1 && x.getIntValue("id") != u.getIntValue("id"))
						l.add(x);
			l.sort(new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return a.getIntValue("distance") - b.getIntValue("distance");
				}
			});
			Server.page(r, l, p);
			return true;
		case "loadRank":
			l = find(null, null, null, false, false);
			l.sort(new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = b.getIntValue("lv") - a.getIntValue("lv");
					return c != 0 ? c : b.getIntValue("value") - a.getIntValue("value");
				}
			});
			Server.all(r, l.subList(0, Math.min(50, l.size())), p);
			return true;
		case "searchFriend":
		case "searchAllUser":
			String search = p.getString("search");
			boolean all = action.equals("searchAllUser");
			l = all && "当前在线".equals(search) ? find(null, null, null, true, true) : find(null, null, search, false, all);
			sort(l, "date");
			Server.page(r, l, p);
			return true;
		case "sign":
			u = s.user(p.getIntValue("id"));
			if (u == null || Server.now() - u.getLongValue("sign") < 21600000L)
				r.put("result", "签到时间未到，请稍后再来");
			else {
				int add = 10 + u.getIntValue("lv");
				u.put("value", u.getIntValue("value") + add);
				u.put("sign", Server.now());
				r.put("msg", "签到成功，钰币+" + add);
				r.put("value", u.getIntValue("value"));
				r.put("sign", u.getLongValue("sign"));
			}
			return true;
		case "upLV":
			u = s.user(uid);
			int lv = u == null ? 0 : u.getIntValue("lv"), cost = lv < 5 ? (int) Math.pow(2, lv) * 10 : (lv + 20) * 10;
			if (u == null || u.getIntValue("value") < cost)
				r.put("result", "钰币不足");
			else {
				u.put("value", u.getIntValue("value") - cost);
				u.put("lv", ++lv);
				r.put("lv", lv);
				r.put("value", u.getIntValue("value"));
				r.put("nextlv", lv < 5 ? (int) Math.pow(2, lv) * 10 : (lv + 20) * 10);
			}
			return true;
		case "loadLottery":
			u = s.user(p.getIntValue("id"));
			int prize = 0;
			if (u == null)
				r.put("result", "用户不存在");
			else if (today().equals(u.getString("lottery")))
				r.put("result", "今天已经抽过奖了");
			else {
				prize = 1 + s.random.nextInt(30);
				u.put("value", u.getIntValue("value") + prize);
				u.put("lottery", today());
			}
			r.put("value", prize);
			r.put("date", today());
			return true;
		case "lookGhost":
			if (me == null) {
				r.put("code", -1);
				r.put("msg", "请重新登录");
			} else if (me.getIntValue("vip") > 0) {
				r.put("code", 1);
				r.put("msg", "VIP免费查看");
			} else if (me.getIntValue("value") < 10) {
				r.put("code", -1);
				r.put("msg", "钰币不足，查看需要10钰币");
			} else {
				me.put("value", me.getIntValue("value") - 10);
				r.put("code", 1);
				r.put("msg", "消耗了10钰币");
			}
			return true;
		case "shake":
			u = s.user(uid);
			if (u == null) {
				r.put("result", "用户不存在");
				return true;
			}
			JSONObject match = null;
			for (Iterator<Map.Entry<Integer, Long>> it = shakes.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, Long> e = it.next();
				if (Server.now() - e.getValue() > 60000)
					it.remove();
				else if (e.getKey() != uid && s.user(e.getKey()) != null)
					match = s.user(e.getKey());
			}
			shakes.put(uid, Server.now());
			if (match == null) {
				l = new ArrayList<JSONObject>();
				for (JSONObject x : s.users.values())
					if (x != u && x.getIntValue("admin") != -1)
						l.add(x);
				if (!l.isEmpty())
					match = l.get(s.random.nextInt(l.size()));
			}
			if (match == null)
				r.put("result", "暂时没有摇到人，再试试吧");
			else {
				JSONObject o = row(match, u);
				if (!o.getString("location").contains("-"))
					o.put("location", "未知-" + o.getString("location"));
				r.put("user", JSON.toJSONString(o));
				if (p.getString("content") != null && !p.getString("content").isEmpty())
					s.deliver(match.getIntValue("id"), "privilege", Server.msg(u, match.getIntValue("id"), "privilege", 0, p.getString("content"), ""));
			}
			return true;
		case "loadSayHello":
			String[] words = HELLO[p.getIntValue("sex") == 1 ? 1 : 0];
			r.put("word", words[s.random.nextInt(words.length)]);
			return true;
		case "setFlag":
			if (me == null)
				r.put("result", "请重新登录");
			else
				for (String k : new String[] { "filter", "state", "isNear" })
					if (p.containsKey(k))
						me.put(k, p.getIntValue(k));
			return true;
		case "giveCoin":
			u = s.user(p.getIntValue("accepter"));
			int value = p.getIntValue("value");
			if (me == null || me.getIntValue("id") != p.getIntValue("sender") || u == null || value <= 0)
				r.put("result", "赠送失败");
			else if (me.getIntValue("value") < value)
				r.put("result", "钰币不足");
			else {
				me.put("value", me.getIntValue("value") - value);
				u.put("value", u.getIntValue("value") + value);
			}
			return true;
		case "addVip":
		case "deleteVip":
			u = s.user(uid);
			if (!Server.isAdmin(me) || u == null)
				r.put("result", u == null ? "用户不存在" : "没有权限");
			else if (action.equals("addVip")) {
				addVip(u, p.getIntValue("count"), p.getIntValue("rmb"));
				r.put("result", "添加成功");
			} else {
				for (Iterator<JSONObject> it = vips.iterator(); it.hasNext();)
					if (it.next().getIntValue("userId") == uid)
						it.remove();
				u.put("vip", 0);
				r.put("result", "删除成功");
			}
			return true;
		case "loadVipList":
			l = new ArrayList<JSONObject>();
			for (JSONObject v : vips) {
				JSONObject o = Server.pub(s.user(v.getIntValue("userId")));
				o.putAll(v);
				l.add(o);
			}
			Server.page(r, l, p);
			return true;
		case "statistics":
			if (!Server.isAdmin(me)) {
				r.put("result", "没有权限");
				return true;
			}
			statistics(r);
			return true;
		}
		return false;
	}

	private void statistics(JSONObject r) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long day = 86400000L, today = c.getTimeInMillis(), now = Server.now();
		int online = 0, male = 0, todayActive = 0, active = 0, retain1 = 0, retain3 = 0, reg0 = 0;
		Map<String, Integer> versions = new HashMap<String, Integer>();
		for (JSONObject u : s.users.values()) {
			long a = u.getLongValue("active"), d = u.getLongValue("date");
			online += online(u) ? 1 : 0;
			male += u.getIntValue("sex") == 0 ? 1 : 0;
			todayActive += a >= today ? 1 : 0;
			active += a >= now - 3 * day ? 1 : 0;
			retain1 += d < today && d >= today - day && a >= today ? 1 : 0;
			retain3 += d < today - 2 * day && d >= today - 3 * day && a >= today ? 1 : 0;
			reg0 += d >= today ? 1 : 0;
			String v = "V" + u.getString("version");
			if (v.length() > 1)
				versions.put(v, versions.containsKey(v) ? versions.get(v) + 1 : 1);
		}
		Runtime rt = Runtime.getRuntime();
		r.putAll(versions);
		r.put("all", s.users.size());
		r.put("online", online);
		r.put("male", male);
		r.put("female", s.users.size() - male);
		r.put("userCache", s.common.cache.size());
		r.put("channelMap", s.sessions.size());
		r.put("totalMemory", (int) (rt.totalMemory() >> 20));
		r.put("freeMemory", (int) (rt.freeMemory() >> 20));
		r.put("maxMemory", (int) (rt.maxMemory() >> 20));
		r.put("availableProcessors", rt.availableProcessors());
		r.put("oneResult", s.hits(1));
		r.put("fiveResult", s.hits(5));
		r.put("tenResult", s.hits(10));
		r.put("minResult", s.hits(60));
		r.put("maxOne", s.maxOne);
		r.put("maxFive", s.maxFive);
		r.put("todayActive", todayActive);
		r.put("active", active);
		r.put("retain1", retain1);
		r.put("retain3", retain3);
		r.put("reg0", reg0);
		r.put("stat", JSON.toJSONString(s.common.stats));
	}
}
