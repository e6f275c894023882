/*
 * Delivers the result of answering another user's request to join a group as a Runnable. The
 * constructor only stores the values, and run hands the listener the converted code, the group id
 * and the member id.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class AckJoinGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnAckJoinGroupRequestListener listener;
	final int code;
	final String groupId;
	final String memberId;

	AckJoinGroupNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnAckJoinGroupRequestListener listener,
			int code, String groupId, String memberId) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groupId = groupId;
		this.memberId = memberId;
	}

	public final void run() {
		// The code goes through StringUtils.toError, so the listener never sees the raw integer.
		this.listener.onAckJoinGroupRequestComplete(StringUtils.toError(this.code), this.groupId, this.memberId);
	}
}
