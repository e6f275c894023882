/*
 * Posts a status-bar notification for a new message, titled with the group name for group chats
 * and with the sender name otherwise, and falling back to "新消息". The text is the message content
 * with HTML markup removed for types 0 and 6, and the "[新消息]" placeholder for all other types.
 * Every call uses notification id 1, so each new message replaces the previous notification.
 */
package com.pelnevia.im.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.pelnevia.im.model.Msg;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.ui.common.MyTabActivity;

/**
 * 状态栏通知最新消息
 */
public class NotificationUtil {

	public static void notify(MyApp app, Msg msg) {
		if (msg == null)
			return;
		String title = msg.getDescription() != null && msg.getDescription().equals("groupChat") ? msg.getGroupName()
				: msg.getSenderName();
		String text = "[新消息]";
		// Only these two types carry displayable text; Html.fromHtml(...).toString() strips tags
		// and turns entities into plain characters.
		if ((msg.getType() == 0 || msg.getType() == 6) && msg.getContent() != null)
			text = Html.fromHtml(msg.getContent()).toString();
		Intent intent = new Intent(app, MyTabActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MyTabActivity to the front instead of
		// stacking a new copy; NEW_TASK is needed because app is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its
		// extras are updated.
		PendingIntent pi = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification.Builder(app).setSmallIcon(app.getApplicationInfo().icon)
				.setContentTitle(title == null ? "新消息" : title).setContentText(text).setTicker(text)
				.setContentIntent(pi).setAutoCancel(true).getNotification();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(1, n);
	}
}
