/*
 * Static helpers that read and write strings in the "BEAN" preferences file through Share. Lists
 * are saved as fastjson text under the key plus ":" plus the current user's id, so each logged-in
 * user keeps a separate copy.
 */
package com.pelnevia.im.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.nzh.cmn.utils.NzhUtil;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.CommonUtil;

import java.util.List;
import java.util.Map;

public class BaseData {
	public static final String MONEY_DESC = "恭喜发财，大吉大利！";
	protected static final String FILE = "BEAN";

	public static void setString(Context context, String key, String value) {
		Share share = new Share(context, FILE);
		share.putValue(key, value);
	}

	public static String getString(Context context, String key) {
		Share share = new Share(context, FILE);
		return NzhUtil.toString(share.getValue(key));
	}

	/**
	 * Needs a current user from MyApp for the key. Returns null when the stored value fails
	 * checkObj, and otherwise parses a JSON array of Maps.
	 */
	public static List<Map> getList(Context context, String key) {
		Share share = new Share(context, FILE);
		int userId = MyApp.getApp(context).getUser_2().getId();
		String value = share.getValue(key + ":" + userId);
		if (!CommonUtil.checkObj(value)) {
			return null;
		}
		return JSON.parseArray(value, Map.class);
	}

	public static void setList(Context context, String key, List<Map> list) {
		Share share = new Share(context, FILE);
		int userId = MyApp.getApp(context).getUser_2().getId();
		String key2 = key + ":" + userId;
		// A null list is saved as an empty string rather than removing the key.
		if (list == null) {
			share.putValue(key2, "");
		} else {
			share.putValue(key2, JSON.toJSONString(list));
		}
	}

}
