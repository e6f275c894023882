/*
 * Runnable that sendDeskMessage posts to the UI thread 500 ms after an immediate failure, with the
 * message already marked FAILED. It uses the same listener callback as the completion path. A null
 * listener is skipped, since sendDeskMessage does not check for one.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class SendMessageFailedTask implements Runnable {
	
	final ECDeskManager.OnSendDeskMessageListener listener ;
	final ECMessage message ;
	final int resultCode ;

	final DeskMessenger owner;
	
	SendMessageFailedTask(DeskMessenger owner, ECDeskManager.OnSendDeskMessageListener l , 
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
