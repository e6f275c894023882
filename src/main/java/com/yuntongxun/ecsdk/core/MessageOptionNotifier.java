package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Delivers the result of setting a group message option; run converts the code and passes the
 * group id through unchanged.
 */
final class MessageOptionNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnSetGroupMessageOptionListener listener;
	final int code;
	final String groupId;

	MessageOptionNotifier(GroupServiceManager paramGroupServiceManager,
			ECGroupManager.OnSetGroupMessageOptionListener paramOnSetGroupMessageOptionListener,
			int paramInt, String paramString) {
		this.groupManager = paramGroupServiceManager;
		this.listener = paramOnSetGroupMessageOptionListener;
		this.code = paramInt;
		this.groupId = paramString;
	}

	public final void run() {
		this.listener.onSetGroupMessageOptionComplete(StringUtils.toError(this.code), this.groupId);
	}
}
