package org.stats.report;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's stats client (org.stats.report): an event report.
 */
public class EventRequest extends BaseRequest {
    public int eventId;
    public long timestamp;

    public EventRequest(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "event";
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("eventId", eventId);
        json.put("timestamp", timestamp);
    }
}
