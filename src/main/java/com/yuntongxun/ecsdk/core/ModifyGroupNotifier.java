/*
 * Delivers the result of modifying a group as a Runnable: the constructor stores the code and the
 * group, and run passes both to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class ModifyGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnModifyGroupListener listener;
	final int code;
	final ECGroup group;

	public final void run() {
		// The code is converted with StringUtils.toError, and the group is handed over as given.
		this.listener.onModifyGroupComplete(StringUtils.toError(this.code), this.group);
	}

	ModifyGroupNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnModifyGroupListener listener,
			int code, ECGroup group) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.group = group;
	}
}
