/*
 * Reports a failed member-card query as a Runnable: run passes the converted code with a null
 * member, so listeners must handle no card.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class MemberCardFailNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnQueryMemberCardListener listener;
	final int code;

	public final void run() {
		// Only a code is stored, because this outcome carries no member object.
		this.listener.onQueryMemberCardComplete(StringUtils.toError(this.code), null);
	}

	MemberCardFailNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnQueryMemberCardListener listener,
			int code) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
	}
}
