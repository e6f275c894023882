/*
 * Process-wide holder for the CallController that calls arriving by push are given to. getInstance
 * creates it on first use, and release() drops both the controller reference and the singleton, so
 * the next getInstance starts fresh.
 */
package com.yuntongxun.ecsdk.core.controller;

import android.content.Context;

/**
 * 推送来的呼叫交给通话控制器；随 SDK 创建与释放
 */
public class PushManager {

	private static PushManager instance;
	final Context context;
	private CallController callController;

	private PushManager(Context context) {
		this.context = context;
	}

	public static synchronized PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager(context);
		}
		return instance;
	}

	public void setCallController(CallController controller) {
		callController = controller;
	}

	public void release() {
		callController = null;
		synchronized (PushManager.class) {
			instance = null;
		}
	}
}
