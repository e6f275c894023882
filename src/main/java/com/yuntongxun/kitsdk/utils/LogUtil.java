/*
 * Thin wrappers over android.util.Log that tag every message "ECKitSDK".
 */
package com.yuntongxun.kitsdk.utils;

import android.util.Log;

/**
 * 组件的日志
 */
public class LogUtil {

	private static final String TAG = "ECKitSDK";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
