/*
 * Process-wide singleton, created eagerly, that reads and writes an integer through the storage
 * config taken from ConfigManager at construction. Both accessors synchronize on the single
 * instance, so concurrent set and get calls are serialized.
 */
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.core.config.ConfigManager;
import com.yuntongxun.ecsdk.core.storage.StorageDirs;
import com.yuntongxun.ecsdk.platformtools.StringUtils;

public final class DeskConfigManager{
	private StorageDirs storage;
	private static DeskConfigManager instance = new DeskConfigManager();
	
	private DeskConfigManager() {
		if(storage == null) {
			storage = ConfigManager.getStorage();
		}
	}
	
	public final static DeskConfigManager getInstance() {
		return instance;
	}
	
	public final synchronized void setValue(int value) {
		storage.getConfig().set(1, value);
	}
	
	public final synchronized int getValue() {
		return StringUtils.toInt((Integer) storage.getConfig().get(0));
	}
}
