package org.stats.report;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's stats client (org.stats.report): the "active" report with the stored
 * counts.
 */
public class ActiveRequest extends BaseRequest {
    private final String stats;

    public ActiveRequest(Context context, String stats) {
        super(context);
        this.stats = stats;
    }

    @Override
    protected String getType() {
        return "active";
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("stats", stats);
    }
}
