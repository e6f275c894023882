/*
 * Delivers the result of inviting users into a group as a Runnable. run gives the listener the
 * converted code, the group id and the invited user id array stored by the constructor.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class InviteJoinGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnInviteJoinGroupListener listener;
	final int code;
	final String groupId;
	final String[] userIds;

	InviteJoinGroupNotifier(
			GroupServiceManager groupManager,
			ECGroupManager.OnInviteJoinGroupListener listener,
			int code, String groupId, String[] userIds) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groupId = groupId;
		this.userIds = userIds;
	}

	public final void run() {
		// The array is passed as the same reference the caller supplied.
		this.listener.onInviteJoinGroupComplete(StringUtils.toError(this.code),
				this.groupId, this.userIds);
	}
}
