package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.platformtools.ECLBSManager;

final class LbsInitTask implements Runnable {

	final EventDispatcher owner;
	
	LbsInitTask(EventDispatcher dispatcher){
		owner = dispatcher;
	}

	@Override
	public final void run() {
		// Runs on the UI thread. The callback reaches the dispatcher through this task's owner.
		owner.lbsManager = new ECLBSManager(owner.context, new LocationReportCallback(this));
		owner.lbsManager.start();
	}
}
