/*
 * Stand-in for the app's server, which can't be had: the HTTP actions under /Pelnevia/<module>, the
 * files under /PelneviaImage/ and the MINA text-line message channel, with all state in memory.
 */
package com.pelnevia.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nzh.cmn.utils.DESCoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Server {
	static final String[] KEYS = { "privilege", "groupChat", "roomChat", "checkMessage", "ackMessage", "bbsMessage" };
	static final Pattern HEART = Pattern.compile("\\{-?\\d+\\}");

	final Random random = new Random();
	final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<Integer, IoSession> sessions = new HashMap<Integer, IoSession>();
	final Map<Integer, List<Object[]>> pending = new HashMap<Integer, List<Object[]>>();
	final ArrayDeque<String> logs = new ArrayDeque<String>();
	final ArrayDeque<Long> hits = new ArrayDeque<Long>();
	int maxOne, maxFive, nextUser = 10001, nextOrder = 1;
	String adminPassword;
	KeyPair keys;

	final UserModule user = new UserModule(this);
	final MsgModule msg = new MsgModule(this);
	final GroupModule group = new GroupModule(this);
	final ThemeModule theme = new ThemeModule(this);
	final MoneyModule money = new MoneyModule(this);
	final CommonModule common = new CommonModule(this);

	private HttpServer http;
	private ExecutorService pool;
	private NioSocketAcceptor acceptor;

	public static Server start(int httpPort, int channelPort) throws Exception {
		Server s = new Server();
		s.init();
		s.pool = Executors.newCachedThreadPool();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		s.http.createContext("/Pelnevia/", s::action);
		s.http.createContext("/PelneviaImage/", s::file);
		s.http.setExecutor(s.pool);
		s.http.start();
		s.acceptor = new NioSocketAcceptor();
		TextLineCodecFactory codec = new TextLineCodecFactory(Charset.forName("UTF-8"));
		codec.setDecoderMaxLineLength(1 << 20);
		codec.setEncoderMaxLineLength(1 << 20);
		s.acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
		s.acceptor.getSessionConfig().setIdleTime(IdleStatus.READER_IDLE, 120);
		s.acceptor.setHandler(s.new Channel());
		s.acceptor.bind(new InetSocketAddress("127.0.0.1", channelPort));
		return s;
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getChannelPort() {
		return acceptor.getLocalAddress().getPort();
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	/** The code last made by user/requestCode for this phone, as printed. */
	public synchronized String getCode(String username) {
		return codes.get(username);
	}

	/** What the payment notify would do: a test marks order (money or ware) no as paid. */
	public synchronized boolean notifyPaid(int no) {
		return money.paid(no);
	}

	public void stop() {
		http.stop(0);
		acceptor.unbind();
		acceptor.dispose(false);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? Integer.parseInt(args[1]) : 2016);
		System.out.println("[server] http on 127.0.0.1:" + s.getHttpPort() + " (/Pelnevia/, /PelneviaImage/), channel on 127.0.0.1:" + s.getChannelPort());
		System.out.println("[server] run the app with -Dpelnevia.web=127.0.0.1:" + s.getHttpPort() + " -Dpelnevia.host=127.0.0.1 -Dpelnevia.port=" + s.getChannelPort());
	}

	private void init() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		adminPassword = String.valueOf(10000000 + random.nextInt(90000000));
		user.create(1, "10000000000", adminPassword, "管理员", 0).put("admin", -1);
		System.out.println("[server] admin account: username 10000000000, password " + adminPassword);
	}

	// ---- HTTP ----

	private void action(HttpExchange ex) throws IOException {
		String module = ex.getRequestURI().getPath().replaceAll("^/Pelnevia/+|/+$", "");
		Map<String, String> form = new HashMap<String, String>();
		for (String kv : new String(read(ex.getRequestBody()), "UTF-8").split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		String action = form.get("action");
		JSONObject r = new JSONObject();
		r.put("action", action);
		r.put("module", module);
		try {
			String data = form.get("data");
			JSONObject p = data == null || data.isEmpty() ? new JSONObject() : JSON.parseObject(DESCoder.decrypt(data));
			synchronized (this) {
				hit();
				log(module + "/" + action + " " + p.getString("id"));
				Module m = "user".equals(module) ? user : "msg".equals(module) ? msg : "group".equals(module) ? group
						: "theme".equals(module) ? theme : "money".equals(module) || "ware".equals(module) ? money
						: "common".equals(module) ? common : null;
				if (m == null || action == null || !m.handle(action, p, r))
					r.put("result", "未知的操作");
			}
		} catch (Exception e) {
			log("error " + module + "/" + action + ": " + e);
			r.put("result", "服务器错误");
		}
		if (!r.containsKey("result"))
			r.put("result", "success");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		try {
			send(ex, 200, DESCoder.encrypt(JSON.toJSONString(r)).getBytes("UTF-8"));
		} catch (Exception e) {
			send(ex, 500, new byte[0]);
		}
	}

	private void file(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().substring("/PelneviaImage/".length());
		String q = ex.getRequestURI().getRawQuery();
		String url = null;
		if (q != null)
			for (String kv : q.split("&"))
				if (kv.startsWith("url="))
					url = norm(URLDecoder.decode(kv.substring(4), "UTF-8"));
		byte[] body = read(ex.getRequestBody());
		synchronized (this) {
			if (path.equals("ImageUpload")) {
				if (url == null || url.isEmpty() || body.length == 0) {
					send(ex, 400, "no file".getBytes());
					return;
				}
				files.put(url, body);
				log("upload " + url + " " + body.length);
			} else if (path.equals("ImageDel")) {
				if (url != null)
					files.remove(url);
			} else {
				url = norm(URLDecoder.decode(path, "UTF-8"));
				byte[] b = files.get(url);
				String type = java.net.URLConnection.guessContentTypeFromName(url);
				if (type != null)
					ex.getResponseHeaders().set("Content-Type", type);
				send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b);
				return;
			}
		}
		send(ex, 200, "success".getBytes());
	}

	static String norm(String url) {
		return url.replaceAll("/+", "/").replaceAll("^/", "");
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---- the message channel ----

	class Channel extends IoHandlerAdapter {
		@Override
		public void messageReceived(IoSession session, Object message) {
			String line = message.toString().trim();
			synchronized (Server.this) {
				if (HEART.matcher(line).matches()) {
					int uid = Integer.parseInt(line.substring(1, line.length() - 1));
					JSONObject u = users.get(uid);
					if (u == null)
						return;
					IoSession old = sessions.put(uid, session);
					if (old != null && old != session)
						old.closeNow();
					u.put("online", 1);
					u.put("active", now());
					session.write("{h}");
					Object prev = session.setAttribute("uid", uid);
					if (prev != null && !prev.equals(uid) && sessions.get(prev) == session) {
						sessions.remove(prev);
						users.get(prev).put("online", 0);
					}
					if (!Integer.valueOf(uid).equals(prev))
						flush(uid, false);
				} else if (line.startsWith("{") && session.getAttribute("uid") != null) {
					String id;
					try {
						id = JSON.parseObject(line).getString("id");
					} catch (Exception e) {
						return;
					}
					List<Object[]> q = pending.get(session.getAttribute("uid"));
					if (q != null)
						for (Iterator<Object[]> it = q.iterator(); it.hasNext();)
							if (String.valueOf(id).equals(((JSONObject) it.next()[1]).getString("id")))
								it.remove();
				}
			}
		}

		@Override
		public void sessionIdle(IoSession session, IdleStatus status) {
			session.closeNow();
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) {
			session.closeNow();
		}

		@Override
		public void sessionClosed(IoSession session) {
			synchronized (Server.this) {
				Object uid = session.getAttribute("uid");
				if (uid != null && sessions.get(uid) == session) {
					sessions.remove(uid);
					users.get(uid).put("online", 0);
				}
			}
		}
	}

	/** Queues msg for uid under key until acked or drained, and pushes it at once when online. */
	void deliver(int uid, String key, JSONObject m) {
		if (!users.containsKey(uid))
			return;
		List<Object[]> q = pending.get(uid);
		if (q == null)
			pending.put(uid, q = new ArrayList<Object[]>());
		q.add(new Object[] { key, m });
		IoSession s = sessions.get(uid);
		if (s != null) {
			JSONObject pkt = new JSONObject();
			pkt.put(key, JSON.toJSONString(new Object[] { m }));
			s.write(pkt.toJSONString());
		}
	}

	/** The user's pending messages grouped by key (only non-empty keys): sent on the channel, or drained into r. */
	JSONObject flush(int uid, boolean drain) {
		JSONObject pkt = new JSONObject(true);
		List<Object[]> q = pending.get(uid);
		if (q != null && !q.isEmpty()) {
			for (String k : KEYS) {
				JSONArray a = new JSONArray();
				for (Object[] e : q)
					if (e[0].equals(k))
						a.add(e[1]);
				if (!a.isEmpty())
					pkt.put(k, a.toJSONString());
			}
			if (drain)
				q.clear();
			else if (sessions.containsKey(uid))
				sessions.get(uid).write(pkt.toJSONString());
		}
		return pkt;
	}

	// ---- helpers for the modules ----

	static long now() {
		return System.currentTimeMillis();
	}

	static double r2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	JSONObject user(int id) {
		return users.get(id);
	}

	/** The requester named by the credentials id (+ username/password when sent), or null. */
	JSONObject me(JSONObject p) {
		JSONObject u = users.get(p.getIntValue("id"));
		if (u == null || p.containsKey("password") && !p.getString("password").equals(u.getString("password")))
			return null;
		return u;
	}

	static boolean isAdmin(JSONObject u) {
		return u != null && u.getIntValue("admin") == -1;
	}

	/** Ban bits while admin >= 0: 8 profile, 4 chat, 2 themes, 1 replies. */
	static boolean banned(JSONObject u, int bit) {
		int a = u.getIntValue("admin");
		return a > 0 && (a & bit) != 0;
	}

	/** The public part of a user (no password, coordinates or exit time). */
	static JSONObject pub(JSONObject u) {
		JSONObject o = new JSONObject();
		o.putAll(u);
		o.remove("password");
		o.remove("latitude");
		o.remove("longitude");
		o.remove("exit");
		return o;
	}

	/** Puts the author's display keys (nickname, avator, vip, value, role, sex) into a row. */
	JSONObject withUser(JSONObject row, int uid) {
		JSONObject u = users.get(uid);
		if (u != null)
			for (String k : new String[] { "nickname", "avator", "vip", "value", "role", "sex", "lv" })
				row.put(k, u.get(k));
		return row;
	}

	/** A page of rows from start (size from p or 20) as list + size. */
	static void page(JSONObject r, List<? extends Object> rows, JSONObject p) {
		int start = Math.max(0, p.getIntValue("start")), size = p.containsKey("size") ? p.getIntValue("size") : 20;
		List<Object> l = new ArrayList<Object>(rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size())));
		all(r, l, l.size());
	}

	/** All rows on start 0 and none after. */
	static void all(JSONObject r, List<? extends Object> rows, JSONObject p) {
		if (p.getIntValue("start") > 0)
			rows = new ArrayList<Object>();
		all(r, rows, rows.size());
	}

	private static void all(JSONObject r, List<? extends Object> rows, int size) {
		r.put("list", JSON.toJSONString(rows));
		r.put("size", size);
	}

	static JSONObject msg(JSONObject from, int accepter, String description, int type, String content, String tag) {
		JSONObject m = new JSONObject();
		m.put("id", UUID.randomUUID().toString());
		m.put("sender", from.getIntValue("id"));
		m.put("senderName", from.getString("nickname"));
		m.put("avator", from.getString("avator"));
		m.put("accepter", accepter);
		m.put("groupId", 0);
		m.put("content", content);
		m.put("type", type);
		m.put("tag", tag);
		m.put("description", description);
		m.put("state", 2);
		m.put("date", now());
		m.put("flag", 0);
		return m;
	}

	/** An Alipay-style order text for order no and its RSA signature, put under infoKey and sign. */
	void order(JSONObject r, int no, String subject, double amount, String infoKey) throws Exception {
		String info = "out_trade_no=\"" + no + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + amount
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(keys.getPrivate());
		sig.update(info.getBytes("UTF-8"));
		r.put(infoKey, info);
		r.put("sign", Base64.getEncoder().encodeToString(sig.sign()));
	}

	void log(String line) {
		logs.add(new java.text.SimpleDateFormat("MM-dd HH:mm:ss ").format(new java.util.Date()) + line);
		if (logs.size() > 300)
			logs.poll();
	}

	private void hit() {
		long t = now();
		hits.add(t);
		while (hits.peek() < t - 3600000)
			hits.poll();
		maxOne = Math.max(maxOne, hits(1));
		maxFive = Math.max(maxFive, hits(5));
	}

	int hits(int minutes) {
		long from = now() - minutes * 60000L;
		int n = 0;
		for (long t : hits)
			if (t >= from)
				n++;
		return n;
	}

	/** A module of actions; handle fills r and answers false for an action it does not know. */
	abstract static class Module {
		final Server s;

		Module(Server s) {
			this.s = s;
		}

		abstract boolean handle(String action, JSONObject p, JSONObject r) throws Exception;
	}
}
