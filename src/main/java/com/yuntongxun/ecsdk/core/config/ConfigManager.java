/*
 * Eager singleton holding two independent integer-keyed tables, one for general configuration and
 * one for the current session, plus one shared StorageDirs. All three objects are created when the
 * class loads, so getInstance needs no locking and always returns the same instance.
 */
package com.yuntongxun.ecsdk.core.config;

import com.yuntongxun.ecsdk.core.storage.StorageDirs;

/**
 * SDK 配置：通用配置表与当前会话（键 2 为登录账号）
 */
public class ConfigManager {

	private static final ConfigManager instance = new ConfigManager();
	private static final StorageDirs storage = new StorageDirs();
	private final ConfigValues configValues = new ConfigValues();
	private final ConfigValues session = new ConfigValues();

	public static ConfigManager getInstance() {
		return instance;
	}

	public static StorageDirs getStorage() {
		return storage;
	}

	public ConfigValues getConfigValues() {
		return configValues;
	}

	public ConfigValues getSession() {
		return session;
	}
}
