/*
 * Keeps the CPU running with a partial wake lock. lock() takes it, and unlock() or the releaser
 * posted to the main looper gives it back.
 */
package com.yuntongxun.ecsdk.core.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

/**
 * 发送心跳时保持 CPU 唤醒；超时后由 {@link WakeLockReleaser} 释放
 */
public class KeepAwakeLock {

	static final String TAG = "ECSDK.KeepAwakeLock";
	private static final long TIMEOUT = 15 * 1000L;

	final PowerManager.WakeLock wakeLock;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final WakeLockReleaser releaser = new WakeLockReleaser(this);

	public KeepAwakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		// Not reference counted, so one release undoes any number of lock() calls.
		wakeLock.setReferenceCounted(false);
	}

	public boolean isLocked() {
		return wakeLock.isHeld();
	}

	public void lock() {
		wakeLock.acquire();
		// Each lock() restarts the timer, so the lock is held until 15 s after the last call.
		handler.removeCallbacks(releaser);
		handler.postDelayed(releaser, TIMEOUT);
	}

	public void unlock() {
		// Cancels the pending timeout first, so it cannot fire during a later lock.
		handler.removeCallbacks(releaser);
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
