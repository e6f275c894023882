/*
 * Static helpers used across the SDK. Several names are aliases that delegate to a single
 * implementation, so a behaviour change belongs in the delegate. Null input is mostly turned into
 * an empty string, zero or a caller-given default instead of an exception. The only shared state
 * is the SEQ counter behind the local ids.
 */
package com.yuntongxun.ecsdk.platformtools;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import android.os.Environment;
import android.os.Parcel;
import android.util.Base64;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.SdkErrorCode;

/**
 * SDK 通用工具：错误对象、字符串、时间与文件名处理
 */
public class StringUtils {

	/**
	 * Seeded with the class-load time in milliseconds and incremented atomically. Ids are
	 * therefore unique within the process even across threads; for example, a seed of 1000 yields
	 * 1001, then 1002.
	 */
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

	public static ECError buildError(int code) {
		// The message is an empty string, never null.
		return new ECError(code, "");
	}

	public static ECError toError(int code) {
		return buildError(code);
	}

	public static ECError parseInt(int code) {
		return buildError(code);
	}

	public static ECError createError(int code, String msg) {
		return new ECError(code, nullAsNil(msg));
	}

	public static ECError buildErrorWithMessage(int code, String msg) {
		return createError(code, msg);
	}

	public static ECError buildNotReadyError() {
		return createError(SdkErrorCode.SDK_NOT_INIT, "SDK not ready");
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	public static boolean isNullOrNil(String s) {
		return isEmpty(s);
	}

	public static boolean isEmptyArray(String[] array) {
		return array == null || array.length == 0;
	}

	public static String nullAsNil(String s) {
		return s == null ? "" : s;
	}

	public static String nullToEmpty(String s) {
		return nullAsNil(s);
	}

	public static boolean nullAsFalse(Boolean b) {
		// A null Boolean counts as false.
		return b != null && b;
	}

	public static int toInt(String s, int def) {
		try {
			// Trims before parsing, so " 42 " gives 42. Input like "4x" or "99999999999" (too
			// large for int) gives def.
			return isEmpty(s) ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int toInt(Integer i) {
		return i == null ? 0 : i;
	}

	public static boolean toBoolean(String s) {
		// Accepts "true" in any case, or any nonzero integer. "TRUE" and "2" are true, while
		// "false", "0", "abc" and null are false.
		return "true".equalsIgnoreCase(nullAsNil(s).trim()) || toInt(s, 0) != 0;
	}

	public static boolean toBoolean(int i) {
		return i != 0;
	}

	public static void writeBoolean(Parcel dest, boolean b) {
		// Writes a single byte of 1 or 0, so the reading side must read exactly one byte.
		dest.writeByte((byte) (b ? 1 : 0));
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	public static long currentTimeMillis() {
		return currentTime();
	}

	/**
	 * 毫秒数或 "yyyy-MM-dd HH:mm:ss"，无法解析时返回 def
	 */
	public static long parseTime(String time, long def) {
		if (isEmpty(time)) {
			return def;
		}
		try {
			// Plain digits are taken as epoch milliseconds first. A date string fails this parse
			// and falls through to the pattern below.
			return Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
		}
		try {
			// Parsed in the device's default time zone. Text that fits neither form gives def.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time.trim()).getTime();
		} catch (Exception e) {
			return def;
		}
	}

	public static long nextMsgSeq() {
		return SEQ.incrementAndGet();
	}

	public static long generateLocalId() {
		return nextMsgSeq();
	}

	/**
	 * 本机第一个非回环 IPv4 地址，没有时为空串
	 */
	public static String getLocalIpAddress() {
		try {
			// Returns null when the system has no interfaces, which the loop guard covers. The
			// first non-loopback IPv4 address in the system's order wins, and any exception gives
			// an empty string.
			for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
				for (Enumeration<InetAddress> a = e.nextElement().getInetAddresses(); a.hasMoreElements();) {
					InetAddress address = a.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getNetworkExtra() {
		return getLocalIpAddress();
	}

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getLogDir() {
		// Sits under external storage at ECSDK_Msg/log. mkdirs does nothing when the directory
		// already exists.
		File dir = new File(Environment.getExternalStorageDirectory(), "ECSDK_Msg/log");
		dir.mkdirs();
		return dir;
	}

	public static String getLogFileName(String user) {
		// A null user gives "ecsdk_.log".
		return "ecsdk_" + nullAsNil(user) + ".log";
	}

	public static String join(String[] array, String separator) {
		if (array == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			// The separator goes before every element except the first, so {"a","b"} with ","
			// gives "a,b". A null element appears as "null".
			sb.append(i == 0 ? "" : separator).append(array[i]);
		}
		return sb.toString();
	}

	/**
	 * 取值范围 1..count 的标志，越界时为 1
	 */
	public static int toFlag(int count, int index) {
		// For count 3, index 2 stays 2, while 0 or 4 become 1.
		return (index < 1 || index > count) ? 1 : index;
	}

	/**
	 * 0..len-1 内的下标，越界时取最近的一端
	 */
	public static int clampIndex(int len, int idx) {
		// For len 5, -2 becomes 0 and 7 becomes 4. For len 0, any idx of 0 or more gives -1.
		return idx < 0 ? 0 : (idx >= len ? len - 1 : idx);
	}

	/**
	 * 1..len 内的序号，越界时取最近的一端
	 */
	public static int normalizeIndex(int len, int idx) {
		// For len 5, 0 becomes 1 and 9 becomes 5.
		return idx < 1 ? 1 : (idx > len ? len : idx);
	}

	public static String encode(String s) {
		// NO_WRAP keeps the Base64 output on one line with no trailing newline.
		return isEmpty(s) ? "" : Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}

	public static String formatUrl(String url) {
		// For example, " a\b\c " becomes "a/b/c".
		return nullAsNil(url).trim().replace('\\', '/');
	}

	/**
	 * 文件扩展名（不含点），没有时为空串
	 */
	public static String getFileExt(String fileName) {
		if (isEmpty(fileName)) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// A dot before the last slash belongs to a directory. "dir.v1/file" gives "", "a/b.txt"
		// gives "txt", and "name." gives "".
		return (dot < 0 || dot < fileName.lastIndexOf('/')) ? "" : fileName.substring(dot + 1);
	}

	public static String getFileNameFromUrl(String url) {
		String path = nullAsNil(url);
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		// The query is cut off first, so "a/b/img.png?x=1" gives "img.png". Without a slash the
		// whole path is returned, and null gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 服务器未给出接收者时就是本账号
	 */
	public static String resolveReceiver(String receiver, String self) {
		// Either an empty string or null falls back to self.
		return isEmpty(receiver) ? self : receiver;
	}
}
