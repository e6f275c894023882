/*
 * Builds a connection-state record from a JSON string. fromJson starts from a blank instance and
 * copies only the keys that are present, so an absent key leaves an int field at zero and a String
 * or updateMode field at null. A parse failure is printed and the partly filled instance is still
 * returned. toString gives a one-line text form for logging.
 */
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.platformtools.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class Connector {

	public static enum UpdateMode {
		NONE,
		UPDATE_FREEDOM,
		UPDATE_FORCE
	}
	
	public int authState;
	public String kickoffText;
	public int collect;
	public String connectorId;
	public int version;
	public int pversion;
	public String softVersion;
	public int historyVersion;
	
	public UpdateMode updateMode;

	/**
	 * Private, so instances come only from fromJson.
	 */
	private Connector() {
	}

    public static Connector fromJson(String json) {
        Connector connector = new Connector();
        // Null or empty input gives the blank instance instead of an exception.
        if (StringUtils.isNullOrEmpty(json)) {
            return connector;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("connectorId")) {
                connector.connectorId = jsonObject.getString("connectorId");
            }

            if (jsonObject.has("version")) {
                connector.version = jsonObject.getInt("version");
            }
            // The JSON key read here is historyver, not historyVersion.
            if (jsonObject.has("historyver")) {
                connector.historyVersion = jsonObject.getInt("historyver");
            }
            if (jsonObject.has("collect")) {
                connector.collect = jsonObject.getInt("collect");
            }
            if (jsonObject.has("authState")) {
                connector.authState = jsonObject.getInt("authState");
            }
            if (jsonObject.has("kickoffText")) {
                connector.kickoffText = jsonObject.getString("kickoffText");
            }
            if (jsonObject.has("pversion")) {
                connector.pversion = jsonObject.getInt("pversion");
            }
            if (jsonObject.has("softVersion")) {
                connector.softVersion = jsonObject.getString("softVersion");
            }
            if (jsonObject.has("updateMode")) {
                int number = jsonObject.getInt("updateMode");
                // The number is used as an ordinal index: 0 gives NONE, 1 UPDATE_FREEDOM, 2
                // UPDATE_FORCE; any other value throws ArrayIndexOutOfBoundsException, which the
                // JSONException handler below does not catch.
                connector.updateMode = UpdateMode.values()[number];
            }

        }catch (JSONException e) {
            // Fields read before the failing key keep their values; the keys after it stay at
            // their defaults.
            e.printStackTrace();
        }
        return connector;
    }

	@Override
	public String toString() {
		return "Connector{" +
				"authState=" + authState +
				", kickoffText='" + kickoffText + '\'' +
				", collect=" + collect +
				", connectorId='" + connectorId + '\'' +
				", version=" + version +
				", pversion=" + pversion +
				", softVersion=" + softVersion +
				", updateMode=" + updateMode +
				'}';
	}
}
