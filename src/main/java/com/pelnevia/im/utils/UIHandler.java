/*
 * Wakes pages up by sending codes to the Handler each page registered with the app under its NAME.
 * When no handler is registered, because the page is not open, the event is dropped, so callers
 * never need to check whether a page exists.
 */
package com.pelnevia.im.utils;

import android.os.Handler;

import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.MyTabActivity;
import com.pelnevia.im.ui.common.SessionActivity;
import com.pelnevia.im.ui.msg.DlgGroupActivity;
import com.pelnevia.im.ui.msg.DlgPrivilegeActivity;
import com.pelnevia.im.ui.msg.DlgRoomActivity;
import com.pelnevia.im.ui.tweet.TweetActivity;

/**
 * 通知已注册的页面刷新, 页面未注册时不做处理
 */
public class UIHandler {

	private static void send(MyApp app, String name, int what, Object obj) {
		Handler handler = app.getHandler(name);
		// obtainMessage(...).sendToTarget queues the message on the handler's own thread, so these
		// methods can be called from a background thread.
		if (handler != null)
			handler.obtainMessage(what, obj).sendToTarget();
	}

	public static void notifyPrivilege(MyApp app) {
		send(app, DlgPrivilegeActivity.NAME, 0, null);
	}

	public static void notifyGroup(MyApp app) {
		send(app, DlgGroupActivity.NAME, 0, null);
	}

	public static void notifyRoom(MyApp app) {
		send(app, DlgRoomActivity.NAME, 0, null);
	}

	public static void notifyTweet(MyApp app) {
		send(app, TweetActivity.NAME, 0, null);
	}

	/** 会话列表: 0新消息 1已连接 2断开(text) */
	public static void notifySession(MyApp app, String text, int code) {
		// The code becomes msg.what and the text becomes msg.obj; for example, notifySession(app,
		// text, 2) makes SessionActivity show text in its state bar.
		send(app, SessionActivity.NAME, code, text);
	}

	/** 主界面: 3新消息 5新回复 6回复已读 */
	public static void notifyTab(MyApp app, int code) {
		send(app, MyTabActivity.NAME, code, null);
	}
}
