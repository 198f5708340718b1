package org.stats.report;

import android.content.Context;

import org.interlaken.common.utils.ClientInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's stats client (org.stats.report): a report that becomes JSON, with the
 * client id and channel of every report.
 */
public abstract class BaseRequest {
    protected final Context context;

    protected BaseRequest(Context context) {
        this.context = context.getApplicationContext();
    }

    protected abstract String getType();

    protected void putFields(JSONObject json) throws JSONException {
    }

    /**
     * Called with the server's answer before the task hands it on.
     */
    protected void onResult(ReportResponse.Result result) {
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", getType());
        json.put("clientId", ClientInfo.getClientId(context, null));
        json.put("channel", ClientInfo.getChannelId(context));
        putFields(json);
        return json;
    }
}
