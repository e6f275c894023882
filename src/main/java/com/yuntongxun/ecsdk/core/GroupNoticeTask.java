/*
 * Delivers an already built group notice to the listener. When there is no listener, it shows a
 * system notification with a fixed text and the raw message's sender and type. In that branch
 * rawMessage must be non-null.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

final class GroupNoticeTask implements Runnable {
	final OnChatReceiveListener listener;
	final ECMessageParser rawMessage;
	final ECGroupNoticeMessage noticeMessage;

	GroupNoticeTask(OnChatReceiveListener listener, ECMessageParser rawMessage,
			ECGroupNoticeMessage noticeMessage) {
		this.listener = listener;
		this.rawMessage = rawMessage;
		this.noticeMessage = noticeMessage;
	}

	@Override
	public final void run() {
		if (listener == null) {
			ImMessageHelper.showNotification("群组状态通知消息", rawMessage.sender ,
			        rawMessage.msgType);
		} else {
			listener.OnReceiveGroupNoticeMessage(noticeMessage);
		}
	}
}
