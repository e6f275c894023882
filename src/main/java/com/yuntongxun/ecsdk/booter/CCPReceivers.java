/*
 * Groups three broadcast receivers that keep the client service running. On boot, on a
 * connectivity change or on an alarm, each first asks ServiceStarter to start ECClientService; if
 * the user has fully exited, it cancels the awaker alarm instead. Alarms carrying the CCPBoot_Bump
 * extra reschedule themselves through startBumper, forming a chain of one-shot wakeup alarms.
 * Request code 0 identifies the awaker alarm and 1 identifies the bumper, so each start and stop
 * must use the same code for the PendingIntent lookup to match.
 */
package com.yuntongxun.ecsdk.booter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.yuntongxun.ecsdk.core.log.LogUtil;
import com.yuntongxun.ecsdk.platformtools.BumperIntervalProvider;

/**
 * com.yuntongxun.ecsdk.booter.CCPReceivers
 */
public final class CCPReceivers {

    public static class BootReceiver extends BroadcastReceiver {
        public static final String TAG = LogUtil.getLogTag(BootReceiver.class);

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                return;
            }

            LogUtil.debug(TAG, "system booted, pid=" + Process.myPid());
            // A false result means the fully-exit flag is set, so the awaker alarm is canceled
            // rather than left to restart the service.
            if(!ServiceStarter.startServiceIfNotExited(context, "auto")) {
                AlarmReceiver.stopAwaker(context);
            }
        }
    }

    public static class ConnectionReceiver  extends BroadcastReceiver {
        public static final String TAG = LogUtil.getLogTag(ConnectionReceiver.class);
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null) {
                return;
            }

            LogUtil.verbose(TAG, "onReceive threadID: " + Thread.currentThread().getId());
            // Stops here when the user has exited, so connectivity is only checked while the
            // service is meant to run.
            if(!ServiceStarter.startServiceIfNotExited(context, "auto")) {
                AlarmReceiver.stopAwaker(context);
                return;
            }
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            try {
                // The result is only logged and nothing else reacts to it. Any exception from the
                // connectivity service, including a null manager, is swallowed by the catch.
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {
                    LogUtil.verbose(TAG, "NetworkAvailable: false");
                }
            } catch (Exception e) {
                // connectivity service unavailable, nothing to report
            }
        }
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        public static final String TAG = LogUtil.getLogTag(AlarmReceiver.class);

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            if (!ServiceStarter.startServiceIfNotExited(context, "alarm")) {
                stopAwaker(context);
                return;
            }
            // Only alarms scheduled by startBumper set this extra to true, so any other alarm ends
            // here after the service check.
            boolean isBumper = intent.getBooleanExtra("CCPBoot_Bump", false);
            LogUtil.debug(TAG, "[ALARM NOTIFICATION] bump:" + isBumper);
            if (isBumper) {
                startBumper(context);
            }
        }

        public static void stopAwaker(Context context) {
            LogUtil.debug(TAG, "stop awaker");
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                LogUtil.error(TAG, "[keepAwaker] keep awaker failed, null am");
                return;
            }

            Intent i = new Intent(context, AlarmReceiver.class);
            // FLAG_NO_CREATE returns the existing PendingIntent for request code 0, or null if
            // there is none, so no new one is created just to cancel it.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_NO_CREATE);

            if (pi != null) {
                am.cancel(pi);
                pi.cancel();
            }
        }

        public static void startBumper(Context context) {
            long interval = BumperIntervalProvider.getBumperInterval();
            LogUtil.debug(TAG, "[startBumper] Bumper comes, next=" + interval);
            // Intervals above 21600000 ms (six hours) schedule nothing, which ends the chain.
            // Values below 3000 are raised to 3000; for example, 500 becomes 3000.
            if (interval <= 21600000) {
                if (interval < 3000)
                    interval = 3000;
                LogUtil.debug(TAG, "[startBumper] reset bumper, interval=" + interval);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (am == null) {
                    LogUtil.error(TAG, "[stopBumper] keep bumper failed, null am");
                    return;
                }
                Intent intent = new Intent(context, AlarmReceiver.class);
                intent.putExtra("CCPBoot_Bump", true);
                // FLAG_CANCEL_CURRENT replaces any pending bumper with request code 1, so only one
                // bumper alarm is outstanding at a time.
                PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                // The alarm is one-shot, so the next one is set only when onReceive calls
                // startBumper again. RTC_WAKEUP wakes the device at that wall-clock time.
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pi);
            }
        }

        public static void stopBumper(Context context) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                LogUtil.error(TAG, "[stopBumper] stop bumper failed, null am");
                return;
            }
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra("CCPBoot_Bump", true);
            // Looks up the bumper PendingIntent by the same target and request code 1 that
            // startBumper uses, without creating one.
            PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_NO_CREATE);
            if (pi != null) {
                am.cancel(pi); // cancels the alarm registered with this intent
                pi.cancel(); // canceling the intent
            }
        }
    }
}
