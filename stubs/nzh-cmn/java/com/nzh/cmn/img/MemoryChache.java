// Stand-in for the missing com.nzh.cmn library: an in-memory bitmap cache keyed by name and ImageOption.
package com.nzh.cmn.img;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryChache {
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public static Bitmap load(String key, ImageOption op) {
		return CACHE.get(op.key(key));
	}

	public static void save(String key, ImageOption op, Bitmap bmp) {
		if (bmp != null)
			CACHE.put(op.key(key), bmp);
	}
}
