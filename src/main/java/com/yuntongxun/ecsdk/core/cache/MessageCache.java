/*
 * One static, process-wide map from a request key to a message and its callback, shared by every
 * caller. ConcurrentHashMap lets different threads put, read and remove entries without external
 * locking. get and contains treat a null key as absent, because ConcurrentHashMap itself rejects
 * null keys.
 */
package com.yuntongxun.ecsdk.core.cache;

import java.util.concurrent.ConcurrentHashMap;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.DeskCallback;

/**
 * 发送、下载中的消息与其回调，按请求号保存，各模块共用一份
 */
public class MessageCache {

	public static class CacheEntry {
		public final ECMessage message;
		public final DeskCallback listener;

		public CacheEntry(ECMessage message, DeskCallback listener) {
			this.message = message;
			this.listener = listener;
		}
	}

	private static final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<String, CacheEntry>();

	public static void put(String key, CacheEntry entry) {
		// A second put with the same key replaces the earlier entry.
		entries.put(key, entry);
	}

	public static CacheEntry get(String key) {
		return key == null ? null : entries.get(key);
	}

	public static void remove(String key) {
		entries.remove(key);
	}

	public static boolean contains(String key) {
		return key != null && entries.containsKey(key);
	}

	public static void clear() {
		entries.clear();
	}
}
