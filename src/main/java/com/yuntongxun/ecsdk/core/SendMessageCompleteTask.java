/*
 * Runnable that McmEventDispatcher posts to the UI thread when a desk message's native send
 * completes. The message status has already been set from the native state before this runs. The
 * state is reported through StringUtils.buildError, and a null listener is skipped.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class SendMessageCompleteTask implements Runnable {
	
	final ECDeskManager.OnSendDeskMessageListener listener ;
	final ECMessage message ;
	final int resultCode ;

	final DeskMessenger owner;
	
	SendMessageCompleteTask(DeskMessenger owner, ECDeskManager.OnSendDeskMessageListener l , 
			int code , ECMessage msg ) {
		this.owner = owner;
		listener = l ;
		resultCode = code ;
		message = msg ;
	}
	@Override
	public final void run() {
		if(listener != null) {
			listener.onSendMessageComplete(StringUtils.buildError(resultCode), message);
		}
	}
}
