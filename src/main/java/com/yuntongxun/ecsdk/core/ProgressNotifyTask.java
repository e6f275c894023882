/*
 * Task that reports transfer progress for a message to its listener by message id, passing total
 * and progress in the order the constructor received them.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;

final class ProgressNotifyTask
        implements Runnable {

    ProgressNotifyTask(MessageManager owner,
                       ECChatManager.OnProgressNotifyListener listener,
                       ECMessage message,
                       int total,
                       int progress) {
        this.owner = owner;
        this.listener = listener;
        this.message = message;
        this.total = total;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // Both listener and message must be non-null, since neither is checked before use.
        listener.onProgress(message.getMsgId(), total, progress);
    }

    final MessageManager owner;
    final ECChatManager.OnProgressNotifyListener listener;
    final ECMessage message;
    final int total;
    final int progress;
}
