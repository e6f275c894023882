/*
 * Delivers one parsed incoming message. With no listener it shows a system notification built from
 * the message's content, sender and type. Otherwise it converts the message and calls exactly one
 * listener callback, chosen by mcmEvent. A null message does nothing.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.OnChatReceiveListener;

final class DispatchTask implements Runnable {
	final ECMessageParser message;
	final OnChatReceiveListener listener;
	
	DispatchTask(ECMessageParser message, OnChatReceiveListener listener) {
		this.message = message;
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		if (message != null) {
			if (listener == null) {
			    ImMessageHelper.showNotification(message.content, 
			            message.sender, 
			            message.msgType);
			} else {
				if (message.mcmEvent == 53) {
					//桌面消息
					listener.onReceiveDeskMessage(message.toECMessage());
				} else {
					listener.OnReceivedMessage(message.toECMessage());
				}
			}
		}
	}
}
