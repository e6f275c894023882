/*
 * True only when external storage is mounted and has at least 1 MiB (1,048,576 bytes) of usable
 * space.
 */
package com.yuntongxun.ecsdk.platformtools;

import android.os.Environment;

/**
 * 外部存储空间检查
 */
public class StorageUtils {

	private static final long MIN_FREE_BYTES = 1024 * 1024L;

	public static boolean hasEnoughSpace() {
		return StringUtils.isSdcardAvailable()
				&& Environment.getExternalStorageDirectory().getUsableSpace() >= MIN_FREE_BYTES;
	}
}
