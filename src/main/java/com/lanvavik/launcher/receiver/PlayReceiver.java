/*
 * Handles a broadcast carrying a "referrer" extra. It logs every extra, then acts only while no
 * registered id is stored: it parses the referrer as an &-separated list of key=value pairs,
 * stores a channel id, and submits a ChannelRequest report to the URL from ThemeConfig. Referrers
 * starting with "id" take the channel from the "id" key, and those starting with "utm_" take it
 * from "utm_source". Any other referrer is ignored.
 */
package com.lanvavik.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lanvavik.theme.util.ThemeConfig;

import java.util.HashMap;

import org.interlaken.common.utils.ClientInfo;
import org.stats.report.ChannelRequest;
import org.stats.report.ReportTask;

public class PlayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            logIntent(intent);
            String rawReferrer = intent.getStringExtra("referrer");
            if (rawReferrer != null) {
                Context appContext = context.getApplicationContext();
                // 已注册过的不再处理
                if (!TextUtils.isEmpty(ClientInfo.getRegisteredId(appContext))) {
                    Log.e("PlayReceiver", "Registered.");
                    return;
                }
                ClientInfo.getRegisteredId(appContext);
                // This is a prefix match only, so "idx=5" also takes this branch; its map then has
                // no "id" key, and params.get hands null to setChannelId unchanged.
                if (rawReferrer.startsWith("id")) {
                    handleIdReferrer(appContext, rawReferrer);
                } else if (rawReferrer.startsWith("utm_")) {
                    handleUtmReferrer(appContext, rawReferrer);
                }
            }
        }
    }

    private void handleIdReferrer(Context context, String rawReferrer) {
        HashMap<String, String> params = parseParams(rawReferrer);

        try {
            String channelId = params.get("id");
            // A missing key gives null from the map. Any exception thrown while storing is
            // swallowed, and the report below is still submitted.
            ClientInfo.setChannelId(context, channelId);
            String subId = params.get("subid");
        } catch (Exception e) {
            // ignored
        }

        ThemeConfig config = new ThemeConfig(context);
        // The report is submitted whether or not the channel id was stored.
        new ReportTask(context, config.getRtUrl(),
                new ChannelRequest(context, 210)).submit();
    }

    private void handleUtmReferrer(Context context, String rawReferrer) {
        HashMap<String, String> params = parseParams(rawReferrer);

        try {
            String channelId = params.get("utm_source");
            ClientInfo.setChannelId(context, channelId);
        } catch (Exception e) {
            // ignored
        }

        ThemeConfig config = new ThemeConfig(context);
        new ReportTask(context, config.getRtUrl(),
                new ChannelRequest(context, 210)).submit();
    }

    /**
     * Splits on "&" and then on "=". A pair is kept only when it has exactly two parts, so
     * "a=b=c", "flag" and "key=" (split drops the trailing empty part) are all left out, and a
     * repeated key keeps its last value. Example: "utm_source=x&utm_medium" gives {utm_source=x}.
     */
    private HashMap<String, String> parseParams(String rawReferrer) {
        HashMap<String, String> map = new HashMap<String, String>();
        String[] params = rawReferrer.split("&");
        if (params != null) {
            for (String param : params) {
                String[] args = param.split("=");
                if (args != null && args.length == 2) {
                    map.put(args[0], args[1]);
                }
            }
        }
        return map;
    }

    private void logIntent(Intent intent) {
        Log.i("PlayReceiver", intent.toString());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Reads from a clone of the extras and logs each entry as "key -> value", writing
            // "null" for null values.
            Bundle newBundle = (Bundle) bundle.clone();
            for (String key : newBundle.keySet()) {
                Object v = newBundle.get(key);
                if (v != null) {
                    Log.i("PlayReceiver", key + " -> " + v);
                } else {
                    Log.i("PlayReceiver", key + " -> " + "null");
                }
            }
        }
    }
}
