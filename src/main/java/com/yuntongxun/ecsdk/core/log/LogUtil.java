/*
 * Wraps android.util.Log with a global minimum level, tag building and optional String.format
 * arguments. Every short and long-named variant ends in print, which filters by level, formats the
 * message, appends any stack trace and writes one log entry. writeLogHeader writes a plain-text
 * header to a file.
 */
package com.yuntongxun.ecsdk.core.log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.util.Log;

/**
 * SDK 日志：按级别输出到 android.util.Log，消息可带 String.format 参数
 */
public class LogUtil {

	/**
	 * Compared with the Log priorities, which run from VERBOSE (2) to ERROR (6); the default lets
	 * everything through.
	 */
	private static int level = Log.VERBOSE;

	public static void setLogLevel(int logLevel) {
		level = logLevel;
	}

	public static String getLogTag(Class<?> clazz) {
		return "ECSDK." + clazz.getSimpleName();
	}

	public static String getTag(Class<?> clazz) {
		return getLogTag(clazz);
	}

	public static String tagOf(Class<?> clazz) {
		return getLogTag(clazz);
	}

	private static void print(int priority, String tag, Throwable t, String msg, Object... args) {
		// After setLogLevel(Log.WARN), for example, d and i calls are dropped while w and e still
		// print.
		if (priority < level) {
			return;
		}
		// Only messages with arguments are formatted, so a message containing % but no arguments
		// prints as it is.
		if (msg != null && args != null && args.length > 0) {
			try {
				msg = String.format(msg, args);
			} catch (Exception e) {
				// 参数与格式不符时原样输出
			}
		}
		if (t != null) {
			msg = msg + "\n" + Log.getStackTraceString(t);
		}
		// String.valueOf turns a null message into the text null instead of failing.
		Log.println(priority, tag, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg, Object... args) {
		print(Log.VERBOSE, tag, null, msg, args);
	}

	public static void d(String tag, String msg, Object... args) {
		print(Log.DEBUG, tag, null, msg, args);
	}

	public static void debug(String tag, String msg, Object... args) {
		d(tag, msg, args);
	}

	public static void i(String tag, String msg, Object... args) {
		print(Log.INFO, tag, null, msg, args);
	}

	public static void info(String tag, String msg, Object... args) {
		i(tag, msg, args);
	}

	public static void w(String tag, String msg, Object... args) {
		print(Log.WARN, tag, null, msg, args);
	}

	public static void warn(String tag, String msg, Object... args) {
		w(tag, msg, args);
	}

	public static void e(String tag, String msg, Object... args) {
		print(Log.ERROR, tag, null, msg, args);
	}

	public static void error(String tag, String msg, Object... args) {
		e(tag, msg, args);
	}

	public static void logError(String tag, String msg) {
		// Passes no arguments, so msg is never treated as a format string.
		e(tag, msg);
	}

	public static void e(String tag, Throwable t, String msg) {
		// The throwable forms pass no arguments either; the stack trace is added below the
		// message.
		print(Log.ERROR, tag, t, msg);
	}

	public static void error(String tag, Throwable t, String msg) {
		e(tag, t, msg);
	}

	public static void printErrStackTrace(String tag, Throwable t, String msg) {
		e(tag, t, msg);
	}

	public static void printException(String tag, Throwable t, String msg) {
		e(tag, t, msg);
	}

	/**
	 * 在日志文件开头写入版本、用户与时间
	 */
	public static void writeLogHeader(String path, String sdkVersion, String userId) {
		FileWriter writer = null;
		try {
			// The file is opened in append mode, so the header goes after any existing content; a
			// missing file is created.
			writer = new FileWriter(path, true);
			// Locale.US keeps the digits ASCII whatever the device language; the time uses the
			// device's default time zone.
			writer.write("SDK version: " + sdkVersion + "\nuser: " + userId + "\ntime: "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\n");
		} catch (IOException e) {
			e(getLogTag(LogUtil.class), e, "writeLogHeader");
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
