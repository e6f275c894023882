/*
 * Declares a broadcast receiver whose onReceive throws UnsupportedOperationException for every
 * broadcast delivered to it.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * com.yuntongxun.ecsdk.booter.ECNotifyReceiver
 */
public class ECNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

}
