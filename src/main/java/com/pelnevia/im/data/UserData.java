/*
 * Stores the logged-in user's JSON and a friend id under fixed keys in the BEAN file.
 */
package com.pelnevia.im.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.model.User;
import com.pelnevia.im.utils.CommonUtil;

public class UserData extends BaseData {

	public static final String MY = "user";
	public static final String PASSWORD = "paassword";
	public static final String FRIEND = "friendId";
	public static final String ACCEPT_PUSH = "accept_push";

	public static void setFriendId(Context context, int id) {
		Share share = new Share(context, FILE);
		share.putValue(FRIEND, id + "");
	}

	/**
	 * Returns 0 when the key is absent, since parseInt(null) throws, or when the text is not a
	 * number.
	 */
	public static int getFriendId(Context context) {
		int id = 0;
		try {
			Share share = new Share(context, FILE);
			id = Integer.parseInt(share.getValue(FRIEND));
		} catch (Exception e) {
		}
		return id;
	}

	public static void setUser(String user, Context context) {
		Share share = new Share(context, FILE);
		share.putValue(MY, user);
	}

	public static User getUser(Context context) {
		Share share = new Share(context, FILE);
		// Unparsable user JSON clears the entire BEAN file, removing groups and lists too, and
		// returns null.
		try {
			String temp = share.getValue(MY);
			if (!CommonUtil.checkObj(temp)) {
				return null;
			}
			return JSON.parseObject(temp, User.class);
		} catch (Exception e) {
			share.clear();
			return null;
		}

	}

}
