/*
 * Posted with a 60-second delay by logout(); when it fires, it completes the logout through
 * onDisconnected().
 */
package com.yuntongxun.ecsdk.core;

final class LogoutTimeoutTask implements Runnable {
	final CoreControlManager coreControlManager;

	LogoutTimeoutTask(CoreControlManager coreControlManager) {
		this.coreControlManager = coreControlManager;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void run() {
		coreControlManager.onDisconnected();
	}
}
