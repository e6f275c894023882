/*
 * Delivers the result of modifying a member card as a Runnable. The constructor stores the code
 * and member, and run passes both to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class ModifyMemberCardNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnModifyMemberCardListener listener;
	final int code;
	final ECGroupMember member;

	public final void run() {
		// Unlike the fail variant, which uses a fixed code, this one reports whatever code it was
		// constructed with.
		this.listener.onModifyMemberCardComplete(StringUtils.toError(this.code),
				this.member);
	}

	ModifyMemberCardNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnModifyMemberCardListener listener,
			int code, ECGroupMember member) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.member = member;
	}
}
