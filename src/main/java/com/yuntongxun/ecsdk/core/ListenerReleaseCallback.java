/*
 * Implements the group event listener's release hook by calling release on the listener it is
 * given; a null listener is ignored.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.group.GroupEventListener;

final class ListenerReleaseCallback implements GroupEventListener.EventListener {

	final GroupServiceManager groupManager;

	ListenerReleaseCallback(GroupServiceManager groupManager) {
		this.groupManager = groupManager;
	}

	@Override
	public final void onRelease(GroupEventListener listener) {
		if (listener == null)
			return;
		listener.release();
	}

}
