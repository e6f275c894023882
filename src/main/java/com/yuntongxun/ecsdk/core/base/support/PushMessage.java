/*
 * parse fills status and type from a JSON object string and returns this for chaining; missing
 * keys become 0 through optInt, and malformed JSON throws JSONException.
 */
package com.yuntongxun.ecsdk.core.base.support;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎上报的传输状态
 */
public class PushMessage {

	public int status;
	public int type;

	public PushMessage parse(String json) throws JSONException {
		JSONObject doc = new JSONObject(json);
		status = doc.optInt("status");
		type = doc.optInt("type");
		return this;
	}
}
