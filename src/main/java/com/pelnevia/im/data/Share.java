/*
 * Wraps a private SharedPreferences file named by the caller. Every write opens a fresh editor and
 * commits it synchronously.
 */
package com.pelnevia.im.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Share {
	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public static Share getInstance(Context context, String tag) {
		return new Share(context, tag);
	}

	public Share(Context context, String name) {
		this.context = context;
		sp = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void putValue(String key, String value) {
		editor = sp.edit();
		editor.putString(key, value);
		// commit blocks until the write finishes, so the value is saved when putValue returns.
		editor.commit();
	}

	public String getValue(String key) {
		// Returns null for a key that was never stored or was removed.
		return sp.getString(key, null);
	}

	public void clear() {
		editor = sp.edit();
		editor.clear();
		editor.commit();
	}

}
