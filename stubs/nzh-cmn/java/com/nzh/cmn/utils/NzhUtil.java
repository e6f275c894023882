// Stand-in for the missing com.nzh.cmn library: lenient conversions of reply values, and the picked photo path.
package com.nzh.cmn.utils;

import android.content.Intent;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NzhUtil {
	public static String toString(Object o) {
		return o == null ? "" : o.toString();
	}

	private static Number toNumber(Object o) {
		if (o instanceof Number)
			return (Number) o;
		try {
			return new BigDecimal(toString(o).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int toInt(Object o) {
		return toNumber(o).intValue();
	}

	public static long toLong(Object o) {
		return toNumber(o).longValue();
	}

	public static float toFloat(Object o) {
		return toNumber(o).floatValue();
	}

	/** Non-null and not empty. */
	public static boolean checkObj(Object o) {
		return toString(o).trim().length() > 0;
	}

	public static String timeToString(Object millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(toLong(millis)));
	}

	public static String joinByExpr(List<String> list, String expr) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0)
				sb.append(expr);
			sb.append(s);
		}
		return sb.toString();
	}

	/** The first path the photo picker (com.nzh.cmn.ui.PhotoActivity) returned, or "". */
	public static String getPath(Intent data) {
		List<String> photos = data == null ? null : JSON.parseArray(data.getStringExtra("photos"), String.class);
		return photos == null || photos.isEmpty() ? "" : photos.get(0);
	}
}
