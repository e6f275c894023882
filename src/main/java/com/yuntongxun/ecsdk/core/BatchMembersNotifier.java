/*
 * Delivers the result of a group member query as a Runnable: the constructor stores the code and
 * the member list, and run passes both to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.List;

final class BatchMembersNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnQueryGroupMembersListener listener;
	final int code;
	final List members;

	BatchMembersNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnQueryGroupMembersListener listener,
			int code, List members) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.members = members;
	}

	public final void run() {
		// The list is handed over as the reference the caller gave, and the integer code is
		// converted by StringUtils.toError first.
		this.listener.onQueryGroupMembersComplete(StringUtils.toError(this.code), this.members);
	}
}
