/*
 * Shows one system notification for incoming messages and keeps an unread count in a lazily
 * created singleton. Each showNotification call raises the count and replaces the same
 * notification under NOTIFY_ID. reset sets the count back to zero and cancels that notification.
 * All methods are synchronized, so the count and the notification change together.
 */
package com.yuntongxun.ecsdk.platformtools;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.yuntongxun.ecsdk.core.ECMessageParser;

/**
 * 未设置消息监听时用系统通知提示新消息，并累计条数
 */
public class ClientStateHelper {

	private static final int NOTIFY_ID = 0x7ec;
	private static ClientStateHelper instance;
	private int unread;

	public static synchronized ClientStateHelper getInstance() {
		if (instance == null) {
			instance = new ClientStateHelper();
		}
		return instance;
	}

	public synchronized void reset() {
		unread = 0;
		// reset takes no context, so it uses the shared one. If that context is null, the count is
		// still cleared but the visible notification stays.
		Context context = ContextHolder.getContext();
		if (context != null) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
		}
	}

	public synchronized void showNotification(Context context, String content, String sender, int msgType) {
		if (context == null) {
			return;
		}
		// The count rises before the text is built, so the first message shows no prefix.
		unread++;
		String text = msgType == ECMessageParser.MessageType.TYPE_TEXT - 1 ? StringUtils.nullAsNil(content) : "[新消息]";
		// With unread at 3 and the text "hi", the content reads "(3条) hi". A null sender gives an
		// empty title.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(StringUtils.nullAsNil(sender))
				.setContentText(unread > 1 ? "(" + unread + "条) " + text : text)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
	}
}
