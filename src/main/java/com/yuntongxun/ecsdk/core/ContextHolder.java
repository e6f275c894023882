/*
 * Keeps an Android Context in a protected field for subclasses to use.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

public class ContextHolder {
	/**全局上下文*/
	protected Context context;
	
	protected ContextHolder(Context context) {
		this.context = context;
	}
}
