package com.tools.ad.util.report;

import com.tools.ad.AdHelper;
import com.tools.ad.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stats upload: the base report plus the stored stats; an answer with result 0 is a success.
 */
public final class ReportRequest extends BaseReport {
	
	private final String statContent;
	
	public ReportRequest(String statContent, DeviceInfo device) {
		super(device);
		this.statContent = statContent;
	}
	
	@Override
	public final boolean parseResponse(JSONObject response) {
		// A missing reply or a missing result field gives -1, so only an explicit 0 counts as
		// success.
		return AdHelper.optInt(response, "result", -1) == 0;
	}
	
	@Override
	public final JSONObject toJson() {
		JSONObject result = super.toJson();
		try {
			// Stats text that is not a JSON array leaves out the stats field, and the base report
			// goes on without it.
			result.put("stats", new JSONArray(statContent));
		} catch (JSONException ignored) {
			
		}
		return result;
	}
}
