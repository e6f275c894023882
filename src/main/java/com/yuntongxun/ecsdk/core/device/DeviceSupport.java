/*
 * Static record of the native engine version and of whether that version is marked unsupported,
 * guarded by the class lock. setVersion resets the status to supported, so setStatus(UNSUPPORTED)
 * must come after it to take effect. The media and VoIP checks both reduce to isSupported.
 */
package com.yuntongxun.ecsdk.core.device;

import com.yuntongxun.ecsdk.platformtools.StringUtils;

/**
 * 引擎版本与音视频支持情况：读到引擎版本且未标记不支持时可用
 */
public class DeviceSupport {

	public enum VersionStatus {
		SUPPORTED, UNSUPPORTED
	}

	private static String version;
	private static VersionStatus status = VersionStatus.SUPPORTED;

	public static synchronized void setVersion(String nativeVersion) {
		version = nativeVersion;
		status = VersionStatus.SUPPORTED;
	}

	public static synchronized void setStatus(VersionStatus versionStatus) {
		status = versionStatus;
	}

	public static synchronized boolean isSupported() {
		return !StringUtils.isEmpty(version) && status != VersionStatus.UNSUPPORTED;
	}

	public static boolean supportsMedia() {
		return isSupported();
	}

	public static boolean isVoipSupported() {
		return isSupported();
	}
}
