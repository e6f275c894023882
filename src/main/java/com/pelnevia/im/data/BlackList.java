/*
 * Records blocked user ids in the "BlackList" preferences file. The key is the id as a decimal
 * string and the value is the blocking time in milliseconds. An id counts as blocked while any
 * value is stored for it.
 */
package com.pelnevia.im.data;

import android.content.Context;

public class BlackList {

	public static void put(Context context, int id) {
		Share share = new Share(context, "BlackList");
		share.putValue("" + id, "" + System.currentTimeMillis());
	}

	/**
	 *  取消拉黑
	 */
	public static void remove(Context context, int id) {
		Share share = new Share(context, "BlackList");
		// Putting null through SharedPreferences.Editor removes the key, so contain then returns
		// false.
		share.putValue("" + id, null);
	}

	/**
	 *  判断是否拉黑
	 */
	public static boolean contain(Context context, int id) {
		Share share = new Share(context, "BlackList");
		if (share.getValue("" + id) == null) {
			return false;
		}
		return true;

	}
}
