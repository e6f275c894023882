/*
 * Reports a failed group-detail query as a Runnable: run passes the converted code with a null
 * group, so listeners must accept a missing detail.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class GroupDetailFailNotifier implements Runnable {

	final GroupServiceManager groupManager;
	final ECGroupManager.OnGetGroupDetailListener listener;
	final int code;

	public final void run() {
		// Only the code is stored, because no group object accompanies this outcome.
		this.listener.onGetGroupDetailComplete(StringUtils.toError(this.code),
				null);
	}

	GroupDetailFailNotifier(GroupServiceManager groupManager,
			ECGroupManager.OnGetGroupDetailListener listener,
			int code) {
		this.groupManager = groupManager;
		this.listener = listener;
		this.code = code;
	}
}
