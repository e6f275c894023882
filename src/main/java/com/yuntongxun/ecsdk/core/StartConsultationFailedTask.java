/*
 * Runnable that startConsultation posts to the UI thread 500 ms after the native send fails. It
 * passes the built error and the agent to the listener. The listener is non-null, because the task
 * is only built when one was given.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class StartConsultationFailedTask implements Runnable {
	
	final ECDeskManager.OnStartConsultationListener listener;
	final int resultCode ;
	final String agent ;
	final DeskMessenger owner;
	
	
	StartConsultationFailedTask (DeskMessenger owner , ECDeskManager.OnStartConsultationListener l , 
			int code , String a ) {
		listener = l ;
		resultCode = code ;
		agent = a ;
		
		this.owner = owner  ;
	}
	@Override
	public final void run() {
		listener.onStartConsultation(StringUtils.buildError(resultCode), agent);
	}
}
