/*
 * Runnable that finishConsultation posts to the UI thread 500 ms after the native send fails. It
 * passes the native result code, through StringUtils.buildError, and the agent to the listener.
 * The listener is non-null, because the task is only built when one was given.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class FinishConsultationFailedTask implements Runnable {
	
	final ECDeskManager.OnFinishConsultationListener listener;
	final int resultCode ;
	final DeskMessenger owner;
	final String agent ;
	
	FinishConsultationFailedTask(DeskMessenger owner , ECDeskManager.OnFinishConsultationListener l , 
			int code, String a ) {
		listener = l ;
		resultCode = code ;
		this.owner = owner  ;
		agent = a ;
	}
	@Override
	public final void run() {
		listener.onFinishConsultation(StringUtils.buildError(resultCode), agent);
	}
}
