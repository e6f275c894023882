// Stand-in for the missing com.nzh.cmn library: the screen size in pixels.
package com.nzh.cmn.utils;

import android.content.Context;

public class ScreenUtil {
	public static int getWip(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHip(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
