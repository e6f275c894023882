/*
 * Process-wide store of string values under int keys. Values are kept in memory and written
 * through to the ecsdk_pref SharedPreferences under key_ plus the number. put turns values into
 * strings, so put(26, 8080) later reads as "8080".
 */
package com.yuntongxun.ecsdk.core.h;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.yuntongxun.ecsdk.platformtools.ContextHolder;

/**
 * 以整数为键、需要保存下来的设置；有 Context 时同时写入 SharedPreferences
 */
public class PrefStore {

	private static final PrefStore instance = new PrefStore();
	private final Map<Integer, String> values = new HashMap<Integer, String>();

	public static PrefStore getInstance() {
		return instance;
	}

	public synchronized void put(int key, Object value) {
		String v = value == null ? null : String.valueOf(value);
		values.put(key, v);
		Context context = ContextHolder.getContext();
		if (context != null) {
			// apply writes to disk in the background, while the memory map answers reads at once.
			context.getSharedPreferences("ecsdk_pref", Context.MODE_PRIVATE).edit().putString("key_" + key, v).apply();
		}
	}

	public synchronized String getString(int key) {
		Context context = ContextHolder.getContext();
		// Only keys never put in this process are read from preferences. A key put with null
		// returns null without checking them.
		if (!values.containsKey(key) && context != null) {
			return context.getSharedPreferences("ecsdk_pref", Context.MODE_PRIVATE).getString("key_" + key, null);
		}
		return values.get(key);
	}
}
