/*
 * Handler running on the given looper that drops one key from MessageCache per message. The key
 * arrives as msg.obj, and null keys or keys that are not cached are ignored.
 */
package com.yuntongxun.ecsdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.core.cache.MessageCache;

final class MessageKeyCleanupHandler extends Handler {
    final MessageManager owner;

    MessageKeyCleanupHandler(MessageManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(msg != null) {
            // obj must be a String or null. Any other type throws ClassCastException here.
            String s = (String)msg.obj;
            // The contains check means a key is removed and logged at most once, even if several
            // messages carry it.
            if(s != null && MessageCache.contains(s)) {
                MessageCache.remove(s);
                LogUtil.debug(MessageManager.TAG, "[handleMessage] remove msg key :" + s);
            }
        }
    }
}
