/*
 * Delivers the result of querying the groups the user belongs to as a Runnable: the constructor
 * stores the code and list, and run passes both on.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.List;

final class OwnGroupsQueryNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnQueryOwnGroupsListener listener;
	final int code;
	final List groups;

	OwnGroupsQueryNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnQueryOwnGroupsListener listener,
			int code, List groups) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groups = groups;
	}

	public final void run() {
		// The integer code is converted by StringUtils.toError, and the list reference is passed
		// unchanged.
		this.listener.onQueryOwnGroupsComplete(StringUtils.toError(this.code), this.groups);
	}
}
