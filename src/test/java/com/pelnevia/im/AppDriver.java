package com.pelnevia.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nzh.cmn.action.JsonTask;
import com.nzh.cmn.utils.DESCoder;
import com.pelnevia.im.data.UserData;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.server.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric as its host would: starts an activity, then follows each activity that
 * the app starts, letting the main looper run while background work (HTTP, timers) comes back.
 */
public class AppDriver {
	/** The stand-in server on loopback, shared by every test of this run; the app is pointed at it. */
	public static final Server SERVER;

	static {
		try {
			SERVER = Server.start(0, 0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		System.setProperty("pelnevia.host", "127.0.0.1");
		System.setProperty("pelnevia.port", "" + SERVER.getChannelPort());
		System.setProperty("pelnevia.web", "127.0.0.1:" + SERVER.getHttpPort());
	}

	/** One request to the server as another client would send it (key/value pairs); the decoded reply. */
	public static JSONObject call(String module, String action, Object... params) {
		JSONObject map = new JSONObject();
		for (int i = 0; i < params.length; i += 2)
			map.put((String) params[i], params[i + 1]);
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.getHttpPort()
					+ "/Pelnevia/" + module).openConnection();
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(("action=" + action + "&data=" + DESCoder.encrypt(map.toJSONString())).getBytes("UTF-8"));
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;)
				body.write(b);
			return JSON.parseObject(DESCoder.decrypt(body.toString("UTF-8")));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Registers an account on the server (password "123456"); the user as the server returns it. */
	public static User account(String username, String nickname) {
		call("user", "requestCode", "username", username);
		JSONObject r = call("user", "register", "username", username, "password", "123456", "nickname",
				nickname, "sex", 0, "code", SERVER.getCode(username));
		return JSON.parseObject(r.getString("user"), User.class);
	}

	/** The member asks to join the owner's group and the owner accepts, as two other clients would. */
	public static void joinGroup(User owner, int groupId, User member) {
		JSONObject msg = new JSONObject();
		msg.put("id", "g" + groupId + "-" + member.getId());
		msg.put("sender", member.getId());
		msg.put("accepter", owner.getId());
		msg.put("groupId", groupId);
		msg.put("tag", "reqJoinGroup");
		call("msg", "checkMessage", "msg", msg.toJSONString());
		msg.put("sender", owner.getId());
		msg.put("accepter", member.getId());
		msg.put("tag", "agreeJoinGroup");
		call("msg", "checkMessage", "msg", msg.toJSONString());
	}

	/** Stores the user and password as a login does, so the app starts signed in as this user. */
	public static void signIn(User user) {
		MyApp app = MyApp.getApp(RuntimeEnvironment.getApplication());
		UserData.setString(app, "paassword", "123456");
		app.setUser(user);
	}

	/** Waits stretch by this factor, for a loaded or slower machine (a condition met ends them early). */
	private static final int SLOW = Integer.getInteger("test.slow", 3);

	/** Lets the main looper run, advancing its clock with real time, until the condition holds. */
	public static boolean idleUntil(Callable<Boolean> condition, long millis) {
		long end = System.currentTimeMillis() + millis * SLOW;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (condition.call())
					return true;
				if (System.currentTimeMillis() > end)
					return false;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void idle(long millis) {
		idleUntil(() -> false, millis);
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		return controller.setup().get();
	}

	/** The next activity the app started, created and resumed; null when none came within millis. */
	public static Activity next(long millis) {
		final Intent[] started = new Intent[1];
		final long quiet = System.currentTimeMillis() + millis;
		// past millis it waits on only while requests are out (up to the stretched time)
		idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null
				|| JsonTask.running() == 0 && System.currentTimeMillis() > quiet, millis);
		if (started[0] == null)
			return null;
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> cls = (Class<Activity>) Class.forName(started[0].getComponent().getClassName());
			return launch(cls, started[0]);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Picks the item of that text in the latest list dialog. */
	public static void pick(String item) {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(com.nzh.cmn.R.id.dialog_list_parent);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i).equals(item)) {
				lv.performItemClick(null, i, i);
				return;
			}
		fail("no item " + item);
	}

	/** Follows the activities the app starts, one after another, until none comes within millis. */
	public static Activity follow(Activity from, long millis) {
		Activity last = from, next;
		while ((next = next(millis)) != null)
			last = next;
		return last;
	}
}
