package org.stats.report;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.common.utils.ClientInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's stats client (org.stats.report): the channel report; an answer with an
 * id registers the client.
 */
public class ChannelRequest extends BaseRequest {
    private final int code;

    public ChannelRequest(Context context, int code) {
        super(context);
        this.code = code;
    }

    @Override
    protected String getType() {
        return "channel";
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("code", code);
    }

    @Override
    protected void onResult(ReportResponse.Result result) {
        if (!TextUtils.isEmpty(result.id)) {
            ClientInfo.setRegisteredId(context, result.id);
        }
    }
}
