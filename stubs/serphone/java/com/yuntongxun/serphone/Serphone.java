/*
 * Stand-in for libserphone, the SDK's native engine, and for the cloud it talks to; neither can be had.
 * Robolectric shadows answer the natives of com.yuntongxun.ecsdk.core.jni that initialising, logging in,
 * calling, answering, rejecting, hanging up, video views and file upload reach, and call back the Java
 * methods the SDK registers, from the engine's own thread as the library does: a login with the app key and
 * token this cloud issued is accepted (others get 520016), a call rings at the callee until it is released;
 * ring() is another account calling the logged-in one.
 * Use: @Config(instrumentedPackages = Serphone.JNI, shadows = { Serphone.Native.class, Serphone.Voip.class }).
 * The natives it leaves alone answer Robolectric's defaults (0, null, nothing).
 */
package com.yuntongxun.serphone;

import com.yuntongxun.ecsdk.SdkErrorCode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Serphone {

	public static final String JNI = "com.yuntongxun.ecsdk.core.jni";

	/** A call placed or received through the engine. */
	public static class Call {
		public final String id, caller, called;
		public final int type;
		public volatile boolean answered, released;
		/** The reason given on rejecting; 0 while not rejected. */
		public volatile int rejected;

		Call(String id, int type, String caller, String called) {
			this.id = id;
			this.type = type;
			this.caller = caller;
			this.called = called;
		}
	}

	/** The app key and token this cloud issued to the app; the app is given them by configuration. */
	public static final String APP_KEY = "serphone-app", APP_TOKEN = "serphone-token";

	/** The account logged in; null when logged out. */
	public static volatile String account;
	public static final List<Call> calls = new CopyOnWriteArrayList<Call>();
	/** The views the SDK last gave for a video call. */
	public static volatile Object localView, remoteView;
	/** The local files the SDK uploaded. */
	public static final List<String> uploads = new CopyOnWriteArrayList<String>();

	private static final ExecutorService engine = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "serphone");
		t.setDaemon(true);
		return t;
	});
	private static Object[] events, voip;
	private static int serial;

	/** Calls method (int, String, int, int), registered by name for target, on the engine thread. */
	private static void callBack(Object[] registered, int event, String json, int state, int sn) {
		if (registered == null)
			return;
		engine.execute(() -> {
			try {
				for (Method m : registered[0].getClass().getMethods())
					if (m.getName().equals(registered[1]) && m.getParameterTypes().length == 4)
						m.invoke(registered[0], event, json, state, sn);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	private static String callJson(Call c) {
		return "{\"callId\":\"" + c.id + "\",\"caller\":\"" + c.caller + "\",\"called\":\"" + c.called
				+ "\",\"callType\":" + c.type + "}";
	}

	private static Call find(String callId) {
		for (Call c : calls)
			if (c.id.equals(callId) && !c.released)
				return c;
		return null;
	}

	/** Another account calls the logged-in one (type 0 voice, 1 video); the engine reports it as event 7. */
	public static synchronized Call ring(String caller, int type) {
		Call c = new Call("call-" + ++serial, type, caller, account);
		calls.add(c);
		callBack(voip, 7, callJson(c), 0, serial);
		return c;
	}

	@Implements(className = "com.yuntongxun.ecsdk.core.jni.NativeInterface", isInAndroidSdk = false)
	public static class Native {

		@Implementation
		protected static void loadLibrary() {
		}

		@Implementation
		protected static String getVersion() {
			return "5.1.6";
		}

		@Implementation
		protected static void setCallBackParams(Object target, String method, String signature) {
			events = new Object[] { target, method };
		}

		/** The register result follows as event 1: state 200, or 520016 for a wrong app key or token. */
		@Implementation
		protected static synchronized String connectToCCP(String user, String userToken, String key, int transPort,
				String device, int network, int mode, int authType, String version) {
			int sn = ++serial;
			if (APP_KEY.equals(key) && APP_TOKEN.equals(userToken)) {
				account = user;
				callBack(events, 1, "{\"authState\":0,\"connectorId\":\"" + user + "\"}", SdkErrorCode.REQUEST_SUCCESS, sn);
			} else
				callBack(events, 1, "", SdkErrorCode.TOKEN_AUTH_FAILED, sn);
			return "ret:0,sn:" + sn;
		}

		/** Ends the session; the SDK hears it as event 19. */
		@Implementation
		protected static int disConnectToCCP() {
			account = null;
			callBack(events, 19, "", SdkErrorCode.REQUEST_SUCCESS, 0);
			return 0;
		}

		/** Takes the local file for upload (here it only has to exist); the request's serial comes back. */
		@Implementation
		protected static synchronized String uploadFile(String url, String filename, String filedata, String fileext,
				String filehead, String appID, String accid, int loadType, int timeOut, int formType) {
			if (account == null || !new java.io.File(filename).isFile())
				return "ret:-1,sn:0";
			uploads.add(filename);
			return "ret:0,sn:" + ++serial;
		}

		@Implementation
		protected static int unInitialize() {
			account = null;
			events = voip = null;
			return 0;
		}
	}

	@Implements(className = "com.yuntongxun.ecsdk.core.jni.IVoIPNative", isInAndroidSdk = false)
	public static class Voip {

		@Implementation
		protected static void setVoIPCallBackParams(Object target, String method, String signature) {
			voip = new Object[] { target, method };
		}

		/** Places a call from the logged-in account: proceeding, then alerting at the callee. */
		@Implementation
		protected static synchronized String makeCall(int type, String called) {
			if (account == null)
				return null;
			Call c = new Call("call-" + ++serial, type, account, called);
			calls.add(c);
			callBack(voip, 0, callJson(c), 0, serial);
			callBack(voip, 1, callJson(c), 0, serial);
			return c.id;
		}

		@Implementation
		protected static int releaseCall(String callId, int reason) {
			Call c = find(callId);
			if (c == null)
				return -1;
			c.released = true;
			callBack(voip, 5, callJson(c), reason, 0);
			return 0;
		}

		/** Answers a ringing call: the engine reports it answered. */
		@Implementation
		protected static int acceptCall(String callId, int mediaMode) {
			Call c = find(callId);
			if (c == null || c.answered)
				return -1;
			c.answered = true;
			callBack(voip, 2, callJson(c), 0, 0);
			return 0;
		}

		/** Turns a ringing call down with the reason: the engine reports it released. */
		@Implementation
		protected static int rejectCall(String callId, int reason) {
			Call c = find(callId);
			if (c == null || c.answered)
				return -1;
			c.rejected = reason;
			return releaseCall(callId, reason);
		}

		@Implementation
		protected static int setVideoView(Object localVideo, Object remoteVideo) {
			localView = localVideo;
			remoteView = remoteVideo;
			return 0;
		}
	}
}
