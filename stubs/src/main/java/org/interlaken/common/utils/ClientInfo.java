package org.interlaken.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the maker's common library (org.interlaken.common): the client id, channel and
 * registered id, kept in preferences.
 */
public class ClientInfo {
    private static final String PREFS = "interlaken_client";
    private static final String KEY_REGISTERED_ID = "registered_id";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_CHANNEL_ID = "channel_id";

    /**
     * The stored client id; the first call stores a new random id (the callers pass null).
     */
    public static synchronized String getClientId(Context context, String clientId) {
        SharedPreferences sp = prefs(context);
        String stored = sp.getString(KEY_CLIENT_ID, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, stored).commit();
        }
        return stored;
    }

    public static String getChannelId(Context context) {
        return prefs(context).getString(KEY_CHANNEL_ID, "");
    }

    public static void setChannelId(Context context, String channelId) {
        prefs(context).edit().putString(KEY_CHANNEL_ID, channelId).commit();
    }

    public static String getRegisteredId(Context context) {
        return prefs(context).getString(KEY_REGISTERED_ID, null);
    }

    public static void setRegisteredId(Context context, String registeredId) {
        prefs(context).edit().putString(KEY_REGISTERED_ID, registeredId).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
