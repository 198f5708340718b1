package com.tools.ad;

import org.json.JSONObject;

/**
 * Reads JSON values, giving the fallback where the object or the value is missing.
 */
public final class AdHelper {
	
	public static int optInt(JSONObject json, String name, int fallback) {
		if (json == null) {
			return fallback;
		}
		// optInt also gives the fallback for a value that cannot be read as a number.
		return json.optInt(name, fallback);
	}
	
	public static String optString(JSONObject json, String name, String fallback) {
		if (json == null) {
			return fallback;
		}
		return json.optString(name, fallback);
	}
}
