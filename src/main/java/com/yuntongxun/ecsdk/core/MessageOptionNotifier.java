/*
 * Delivers the result of setting a group's message option as a Runnable: the constructor stores
 * the code and group id, and run passes them on.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class MessageOptionNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnSetGroupMessageOptionListener listener;
	final int code;
	final String groupId;

	MessageOptionNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnSetGroupMessageOptionListener listener,
			int code, String groupId) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groupId = groupId;
	}

	public final void run() {
		// The raw integer code is converted by StringUtils.toError before delivery.
		this.listener.onSetGroupMessageOptionComplete(StringUtils.toError(this.code), this.groupId);
	}
}
