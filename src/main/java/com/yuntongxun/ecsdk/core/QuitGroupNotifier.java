/*
 * Delivers the result of leaving a group as a Runnable: the constructor stores the code and group
 * id, and run passes them to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class QuitGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnQuitGroupListener listener;
	final int code;
	final String groupId;

	QuitGroupNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnQuitGroupListener listener, int code,
			String groupId) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groupId = groupId;
	}

	public final void run() {
		// The raw integer code is converted by StringUtils.toError first.
		this.listener.onQuitGroupComplete(
				StringUtils.toError(this.code), this.groupId);
	}
}
