/*
 * Delivers the result of a request to join a group as a Runnable: the constructor stores the code
 * and group id, and run passes them on.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class JoinGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnJoinGroupListener listener;
	final int code;
	final String groupId;

	JoinGroupNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnJoinGroupListener listener,
			int code, String groupId) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groupId = groupId;
	}

	public final void run() {
		 // The integer code is converted by StringUtils.toError before the listener gets it.
		 this.listener.onJoinGroupComplete(StringUtils.toError(this.code),
				this.groupId);
	}
}
