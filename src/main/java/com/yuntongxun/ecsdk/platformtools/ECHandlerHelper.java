/*
 * Each instance starts its own background looper thread in the constructor, so postRunnOnThead
 * works right away. The static UI methods share one main-thread Handler, which MainHandler
 * installs when it is created or which is otherwise created lazily on first use.
 */
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * SDK 的工作线程；静态方法把任务交给主线程
 */
public class ECHandlerHelper extends HandlerThread {

	private static Handler uiHandler;
	private final Handler threadHandler;

	public ECHandlerHelper() {
		super("ECSDK.ECHandlerHelper");
		// start() must run before getLooper(), which blocks until the thread's looper exists.
		// Without it, getLooper would return null.
		start();
		threadHandler = new Handler(getLooper());
	}

	static synchronized void setUIHandler(Handler handler) {
		uiHandler = handler;
	}

	/**
	 * Synchronized together with setUIHandler, so a lazy creation and an install by MainHandler
	 * cannot interleave.
	 */
	private static synchronized Handler getUIHandler() {
		if (uiHandler == null) {
			uiHandler = new Handler(Looper.getMainLooper());
		}
		return uiHandler;
	}

	public static void postRunnOnUI(Runnable r) {
		getUIHandler().post(r);
	}

	public static void postDelayedRunnOnUI(Runnable r, long delayMillis) {
		getUIHandler().postDelayed(r, delayMillis);
	}

	public static void removeCallbacksRunnOnUI(Runnable r) {
		getUIHandler().removeCallbacks(r);
	}

	public void postRunnOnThead(Runnable r) {
		threadHandler.post(r);
	}
}
