/*
 * Keeps a fully-exited flag in shared preferences and starts ECClientService only while that flag
 * is false. This lets the receivers in this package decide whether to revive the service or stand
 * down.
 */
package com.yuntongxun.ecsdk.booter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.core.log.LogUtil;

public class ServiceStarter {
    private static final String TAG = LogUtil.getLogTag(ServiceStarter.class);

    public static void setFullyExited(Context context, boolean fullyExited) {
        SharedPreferences spSetting = context.getSharedPreferences("system_config_prefs", getPrefsMode());
        Editor editor = spSetting.edit();
        editor.putBoolean("settings_fully_exit", fullyExited);
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }

    public static boolean startServiceIfNotExited(Context context, String reason) {
        SharedPreferences spSetting = context.getSharedPreferences("system_config_prefs", getPrefsMode());
        // A missing key defaults to true, so nothing is started until setFullyExited(context,
        // false) has been stored.
        boolean exited = spSetting.getBoolean("settings_fully_exit", true);
        if (exited) {
            LogUtil.debug(TAG, "fully exited, no need to start service");
            return false;
        }
        LogUtil.debug(TAG, "ensure service running, type=" + reason);
        Intent service = new Intent(context, ECClientService.class);
        service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(service);
        return true;
    }

    private static int getPrefsMode() {
        // Above API 11, MODE_MULTI_PROCESS makes each getSharedPreferences call reload the file. A
        // flag written in one process is then seen by the others.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            return Context.MODE_MULTI_PROCESS;
        }
        return Context.MODE_PRIVATE;
    }

}
