/*
 * Returns the absolute path of the log directory that StringUtils.getLogDir() supplies.
 */
package com.yuntongxun.ecsdk.core.a;

import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 引擎跟踪日志所在目录
 */
public class AppInfo {

	public static String getTracePath() {
		return StringUtils.getLogDir().getAbsolutePath();
	}
}
