/*
 * Delivers the result of removing a member from a group as a Runnable. The constructor stores the
 * values, and run gives the listener the converted code, the group id and the member id.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class DeleteGroupMembersNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnDeleteGroupMembersListener listener;
	final int code;
	final String groupId;
	final String memberId;

	DeleteGroupMembersNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnDeleteGroupMembersListener listener,
			int code, String groupId, String memberId) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groupId = groupId;
		this.memberId = memberId;
	}

	public final void run() {
		// The raw code goes through StringUtils.toError before the listener sees it.
		this.listener.onDeleteGroupMembersComplete(StringUtils.toError(this.code), this.groupId, this.memberId);
	}
}
