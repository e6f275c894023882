// Stand-in for the missing com.nzh.cmn library: one server action (module, name and its fields).
package com.nzh.cmn.action;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseAction {
	protected Map<String, Object> map = new LinkedHashMap<String, Object>();
	final String action;
	final String module;

	public BaseAction(String action, String module) {
		this.action = action;
		this.module = module;
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public Object get(String key) {
		return map.get(key);
	}

	/** Sends the action and ignores the reply. */
	public void post() {
		new JsonTask(this).post();
	}

	/** The server's base URL; the module is appended. */
	protected abstract String getPath();

	public abstract String encrypt();

	public abstract String decrypt(String result);
}
