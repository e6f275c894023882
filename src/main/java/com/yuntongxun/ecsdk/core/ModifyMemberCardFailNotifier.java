/*
 * Reports a failed member-card change as a Runnable without taking a code from the caller. run
 * always passes StringUtils.toError(170012) together with the supplied member, so the listener
 * still learns which member was affected.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class ModifyMemberCardFailNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnModifyMemberCardListener listener;
	final ECGroupMember member;

	public final void run() {
		this.listener.onModifyMemberCardComplete(StringUtils.toError(170012),
				this.member);
	}

	ModifyMemberCardFailNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnModifyMemberCardListener listener,
			ECGroupMember member) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.member = member;
	}
}
