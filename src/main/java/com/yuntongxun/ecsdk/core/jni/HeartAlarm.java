/*
 * Keeps a connection alive with a repeating wake-up alarm whose broadcast reaches a registered
 * instance of this receiver, which takes a KeepAwakeLock and calls NativeInterface.sendKeepAlive.
 * start registers the receiver once, then reschedules the alarm only when the network type
 * changes. stop unregisters the receiver and leaves the alarm and lock as they are. All state is
 * static and shared across the process.
 */
package com.yuntongxun.ecsdk.core.jni;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

public class HeartAlarm extends BroadcastReceiver {
	private static final String TAG = LogUtil.getLogTag(HeartAlarm.class);

	private static HeartAlarm receiver;
	/**
	 * -1 until start first schedules an alarm; after that, the network type the last scheduling
	 * was done for.
	 */
	private static int keepAwakeMode = -1;
	private static KeepAwakeLock wakeLock = null;

	// 5分钟
	private static final int INTERVAL_5MIN = 300000;
	// 3分钟
	private static final int INTERVAL_3MIN = 180000;
	// 45秒钟
	private static final int INTERVAL_45S = 45000;
	// 默认间隔 90秒钟
	private static final int INTERVAL_90S = 90000;
	/**
	 * Holds the process id, so each process listens for its own action string.
	 */
	public static final String ACTION = "ALARM_ACTION("
			+ String.valueOf(android.os.Process.myPid()) + ")";

	public static void stop(Context context) {

		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public static void start(Context context, int networkType) {
		if (wakeLock == null) {
			wakeLock = new KeepAwakeLock(context);
			LogUtil.i(TAG, "start new wakerlock");
		}
		if (receiver == null) {

			receiver = new HeartAlarm();
			IntentFilter filter = new IntentFilter(ACTION);
			context.registerReceiver(receiver, filter);
		}

		// Same network type as the last call: the existing alarm is kept, so repeated calls don't
		// restart its countdown.
		if ((keepAwakeMode != -1) && (keepAwakeMode == networkType)) {
			return;
		}
		keepAwakeMode = networkType;
		LogUtil.d(TAG, "stop awaker");

		final AlarmManager stopAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (stopAlarmManager == null) {
			LogUtil.e(TAG, "[keepAwaker] keep awaker failed, null am");
		} else {

			// FLAG_NO_CREATE only looks up an existing PendingIntent, giving null when none
			// matches.
			PendingIntent stopIntent = PendingIntent.getBroadcast(context,
					0, new Intent(ACTION), PendingIntent.FLAG_NO_CREATE);
			if (stopIntent != null) {
				stopAlarmManager.cancel(stopIntent);
				stopIntent.cancel();
			}
		}

		// Type 1 gives 5 min, 2 gives 3 min and 4 gives 45 s; any other value, 3 included, falls
		// back to 90 s.
		int interval = INTERVAL_90S;
		switch (networkType) {
		case 1:
			interval = INTERVAL_5MIN;
			break;

		case 2:
			interval = INTERVAL_3MIN;
			break;

		case 4:
			interval = INTERVAL_45S;
			break;
		}
		LogUtil.d(TAG, "keep awaker");
		final AlarmManager repeatAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (repeatAlarmManager == null) {
			LogUtil.e(TAG, "[keepAwaker] keep awaker failed, null am");
		} else {
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 1, and the
			// new alarm first fires one interval from now, e.g. 45 s later for type 4.
			PendingIntent repeatIntent = PendingIntent.getBroadcast(context, 1,
					new Intent(ACTION), PendingIntent.FLAG_CANCEL_CURRENT);
			repeatAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					(StringUtils.currentTimeMillis() + interval), interval, repeatIntent);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Skips null intents and broadcasts with any other action.
		if ((intent == null) || (!ACTION.equals(intent.getAction()))) {
			return;
		}

		LogUtil.d(TAG, "action: ", intent.getAction());
		// The lock is taken only once start has created it and only if it isn't held already.
		if ((wakeLock != null) && (!wakeLock.isLocked())) {
			wakeLock.lock();
		}
		NativeInterface.sendKeepAlive();
		LogUtil.i(TAG, "sendKeepAlive");
	}

}
