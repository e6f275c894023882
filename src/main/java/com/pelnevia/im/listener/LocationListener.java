/*
 * Callback interface whose single method, onLocate, receives the location result as an Action.
 */
package com.pelnevia.im.listener;

import com.pelnevia.im.action.Action;

/**
 * 定位回调, 失败或超时时action为null
 */
public interface LocationListener {
	void onLocate(Action action);
}
