package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.PersonInfo;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * Runs on the UI thread. The listener is read when the task runs, so a listener cleared before
 * then receives nothing.
 */
final class GetPersonInfoTask implements Runnable {
	
	final EventDispatcher owner;
	final PersonInfo info;
	int resultCode;
	
	GetPersonInfoTask(EventDispatcher dispatcher , int resultCode , PersonInfo info){
		owner = dispatcher;
		this.resultCode = resultCode;
		this.info = info;
	}

	@Override
	public final void run() {
		if (owner.personInfoGetListener != null) {
			owner.personInfoGetListener.onGetPersonInfoComplete(
					StringUtils.buildError(resultCode), 
					info 
					);
		}
	}
}
