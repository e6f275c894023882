/*
 * Reads the device's Android ID for the login report; gives an empty string when no context is
 * held or the setting is null.
 */
package com.yuntongxun.ecsdk.core.g;

import android.content.Context;
import android.provider.Settings;

import com.yuntongxun.ecsdk.platformtools.ContextHolder;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 登录时上报的设备标识
 */
public class DeviceInfo {

	public static String getDeviceId() {
		Context context = ContextHolder.getContext();
		return context == null ? "" : StringUtils.nullAsNil(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
}
