/*
 * Delivers the result of searching public groups as a Runnable: the constructor stores the code
 * and the list of matches, and run passes both on.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

import java.util.List;

final class SearchPublicGroupsNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnSearchPublicGroupsListener listener;
	final int code;
	final List groups;

	SearchPublicGroupsNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnSearchPublicGroupsListener listener,
			int code, List groups) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groups = groups;
	}

	public final void run() {
		// The code is converted by StringUtils.toError, and the list is handed over as the
		// reference the caller supplied.
		this.listener.onSearchPublicGroupsComplete(StringUtils.toError(this.code), this.groups);
	}
}
