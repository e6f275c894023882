/*
 * Reads logging settings and the logged-in account from ConfigManager's shared tables. The
 * debug-mode value (key 11) is turned into text before being parsed as a boolean, and the engine
 * log level (key 13) defaults to 0 when missing. The trace limits are fixed at 10 * 1024 = 10240
 * and a count of 5. The user id and account both come from session key 2, so they are always
 * equal.
 */
package com.yuntongxun.ecsdk.core.client;

import com.yuntongxun.ecsdk.core.config.ConfigManager;
import com.yuntongxun.ecsdk.core.config.ConfigValues;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 当前登录用户与跟踪日志设置（配置键 10 上传级别、11 调试模式、12 日志级别、13 引擎日志）
 */
public class ClientInfo {

	private static final int TRACE_MAX_SIZE = 10 * 1024;
	private static final int TRACE_MAX_COUNT = 5;

	public static ConfigValues getConfig() {
		return ConfigManager.getInstance().getConfigValues();
	}

	public static boolean isTraceEnabled() {
		Object debugMode = getConfig().get(11);
		// A missing key counts as disabled without being converted.
		return debugMode != null && StringUtils.toBoolean(String.valueOf(debugMode));
	}

	/**
	 * 引擎日志级别，未下发时为 0
	 */
	public static int getEngineLogLevel() {
		return StringUtils.toInt(getConfig().getString(13), 0);
	}

	public static int getTraceMaxSize() {
		return TRACE_MAX_SIZE;
	}

	public static int getTraceMaxCount() {
		return TRACE_MAX_COUNT;
	}

	public static String getUserId() {
		return ConfigManager.getInstance().getSession().getString(2);
	}

	public static String getUserAccount() {
		return getUserId();
	}
}
