/*
 * Runs on each heartbeat alarm for a logged-in user: if neither heartbeat flag was set back to
 * true by a {h} reply since the earlier sends, it closes Client and reports reconnecting with code
 * 2. It then sends {userId} and clears the flag named by the intent's name extra.
 */
package com.pelnevia.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelnevia.im.mina.Client;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.UIHandler;

/**
 * @Title  心跳保持接收器
 */
public class HeartReceiver extends BroadcastReceiver {

	public static final String ACTION = "Heart";
	public static final String HEART = "heart";
	public static final String UIHEART = "UIHeart";
	private MyApp app;

	@Override
	public void onReceive(Context context, Intent intent) {
		app = MyApp.getApp(context);
		if (app.getUser_2() != null) {
			String name = intent.getStringExtra("name");
			if (!app.isActive() && !app.isUiActive()) {
				// 心跳断开
				Log.d("out", "发送失败，断开连接..");
				Client.close();
				UIHandler.notifySession(app, "与服务器断开连接，正在尝试重连",2);
			}
			String data = "{" + app.getUser_2().getId() + "}";
			Client.send(app, data);
			// Only the exact name heart clears active; any other name, such as UIHeart, clears
			// uiActive.
			if (name.equals(HEART)) {
				app.setActive(false);
			} else {
				app.setUiActive(false);
			}
		}
	}
}
