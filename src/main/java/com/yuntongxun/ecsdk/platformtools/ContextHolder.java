/*
 * Process-wide static holder. Nothing here assigns context or packageName, so the getters return
 * null until their setters run. isDebugEnabled returns false while context is null.
 */
package com.yuntongxun.ecsdk.platformtools;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.core.CoreControlManager;

/**
 * 进程内共享的 Context、包名、服务器环境与通知设置
 */
public class ContextHolder {

	/**
	 * This field is public and mutable, and it defaults to PRODUCE. isSandbox is true only after
	 * someone sets it to SANDBOX.
	 */
	public static CoreControlManager.ServerEnvironment serverEnvironment = CoreControlManager.ServerEnvironment.PRODUCE;
	private static Context context;
	private static String packageName;
	private static ECNotifyOptions notifyOptions;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static void setPackageName(String name) {
		packageName = name;
	}

	/**
	 * 应用为 debuggable 时打开调试日志
	 */
	public static boolean isDebugEnabled() {
		// Tests the FLAG_DEBUGGABLE bit of the application flags, so any other bits set in flags
		// do not matter.
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static boolean isSandbox() {
		return serverEnvironment == CoreControlManager.ServerEnvironment.SANDBOX;
	}

	public static ECNotifyOptions getNotifyOptions() {
		return notifyOptions;
	}
}
