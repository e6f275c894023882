/*
 * Static holder of the single Context the kit uses. It stays null until set, and each call
 * replaces the previous value.
 */
package com.yuntongxun.kitsdk.core;

import android.content.Context;

/**
 * 组件使用的应用上下文，由 ECDeviceKit.init 设置
 */
public class CCPAppManager {

	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
