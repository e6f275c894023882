/*
 * Wraps a finished download as a task; run builds the error from errorCode and reports it with the
 * message to the listener, if there is one.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class DownloadMessageCompleteTask
        implements Runnable {

    DownloadMessageCompleteTask(MessageManager owner,
                                ECChatManager.OnDownloadMessageListener listener,
                                int errorCode,
                                ECMessage message) {
        this.owner = owner;
        this.listener = listener;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        // A null listener makes the task a no-op, so callers may queue it without checking.
        if (listener != null)
            listener.onDownloadMessageComplete(StringUtils.buildError(errorCode), message);
    }

    final MessageManager owner;

    final ECChatManager.OnDownloadMessageListener listener;

    final int errorCode;

    final ECMessage message;
}
