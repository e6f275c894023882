/*
 * Wraps a finished send as a task: run treats the stored callback as an
 * ECChatManager.OnSendMessageListener and, when it is present, passes it the error built from
 * errorCode together with the message.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class ChatSendCompleteTask
        implements Runnable {

    ChatSendCompleteTask(MessageManager owner,
                         DeskCallback callback,
                         int errorCode,
                         ECMessage message) {
        this.owner = owner;
        this.listener = callback;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        // Casting null succeeds, so a missing callback reaches the check below and is skipped; a
        // non-null callback of another type fails here instead.
        ECChatManager.OnSendMessageListener l = (ECChatManager.OnSendMessageListener) listener;
        if (l != null) {
            l.onSendMessageComplete(StringUtils.buildError(errorCode), message);
        }
    }

    final MessageManager owner;

    final DeskCallback listener;

    final int errorCode;

    final ECMessage message;
}
