/*
 * Parses a JSON string into four log settings; any missing field defaults to 0 or false.
 */
package com.yuntongxun.ecsdk.core.version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的日志设置
 */
public class VersionInfo {

	public boolean debugMode;
	public int logLevel;
	public int uploadLevel;
	public int engineLog;

	public static VersionInfo parse(String json) throws JSONException {
		// Throws JSONException if the text is not a JSON object.
		JSONObject doc = new JSONObject(json);
		VersionInfo info = new VersionInfo();
		// Accepts either form: "debugMode":1 gives true through optInt, "debugMode":true gives
		// true through optBoolean, and 0, false or absent gives false.
		info.debugMode = doc.optInt("debugMode", 0) == 1 || doc.optBoolean("debugMode", false);
		info.logLevel = doc.optInt("logLevel", 0);
		info.uploadLevel = doc.optInt("uploadLevel", 0);
		info.engineLog = doc.optInt("engineLog", 0);
		return info;
	}
}
