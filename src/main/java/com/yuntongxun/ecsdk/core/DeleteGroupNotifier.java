/*
 * Delivers the result of deleting a group as a Runnable: the constructor stores the code and the
 * group id, and run passes them to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class DeleteGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnDeleteGroupListener listener;
	final int code;
	final String groupId;

	DeleteGroupNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnDeleteGroupListener listener,
			int code, String groupId) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groupId = groupId;
	}

	public final void run() {
		// The integer code is converted with StringUtils.toError first.
		this.listener.onDeleteGroupComplete(StringUtils.toError(this.code), this.groupId);
	}
}
