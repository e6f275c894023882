package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Delivers a join-group result; run turns the stored code into an error object and passes the
 * group id unchanged.
 */
final class JoinGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnJoinGroupListener listener;
	final int code;
	final String groupId;

	JoinGroupNotifier(GroupServiceManager paramGroupServiceManager,
			ECGroupManager.OnJoinGroupListener paramOnJoinGroupListener,
			int paramInt, String paramString) {
		this.groupManager = paramGroupServiceManager;
		this.listener = paramOnJoinGroupListener;
		this.code = paramInt;
		this.groupId = paramString;
	}

	public final void run() {
		 this.listener.onJoinGroupComplete(StringUtils.toError(this.code),
				this.groupId);
	}
}
