/*
 * Delivers the result of a group creation as a Runnable: the constructor stores the code and the
 * group, and run passes both to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class CreateGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnCreateGroupListener listener;
	final int code;
	final ECGroup group;

	CreateGroupNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnCreateGroupListener listener,
			int code, ECGroup group) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.group = group;
	}

	public final void run() {
		// The integer code is converted by StringUtils.toError, and the group object is passed
		// exactly as the caller supplied it.
		this.listener.onCreateGroupComplete(StringUtils.toError(this.code),
				this.group);
	}
}
