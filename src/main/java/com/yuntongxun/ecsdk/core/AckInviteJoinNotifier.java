/*
 * Delivers the outcome of answering a group join invitation to the caller's listener as a
 * Runnable, so delivery happens on whatever thread executes it; the constructor only stores the
 * values.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class AckInviteJoinNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnAckInviteJoinGroupRequestListener listener;
	final int code;
	final String groupId;

	AckInviteJoinNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnAckInviteJoinGroupRequestListener listener,
			int code, String groupId) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groupId = groupId;
	}

	public final void run() {
		// The listener gets the group id and the raw integer code, converted to an error object by
		// StringUtils.toError.
		this.listener.onAckInviteJoinGroupRequestComplete(StringUtils.toError(this.code), this.groupId);
	}
}
