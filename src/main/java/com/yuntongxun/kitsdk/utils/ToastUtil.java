/*
 * Shows toasts from any thread. Each call posts to a handler on the main looper, and a single
 * shared Toast is reused, so a new message replaces the text and duration of the current one. The
 * Toast is created on first use with the context from CCPAppManager.
 */
package com.yuntongxun.kitsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yuntongxun.kitsdk.core.CCPAppManager;

public class ToastUtil {

    private static Handler handler = new Handler(Looper.getMainLooper());

    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void showMessage(String msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(int msg) {
        showMessage(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final CharSequence msg, final int len) {
        // Null or empty text only logs a warning, and no toast is shown.
        if (msg == null || msg.equals("")) {
            LogUtil.w("[ToastUtil] response message is null.");
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                // synObj guards the check-then-create of the shared toast, so only one Toast
                // instance is ever made.
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(CCPAppManager.getContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }


    /**
     * Here msg is a string resource id, which setText and makeText resolve themselves. There is no
     * empty check, unlike the CharSequence overload.
     */
    public static void showMessage(final int msg, final int len) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(CCPAppManager.getContext(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }
}
