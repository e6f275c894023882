/*
 * A broadcast receiver whose onReceive takes no action on any intent, alongside a class-wide log
 * tag and a static sorted set.
 */
package com.yuntongxun.ecsdk.core.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecsdk.core.log.LogUtil;

import java.util.TreeSet;

public class Alarm extends BroadcastReceiver {

	/**
	 * 定义TAG字符
	 */
	private final static String TAG = LogUtil.getLogTag(Alarm.class);
	
	private static TreeSet pendingAlarms = new TreeSet();
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
