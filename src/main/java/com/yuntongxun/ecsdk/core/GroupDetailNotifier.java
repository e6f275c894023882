/*
 * Delivers a group-detail query result as a Runnable: the constructor stores the code and the
 * group, and run passes both to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class GroupDetailNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnGetGroupDetailListener listener;
	final int code;
	final ECGroup group;

	public final void run() {
		// The code is converted by StringUtils.toError, and the group is passed exactly as the
		// caller gave it.
		this.listener.onGetGroupDetailComplete(StringUtils.toError(this.code),
				this.group);
	}

	GroupDetailNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnGetGroupDetailListener listener,
			int code, ECGroup group) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.group = group;
	}
}
