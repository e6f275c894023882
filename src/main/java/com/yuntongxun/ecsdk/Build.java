/*
 * Compile-time constants giving the SDK's release label, descriptive name and integer version.
 */
package com.yuntongxun.ecsdk;

public class Build {
	public static final String VERSION_RELEASE = "5.1.6r";

	public static final String SDK_VERSION_NAME = "android 5.1.6 rev 2";

	public static final int SDK_INT = 1000516;

}
