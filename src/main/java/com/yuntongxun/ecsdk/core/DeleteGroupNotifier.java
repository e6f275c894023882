package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Holds a delete-group result for later delivery; run converts the code with StringUtils.toError
 * and passes the group id unchanged.
 */
final class DeleteGroupNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnDeleteGroupListener listener;
	final int code;
	final String groupId;

	DeleteGroupNotifier(GroupServiceManager paramGroupServiceManager,
			ECGroupManager.OnDeleteGroupListener paramOnDeleteGroupListener,
			int paramInt, String paramString) {
		this.groupManager = paramGroupServiceManager;
		this.listener = paramOnDeleteGroupListener;
		this.code = paramInt;
		this.groupId = paramString;
	}

	public final void run() {
		this.listener.onDeleteGroupComplete(StringUtils.toError(this.code), this.groupId);
	}
}
