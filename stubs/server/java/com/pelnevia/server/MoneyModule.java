/*
 * Stand-in for the app's server, which can't be had: modules "money" and "ware" (red packets and
 * reward money, grabs, balances, withdrawals, shop orders). Orders are only signed here; they stay
 * unpaid until the payment notify (Server.notifyPaid) arrives.
 */
package com.pelnevia.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class MoneyModule extends Server.Module {
	static final long DAY = 86400000L;
	final Map<Integer, JSONObject> moneys = new LinkedHashMap<Integer, JSONObject>();
	final Map<Integer, JSONObject> orders = new LinkedHashMap<Integer, JSONObject>();
	final List<JSONObject> grabs = new ArrayList<JSONObject>();
	final List<JSONObject> tixians = new ArrayList<JSONObject>();
	final List<JSONObject> wares = new ArrayList<JSONObject>();

	MoneyModule(Server s) {
		super(s);
		for (Object[] w : new Object[][] { { "VIP会员1个月", 1, 1, 10 }, { "VIP会员12个月", 1, 12, 100 }, { "1000钰币", 2, 1000, 1 }, { "12000钰币", 2, 12000, 10 } }) {
			JSONObject o = new JSONObject(true);
			o.put("id", wares.size() + 1);
			o.put("name", w[0]);
			o.put("type", w[1]);
			o.put("count", w[2]);
			o.put("price", w[3]);
			wares.add(o);
		}
	}

	/** A money record (1 private packet, 2 group packet, 3 theme reward), unpaid. */
	JSONObject create(int type, int sender, int accepter, double amount, int count, String content) {
		JSONObject m = new JSONObject();
		m.put("id", s.nextOrder++);
		m.put("moneyType", type);
		m.put("sender", sender);
		m.put("accepter", accepter);
		m.put("amount", amount);
		m.put("moneyCount", count);
		m.put("getCount", 0);
		m.put("content", content == null ? "" : content);
		m.put("state", 0);
		m.put("sendTime", Server.now());
		m.put("left", Math.round(amount * 100));
		moneys.put(m.getIntValue("id"), m);
		return m;
	}

	/** Payment confirmed for order no: packets are delivered, rewards go live, wares are applied. */
	boolean paid(int no) {
		JSONObject m = moneys.get(no), o = orders.get(no);
		if (m != null && m.getIntValue("state") == 0) {
			m.put("state", 1);
			m.put("sendTime", Server.now());
			JSONObject from = s.user(m.getIntValue("sender"));
			int type = m.getIntValue("moneyType"), to = m.getIntValue("accepter");
			if (type == 3 && s.theme.themes.containsKey(to))
				s.theme.themes.get(to).put("state", 1);
			else if (type == 1)
				s.deliver(to, "privilege", Server.msg(from, to, "privilege", 8, m.getString("content"), "" + no));
			else if (s.group.groups.containsKey(to)) {
				JSONObject g = s.group.groups.get(to), msg = Server.msg(from, 0, "groupChat", 8, m.getString("content"), "" + no);
				msg.put("groupId", to);
				msg.put("groupName", g.getString("name"));
				for (Map.Entry<Integer, JSONObject> e : s.group.members(g).entrySet())
					if (e.getKey() != from.getIntValue("id") && e.getValue().getIntValue("accept") >= 0)
						s.deliver(e.getKey(), "groupChat", msg);
			}
			return true;
		}
		if (o != null && o.getIntValue("state") == 0) {
			o.put("state", 1);
			JSONObject u = s.user(o.getIntValue("userId"));
			if (u != null && o.getIntValue("type") == 1)
				s.user.addVip(u, o.getIntValue("count"), o.getIntValue("price"));
			else if (u != null)
				u.put("value", u.getIntValue("value") + o.getIntValue("count"));
			return true;
		}
		return false;
	}

	/** Gives the rest of an open record back to its sender (state 3). */
	void refund(JSONObject m) {
		if (m == null || m.getIntValue("state") != 1)
			return;
		JSONObject u = s.user(m.getIntValue("sender"));
		if (u != null)
			u.put("money", Server.r2(u.getDoubleValue("money") + m.getLongValue("left") / 100.0));
		m.put("state", 3);
		if (s.theme.themes.containsKey(m.getIntValue("accepter")) && m.getIntValue("moneyType") == 3)
			s.theme.themes.get(m.getIntValue("accepter")).put("state", 3);
	}

	private JSONObject grabOf(int moneyId, int uid) {
		for (JSONObject g : grabs)
			if (g.getIntValue("moneyId") == moneyId && g.getIntValue("userId") == uid)
				return g;
		return null;
	}

	/** 1 can grab; 0 all taken (or not this user's); -1 grabbed before; -3 expired or unknown. */
	int status(JSONObject m, int uid) {
		if (m != null && m.getIntValue("moneyType") != 3 && m.getIntValue("state") == 1 && Server.now() - m.getLongValue("sendTime") > DAY)
			refund(m);
		if (m == null || m.getIntValue("state") == 0 || m.getIntValue("state") == 3)
			return -3;
		if (grabOf(m.getIntValue("id"), uid) != null)
			return -1;
		if (m.getIntValue("state") == 2 || m.getIntValue("moneyType") == 1 && m.getIntValue("accepter") != uid)
			return 0;
		return 1;
	}

	/** Takes this user's share (a random split for groups, each at least 0.01) or returns the status. */
	double grab(JSONObject m, JSONObject u) {
		int st = status(m, u.getIntValue("id"));
		if (st != 1)
			return st;
		long left = m.getLongValue("left"), n = m.getIntValue("moneyCount") - m.getIntValue("getCount");
		long share = n <= 1 ? left : 1 + s.random.nextInt((int) Math.max(1, Math.min(2 * left / n, left - n + 1)));
		m.put("left", left - share);
		m.put("getCount", m.getIntValue("getCount") + 1);
		if (m.getIntValue("getCount") >= m.getIntValue("moneyCount") || left == share) {
			m.put("state", 2);
			if (m.getIntValue("moneyType") == 3 && s.theme.themes.containsKey(m.getIntValue("accepter")))
				s.theme.themes.get(m.getIntValue("accepter")).put("state", 2);
		}
		JSONObject g = new JSONObject();
		g.put("moneyId", m.getIntValue("id"));
		g.put("userId", u.getIntValue("id"));
		g.put("money", share / 100.0);
		g.put("getTime", Server.now());
		grabs.add(0, g);
		u.put("money", Server.r2(u.getDoubleValue("money") + share / 100.0));
		return share / 100.0;
	}

	@Override
	boolean handle(String action, JSONObject p, JSONObject r) throws Exception {
		JSONObject me = s.me(p), m = moneys.get(p.getIntValue("moneyId")), u;
		int uid = p.getIntValue("userId");
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (m != null && m.getIntValue("moneyType") == 3 && action.startsWith("getMoney"))
			m = null;
		switch (action) {
		case "sendMoney":
			int type = p.getIntValue("moneyType"), count = type == 1 ? 1 : p.getIntValue("moneyCount"), to = p.getIntValue("accepter");
			double amount = Server.r2(p.getDoubleValue("amount"));
			JSONObject g = s.group.groups.get(to);
			if (me == null || me.getIntValue("id") != p.getIntValue("sender"))
				r.put("result", "请重新登录");
			else if (type == 1 ? s.user(to) == null : type != 2 || g == null || !s.group.members(g).containsKey(me.getIntValue("id")))
				r.put("result", "红包的接收者不存在");
			else if (count < 1 || amount > 200 || Math.round(amount * 100) < count)
				r.put("result", "红包金额不正确");
			else {
				m = create(type, me.getIntValue("id"), to, amount, count, p.getString("content"));
				r.put("id", m.getIntValue("id"));
				s.order(r, m.getIntValue("id"), type == 1 ? "红包" : "群红包", amount, "moneyInfo");
			}
			return true;
		case "getMoneyBefore":
			r.put("state", status(m, uid));
			return true;
		case "getMoney":
			if (me == null || me.getIntValue("id") != uid)
				r.put("result", "请重新登录");
			double got = r.containsKey("result") ? -3 : grab(m, me);
			r.put("state", got == (int) got ? (Object) (int) got : got);
			return true;
		case "loadMoenyGetDetail":
			if (m == null) {
				r.put("result", "红包不存在");
				m = new JSONObject();
			}
			for (JSONObject x : grabs)
				if (x.getIntValue("moneyId") == p.getIntValue("moneyId"))
					l.add(s.withUser((JSONObject) x.clone(), x.getIntValue("userId")));
			JSONObject o = s.withUser((JSONObject) m.clone(), m.getIntValue("sender"));
			o.remove("left");
			r.put("money", o.toJSONString());
			if (grabOf(p.getIntValue("moneyId"), uid) != null)
				r.put("get", grabOf(p.getIntValue("moneyId"), uid).toJSONString());
			Server.all(r, l, p);
			return true;
		case "loadGetMoneyLog":
			for (JSONObject x : grabs)
				if (x.getIntValue("userId") == uid && moneys.containsKey(x.getIntValue("moneyId"))) {
					JSONObject mo = moneys.get(x.getIntValue("moneyId"));
					o = s.withUser((JSONObject) x.clone(), mo.getIntValue("sender"));
					o.put("moneyType", mo.getIntValue("moneyType"));
					l.add(o);
				}
			Server.page(r, l, p);
			return true;
		case "loadSendMoneyLog":
			for (JSONObject x : moneys.values())
				if (x.getIntValue("sender") == p.getIntValue("sender") && x.getIntValue("state") > 0) {
					status(x, 0);
					o = (JSONObject) x.clone();
					o.remove("left");
					l.add(0, o);
				}
			Server.page(r, l, p);
			return true;
		case "doTixian":
			double money = p.getDoubleValue("money");
			if (me == null)
				r.put("result", "请重新登录");
			else if (money <= 0 || Math.abs(money * 100 - Math.round(money * 100)) > 1e-6)
				r.put("result", "请输入正确的金额");
			else if (Server.r2(money) > me.getDoubleValue("money"))
				r.put("result", "余额不足");
			else if (p.getString("alipay") == null || p.getString("name") == null)
				r.put("result", "请输入支付宝账号和姓名");
			else {
				me.put("money", Server.r2(me.getDoubleValue("money") - Server.r2(money)));
				o = new JSONObject();
				o.put("id", tixians.size() + 1);
				o.put("userId", me.getIntValue("id"));
				o.put("alipay", p.getString("alipay"));
				o.put("name", p.getString("name"));
				o.put("money", Server.r2(money));
				o.put("state", 1);
				o.put("startTime", Server.now());
				o.put("err", "");
				tixians.add(0, o);
			}
			return true;
		case "loadTixian":
			if (me == null || (p.containsKey("userId") ? uid != me.getIntValue("id") && !Server.isAdmin(me) : !Server.isAdmin(me)))
				r.put("result", "没有权限");
			else
				for (JSONObject x : tixians)
					if (!p.containsKey("userId") || x.getIntValue("userId") == uid)
						l.add(x);
			Server.page(r, l, p);
			return true;
		case "updateTixian":
			o = null;
			for (JSONObject x : tixians)
				if (x.getIntValue("id") == p.getIntValue("logId"))
					o = x;
			int state = p.getIntValue("state");
			if (!Server.isAdmin(me))
				r.put("result", "没有权限");
			else if (o == null || o.getIntValue("state") != 1 || state != 2 && state != 3)
				r.put("result", "该申请已处理");
			else {
				o.put("state", state);
				o.put("endTime", Server.now());
				if (state == 2) {
					o.put("err", p.getString("err") == null ? "" : p.getString("err"));
					u = s.user(o.getIntValue("userId"));
					if (u != null)
						u.put("money", Server.r2(u.getDoubleValue("money") + o.getDoubleValue("money")));
				}
			}
			return true;
		case "loadWareList":
			Server.page(r, wares, p);
			return true;
		case "addOrder":
			JSONObject w = JSON.parseObject(p.getString("ware")), ware = null;
			for (JSONObject x : wares)
				if (w != null && (x.getIntValue("id") == w.getIntValue("id") || x.getString("name").equals(w.getString("name"))))
					ware = x;
			if (me == null)
				r.put("result", "请重新登录");
			else if (ware == null)
				r.put("result", "该商品不存在");
			else {
				o = new JSONObject();
				o.putAll(ware);
				o.put("wareId", ware.getIntValue("id"));
				o.put("id", s.nextOrder++);
				o.put("userId", me.getIntValue("id"));
				o.put("state", 0);
				orders.put(o.getIntValue("id"), o);
				r.put("amount", ware.getDoubleValue("price"));
				s.order(r, o.getIntValue("id"), ware.getString("name"), ware.getDoubleValue("price"), "orderInfo");
			}
			return true;
		}
		return false;
	}
}
