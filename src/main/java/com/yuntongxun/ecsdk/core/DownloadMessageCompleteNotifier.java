/*
 * Wraps a finished download as a task that, when run, hands the listener the error built from
 * errorCode and the downloaded message.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

final class DownloadMessageCompleteNotifier
        implements Runnable {

    DownloadMessageCompleteNotifier(MessageManager owner,
                                    ECChatManager.OnDownloadMessageListener listener,
                                    int errorCode, ECMessage message) {
        this.owner = owner;
        this.listener = listener;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        // The listener must be non-null: it is called with no check, unlike
        // DownloadMessageCompleteTask.
        listener.onDownloadMessageComplete(StringUtils.buildError(errorCode), message);
    }

    final MessageManager owner;

    final ECChatManager.OnDownloadMessageListener listener;

    final int errorCode;

    final ECMessage message;
}
