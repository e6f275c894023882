package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler：创建即成为 {@link ECHandlerHelper#postRunnOnUI(Runnable)} 所用的 Handler
 */
public class MainHandler extends Handler {

	public MainHandler(Looper looper) {
		super(looper);
		ECHandlerHelper.setUIHandler(this);
	}
}
