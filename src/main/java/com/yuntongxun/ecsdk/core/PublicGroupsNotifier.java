/*
 * Delivers the result of fetching public groups as a Runnable: the constructor stores the code and
 * the group list, and run hands both to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.List;

final class PublicGroupsNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnGetAllPublicGroupsListener listener;
	final int code;
	final List groups;

	PublicGroupsNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnGetAllPublicGroupsListener listener,
			int code, List groups) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groups = groups;
	}

	public final void run() {
		// The code is converted with StringUtils.toError before the listener receives it.
		this.listener.onGetAllPublicGroupsComplete(StringUtils.toError(this.code), this.groups);
	}
}
