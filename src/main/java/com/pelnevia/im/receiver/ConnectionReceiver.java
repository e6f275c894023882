/*
 * Reacts to connectivity broadcasts: with an available active network it sets its own active flag,
 * and with none it sends the disconnect text to the session view with code 2.
 */
package com.pelnevia.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.UIHandler;

/**
 * @Title 网络变化广播接收器
 */
public class ConnectionReceiver extends BroadcastReceiver {

	private boolean active = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		MyApp app = MyApp.getApp(context);
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is connected, which falls to the else
		// branch.
		if (info != null && info.isAvailable()) {
			info.getTypeName();
			if(app.getUser_2()!=null){
			
			}
			active = true;
		} else {
			// 发出通知
			UIHandler.notifySession(app, "与服务器断开连接，请检查网络设置", 2);
		}
	}

}
