/*
 * Screen-size helpers that convert sizes into pixels, either by display density or by width
 * relative to a 480-pixel-wide layout.
 */
package com.pelnevia.im.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

	public static int getWip(Activity act) {
		return com.nzh.cmn.utils.ScreenUtil.getWip(act);
	}

	public static int getHip(Activity act) {
		return com.nzh.cmn.utils.ScreenUtil.getHip(act);
	}

	public static int dip2px(Context c, float dip) {
		// Adding 0.5 rounds to the nearest pixel: at density 1.5, 15 dip gives 22.5 + 0.5, which
		// is 23.
		return (int) (dip * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 按设计稿(480宽)比例换算 */
	public static int translate(Context c, float size) {
		// On a 720-pixel-wide screen, size 48 gives 48 * 720 / 480 = 72, plus 0.5, which truncates
		// to 72.
		return (int) (size * c.getResources().getDisplayMetrics().widthPixels / 480f + 0.5f);
	}
}
