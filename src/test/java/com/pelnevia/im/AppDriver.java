package com.pelnevia.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelnevia.server.Server;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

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

	/** Lets the main looper run, advancing its clock with real time, until the condition holds. */
	public static boolean idleUntil(Callable<Boolean> condition, long millis) {
		long end = System.currentTimeMillis() + millis;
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
		idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null, millis);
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

	/** Follows the activities the app starts, one after another, until none comes within millis. */
	public static Activity follow(Activity from, long millis) {
		Activity last = from, next;
		while ((next = next(millis)) != null)
			last = next;
		return last;
	}
}
