/*
 * Runnable that McmEventDispatcher posts to the UI thread when an end-consultation request
 * completes. It reports the native state through StringUtils.buildError. It names the agent via
 * the placeholder message's To field, set in finishConsultation.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class FinishConsultationTask implements Runnable {
	
	final ECDeskManager.OnFinishConsultationListener listener;
	final ECMessage message;
	final int resultCode ;
	
	final DeskMessenger owner;
	
	FinishConsultationTask(DeskMessenger owner , ECDeskManager.OnFinishConsultationListener l , 
			int code , ECMessage msg ) {
		listener = l ;
		resultCode = code ;
		message = msg ;
		this.owner = owner  ;
	}
	@Override
	public final void run() {
		listener.onFinishConsultation(StringUtils.buildError(resultCode), message.getTo());
	}
}
