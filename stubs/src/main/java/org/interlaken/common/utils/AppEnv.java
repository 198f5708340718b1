package org.interlaken.common.utils;

import android.content.Context;

/**
 * Stand-in for the maker's common library (org.interlaken.common): reads the client's stored
 * values.
 */
public class AppEnv {

    /**
     * The registered id (the callers' null key), null while the client is unregistered.
     */
    public static String query(Context context, String key) {
        return ClientInfo.getRegisteredId(context);
    }
}
