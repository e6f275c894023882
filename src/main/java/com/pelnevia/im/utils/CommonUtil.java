/*
 * Static helpers for converting values, formatting times as friendly relative text, deriving age
 * and star sign from a yyyy-M-d birthday, and small device tasks: reading the SDK level, hiding
 * the keyboard and vibrating. Several conversions delegate directly to NzhUtil. getAge and
 * getConstellation both parse the birthday through birthdayToTime, so an unparsable birthday is
 * treated as today.
 */
package com.pelnevia.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nzh.cmn.utils.NzhUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用工具
 */
public class CommonUtil {

	public static boolean checkObj(Object obj) {
		return NzhUtil.checkObj(obj);
	}

	public static String toString(Object obj) {
		return NzhUtil.toString(obj);
	}

	/** null时为"" */
	public static String getString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static int getInt(Object obj) {
		return NzhUtil.toInt(obj);
	}

	/** 相册选图结果(6666)的第一张图片路径 */
	public static String getPath(Intent data) {
		return NzhUtil.getPath(data);
	}

	public static String timeToString(long time, String pattern) {
		// A new SimpleDateFormat is created on each call, so no formatter instance is shared
		// between callers.
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** 友好时间: 刚刚, N分钟前, N小时前, N天前, 日期 */
	public static String getTime(Object time) {
		// Any non-Number value, or a time at or below zero, gives "". A time 90 seconds old gives
		// s=90 and "1分钟前"; one 7200 seconds old gives "2小时前". A time in the future makes s
		// negative and falls into "刚刚".
		long t = time instanceof Number ? ((Number) time).longValue() : 0;
		if (t <= 0)
			return "";
		long s = (System.currentTimeMillis() - t) / 1000;
		if (s < 60)
			return "刚刚";
		if (s < 3600)
			return s / 60 + "分钟前";
		if (s < 24 * 3600)
			return s / 3600 + "小时前";
		if (s < 30 * 24 * 3600)
			return s / (24 * 3600) + "天前";
		return timeToString(t, "yyyy-MM-dd");
	}

	public static String getVip(int vip) {
		// Values of 12 or more show the yearly label; for example, 3 gives "VIP3".
		return vip >= 12 ? "VIP年" : "VIP" + vip;
	}

	/** 生日 yyyy-M-d，无法解析时为当天 */
	public static Date birthdayToTime(String birthday) {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(birthday);
		} catch (Exception e) {
			return new Date();
		}
	}

	/** 年龄，未知时为0 */
	public static int getAge(String birthday) {
		// An empty birthday gives 0, and an unparsable one also gives 0, because birthdayToTime
		// then returns today.
		if (!checkObj(birthday))
			return 0;
		Calendar b = Calendar.getInstance();
		b.setTime(birthdayToTime(birthday));
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		// One year is subtracted when this year's birthday is still ahead: a birthday on the 200th
		// day of the year, checked on day 150, lowers the plain year difference by one.
		if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR))
			age--;
		return age;
	}

	/**
	 * DAYS[m] is the day in 0-based month m on which the next sign begins; STARS has one extra
	 * entry, so m+1 stays in range for December.
	 */
	private static final int[] DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座" };

	public static String getConstellation(String birthday) {
		if (!checkObj(birthday))
			return "";
		Calendar b = Calendar.getInstance();
		b.setTime(birthdayToTime(birthday));
		int m = b.get(Calendar.MONTH);
		// For example, January 25 gives m=0 and 25 >= 20, so STARS[1] (水瓶座); December 25 gives
		// m=11 and 25 >= 22, so the 13th entry, 摩羯座 again.
		return b.get(Calendar.DAY_OF_MONTH) < DAYS[m] ? STARS[m] : STARS[m + 1];
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static void setKeyGone(Activity act, EditText et) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard attached to the edit text's window.
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	public static void vibrator(Context c) {
		Vibrator v = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 50 ms and does nothing when the device provides no vibrator service.
		if (v != null)
			v.vibrate(50);
	}
}
