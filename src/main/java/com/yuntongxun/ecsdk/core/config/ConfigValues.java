/*
 * Integer-keyed table whose get and set synchronize on the instance, so threads share one
 * consistent map. getString returns null for a missing key and String.valueOf otherwise, so 5
 * becomes "5".
 */
package com.yuntongxun.ecsdk.core.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 以整数为键的配置表，进程内共享
 */
public class ConfigValues {

	private final Map<Integer, Object> values = new HashMap<Integer, Object>();

	public synchronized Object get(int key) {
		return values.get(key);
	}

	public synchronized void set(int key, Object value) {
		values.put(key, value);
	}

	public String getString(int key) {
		Object value = get(key);
		return value == null ? null : String.valueOf(value);
	}
}
