/*
 * Reports a rejected send: sendMessage posts it to the UI thread 500 ms after a failure. When run,
 * it converts the stored code with StringUtils.buildError and passes it, with the message, to the
 * listener, skipping a null listener.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class SendMessageRunnable implements Runnable {
	final MessageManager manager;
	final ECChatManager.OnSendMessageListener listener;
	final int code ;
	final ECMessage message ;
	SendMessageRunnable(MessageManager manager, ECChatManager.OnSendMessageListener listener,
						int code , ECMessage message) {
		this.manager = manager ;
		this.listener = listener ;
		this.code = code ;
		this.message = message ;
	}

	@Override
	public final void run() {
		if(listener != null) {
			listener.onSendMessageComplete(StringUtils.buildError(code), message);
		}
	}
}
