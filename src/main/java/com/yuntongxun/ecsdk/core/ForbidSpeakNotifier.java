package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Delivers a forbid-speak status result to its listener; run converts the code and passes the
 * group id and member id unchanged.
 */
final class ForbidSpeakNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnForbidMemberSpeakStatusListener listener;
	final int code;
	final String groupId;
	final String memberId;

	ForbidSpeakNotifier(GroupServiceManager paramGroupServiceManager,
			ECGroupManager.OnForbidMemberSpeakStatusListener paramOnForbidMemberSpeakStatusListener,
			int paramInt, String paramString1, String paramString2) {
		this.groupManager = paramGroupServiceManager;
		this.listener = paramOnForbidMemberSpeakStatusListener;
		this.code = paramInt;
		this.groupId = paramString1;
		this.memberId = paramString2;
	}

	public final void run() {
		this.listener.onForbidMemberSpeakStatusComplete(StringUtils.toError(this.code), this.groupId, this.memberId);
	}
}
