/*
 * Delivers a member-card query result as a Runnable: the constructor stores the code and the
 * member, and run passes both to the listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class MemberCardNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnQueryMemberCardListener listener;
	final int code;
	final ECGroupMember member;

	public final void run() {
		// The code is converted with StringUtils.toError, and the member is passed exactly as the
		// caller supplied it.
		this.listener.onQueryMemberCardComplete(StringUtils.toError(this.code),
				this.member);
	}

	MemberCardNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnQueryMemberCardListener listener,
			int code, ECGroupMember member) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
		this.member = member;
	}
}
