/*
 * Sends a usage statistic carrying a feature code and the current user's id (from getUser_2) as a
 * common/stat action, posting it without handling any reply.
 */
package com.pelnevia.im.utils;

import android.content.Context;

import com.pelnevia.im.action.Action;
import com.pelnevia.im.myapp.MyApp;

/**
 * 功能使用统计: common/stat {code, userId}, 不等回复
 */
public class StatUtil {

	public static void send(Context c, int code) {
		Action action = new Action("stat", "common");
		action.put("code", code);
		action.put("userId", MyApp.getApp(c).getUser_2().getId());
		action.post();
	}
}
