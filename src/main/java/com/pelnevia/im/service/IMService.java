/*
 * Background service that starts the heartbeat alarm and, for a logged-in user, the ECDeviceKit
 * SDK under the user's id; onDestroy cancels the alarm and uninitialises the SDK. Each alarm tick
 * broadcasts the Heart action with name heart, which HeartReceiver handles.
 */
package com.pelnevia.im.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.yuntongxun.kitsdk.ECDeviceKit;
import com.pelnevia.im.eck.SDKCoreHelper;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.receiver.HeartReceiver;

/**
 * @Title IM服务
 */
public class IMService extends Service {
	
	public static final String ACTION = "IMService";

	private MyApp app;
	private Intent intent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onCreate(){
		super.onCreate();
		app = MyApp.getApp(this);
		Log.d("out", "IM服务启动....");
		startHeart();
		// 启动融联云服务
		User user = app.getUser_2();
		if (user != null) {
			String id = "" + user.getId();
			ECDeviceKit.init(id,getApplicationContext(),SDKCoreHelper.getInstance(id));
		}
	}
	
	/**
	 * 开启心跳
	 */
	public void startHeart() {
		intent = new Intent();
		intent.setAction(HeartReceiver.ACTION);
		intent.putExtra("name", HeartReceiver.HEART);
		// Request code 0 and the stored intent let onDestroy rebuild an equal PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Fires at once, then about every 40000 ms (40 s); inexact timing lets the system batch
		// it, and the WAKEUP type wakes the device.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 40000, sender);
	}

	// 服务销毁
	public void onDestroy() {
		// Non-null only after startHeart ran in onCreate.
		if (intent != null) {
			intent.setAction(HeartReceiver.ACTION);
			PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
			//退出融联云服务
			ECDeviceKit.unInitial();
			super.onDestroy();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
}
