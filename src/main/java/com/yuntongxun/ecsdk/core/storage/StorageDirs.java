/*
 * Supplies the SDK config directory under the app's private files dir, and the current config
 * values from ConfigManager.
 */
package com.yuntongxun.ecsdk.core.storage;

import java.io.File;

import com.yuntongxun.ecsdk.core.config.ConfigManager;
import com.yuntongxun.ecsdk.core.config.ConfigValues;
import com.yuntongxun.ecsdk.platformtools.ContextHolder;

/**
 * SDK 的存储位置与配置表
 */
public class StorageDirs {

	/**
	 * 应用私有目录下的 ECSDK/config
	 */
	public static File getConfigDir() {
		File dir = new File(ContextHolder.getContext().getFilesDir(), "ECSDK/config");
		// The mkdirs result is ignored; the File is returned even if the directory could not be
		// created.
		dir.mkdirs();
		return dir;
	}

	public ConfigValues getConfig() {
		// Reads the shared ConfigManager instance and no state of this object.
		return ConfigManager.getInstance().getConfigValues();
	}
}
