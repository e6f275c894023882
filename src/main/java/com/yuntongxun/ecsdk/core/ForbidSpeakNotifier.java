/*
 * Delivers the result of changing a member's speaking permission in a group as a Runnable. run
 * gives the listener the converted code with the group id and member id stored by the constructor.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class ForbidSpeakNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnForbidMemberSpeakStatusListener listener;
	final int code;
	final String groupId;
	final String memberId;

	ForbidSpeakNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnForbidMemberSpeakStatusListener listener,
			int code, String groupId, String memberId) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.groupId = groupId;
		this.memberId = memberId;
	}

	public final void run() {
		// The raw integer code is converted by StringUtils.toError before delivery.
		this.listener.onForbidMemberSpeakStatusComplete(StringUtils.toError(this.code), this.groupId, this.memberId);
	}
}
