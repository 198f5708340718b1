/*
 * Describes a named app for a report. toJson adds the name and that app's installer package to the
 * base device fields. On a response whose "result" is 0, parseResponse stores the response's
 * "name" in source.path and its "url" in source.channel, and getSource exposes that object.
 */
package com.tools.ad.util.report;

import com.tools.ad.AdHelper;
import com.tools.ad.DeviceInfo;
import com.tools.ad.KeyValue;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoReport extends BaseReport {
	
	private String appName = "";
	private KeyValue source = null;
	
	public AppInfoReport(String appName, DeviceInfo device) {
		super(device);
		this.appName = appName;
		source = new KeyValue();
	}
	
	@Override
	public final boolean parseResponse(JSONObject response) {
		// A missing "result" key falls back to -1, which counts as failure.
		int result = AdHelper.optInt(response, "result", -1);
		boolean success = false;
		if (source != null && result == 0) {
			try {
				source.path = AdHelper.optString(response, "name", "");
				source.channel = AdHelper.optString(response, "url", "");
				success = true;
			} catch (Exception ignore) {}
		}
		return success;
	}
	
	@Override
	public final JSONObject toJson() {
		JSONObject result = super.toJson();
		if (result != null) {
			try {
				result.put("name", appName);
				// A null installer is turned into "" so that the "isource" key is always present
				// when the put succeeds.
				String packageName = deviceInfo.getInstallerPackage(appName);
				if (packageName == null) {
					packageName = "";
				}
				result.put("isource", packageName);
			} catch (JSONException ignored) {
				
			}
		}
		return result;
	}
	
	/**
	 * Returns the same mutable object that parseResponse fills; this class sets nothing on it
	 * until a parse succeeds.
	 */
	public final KeyValue getSource() {
		return source;
	}
}
