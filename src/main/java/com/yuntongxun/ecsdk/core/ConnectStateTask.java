/*
 * Carries one connection state and its error onto the UI thread. There, run() reports both to the
 * connect listener, if one is set. notifyConnectState in CoreControlManager builds and posts this
 * task for the connecting, failed and kicked-off outcomes.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

final class ConnectStateTask implements Runnable {
	final CoreControlManager coreControlManager;
	final ECError error;
	final ECDevice.ECConnectState state;

	ConnectStateTask(CoreControlManager coreControlManager, ECDevice.ECConnectState state, ECError ecError) {
		this.coreControlManager = coreControlManager;
		this.state = state;
		this.error = ecError;
	}

	@Override
	public final void run() {
		if(coreControlManager.connectListener != null) {
			coreControlManager.connectListener.onConnectState(state, error);
			coreControlManager.connectListener.onDisconnect(error);
		}
	}
}
