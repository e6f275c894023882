package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Delivers the answer to an invite-join request; run turns the stored code into an error object
 * and passes the group id through.
 */
final class AckInviteJoinNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnAckInviteJoinGroupRequestListener listener;
	final int code;
	final String groupId;

	AckInviteJoinNotifier(GroupServiceManager paramGroupServiceManager,
			ECGroupManager.OnAckInviteJoinGroupRequestListener paramOnAckInviteJoinGroupRequestListener,
			int paramInt, String paramString) {
		this.groupManager = paramGroupServiceManager;
		this.listener = paramOnAckInviteJoinGroupRequestListener;
		this.code = paramInt;
		this.groupId = paramString;
	}

	public final void run() {
		this.listener.onAckInviteJoinGroupRequestComplete(StringUtils.toError(this.code), this.groupId);
	}
}
