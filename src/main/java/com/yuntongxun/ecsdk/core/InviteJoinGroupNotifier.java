package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Delivers an invite result to its listener. The same userIds array reference given to the
 * constructor reaches the listener, and the code is converted only in run.
 */
final class InviteJoinGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnInviteJoinGroupListener listener;
	final int code;
	final String groupId;
	final String[] userIds;

	InviteJoinGroupNotifier(
			GroupServiceManager paramGroupServiceManager,
			ECGroupManager.OnInviteJoinGroupListener paramOnInviteJoinGroupListener,
			int paramInt, String paramString, String[] paramArrayOfString) {
		this.groupManager = paramGroupServiceManager;
		this.listener = paramOnInviteJoinGroupListener;
		this.code = paramInt;
		this.groupId = paramString;
		this.userIds = paramArrayOfString;
	}

	public final void run() {
		this.listener.onInviteJoinGroupComplete(StringUtils.toError(this.code),
				this.groupId, this.userIds);
	}
}
