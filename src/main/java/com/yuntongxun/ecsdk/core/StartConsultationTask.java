/*
 * Runnable that McmEventDispatcher posts to the UI thread when a start-consultation request
 * completes. It reports the native state through StringUtils.buildError. It names the agent via
 * the placeholder message's To field, set in startConsultation.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class StartConsultationTask implements Runnable {
	
	final ECDeskManager.OnStartConsultationListener listener;
	final ECMessage message;
	final int resultCode ;
	final DeskMessenger owner;
	
	
	StartConsultationTask (DeskMessenger owner , ECDeskManager.OnStartConsultationListener l , 
			int code , ECMessage msg ) {
		listener = l ;
		resultCode = code ;
		message = msg ;
		
		this.owner = owner;
	}
	@Override
	public final void run() {
		listener.onStartConsultation(StringUtils.buildError(resultCode), message.getTo());
	}
}
