package org.stats.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's stats client (org.stats.report): the server's answer to a report.
 */
public class ReportResponse {

    public static class Result {
        public int status;
        public String id;
    }

    static Result parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        Result result = new Result();
        result.status = json.optInt("status");
        result.id = json.optString("id", null);
        return result;
    }
}
