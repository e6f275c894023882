/*
 * Persists one current group as JSON under "group" in the BEAN file. It also looks up a group by
 * id in the per-user list stored under "myGroups:" plus the current user id.
 */
package com.pelnevia.im.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.pelnevia.im.model.Group;
import com.pelnevia.im.myapp.MyApp;
import com.pelnevia.im.utils.CommonUtil;

import java.util.List;

public class GroupData extends BaseData {
	public static final String MYGROUP = "myGroups";

	public static void setGroup(String group, Context context) {
		Share share = new Share(context, FILE);
		share.putValue("group", group);
	}

	/**
	 * A null group is saved as an empty string, not as the key's removal.
	 */
	public static void setGroup(Group group, Context context) {
		if (group == null) {
			setGroup("", context);
		} else {
			setGroup(JSON.toJSONString(group), context);
		}
	}

	public static Group getGroup(Context context) {
		Share share = new Share(context, FILE);
		String temp = share.getValue("group");
		if (!CommonUtil.checkObj(temp)) {
			return null;
		}
		return JSON.parseObject(temp, Group.class);
	}

	public static Group getMyGroupById(Context context, int id) {
		Share share = new Share(context, FILE);
		// Any exception, whether from a missing user or unparsable JSON, clears the whole BEAN
		// file, including the user and list data, and then returns null.
		try {
			int userId = MyApp.getApp(context).getUser_2().getId();
			String value = share.getValue(MYGROUP + ":" + userId);
			if (!CommonUtil.checkObj(value)) {
				return null;
			}
			List<Group> list = JSON.parseArray(value, Group.class);
			// Linear scan; the first group with a matching id wins, and null is returned when none
			// matches.
			for (Group group : list) {
				if (id == group.getId()) {
					return group;
				}
			}
		} catch (Exception e) {
			share.clear();
		}
		return null;
	}

}
