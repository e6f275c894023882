package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Delivers a member-removal result. Despite the plural listener name, it carries one group id and
 * one member id, both passed through unchanged.
 */
final class DeleteGroupMembersNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnDeleteGroupMembersListener listener;
	final int code;
	final String groupId;
	final String memberId;

	DeleteGroupMembersNotifier(GroupServiceManager paramGroupServiceManager,
			ECGroupManager.OnDeleteGroupMembersListener paramOnDeleteGroupMembersListener,
			int paramInt, String paramString1, String paramString2) {
		this.groupManager = paramGroupServiceManager;
		this.listener = paramOnDeleteGroupMembersListener;
		this.code = paramInt;
		this.groupId = paramString1;
		this.memberId = paramString2;
	}

	public final void run() {
		this.listener.onDeleteGroupMembersComplete(StringUtils.toError(this.code), this.groupId, this.memberId);
	}
}
