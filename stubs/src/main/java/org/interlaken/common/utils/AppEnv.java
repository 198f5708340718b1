package org.interlaken.common.utils;

import android.content.Context;

/**
 * Stand-in for the maker's common library (org.interlaken.common): reads the client's stored
 * values.
 */
public class AppEnv {

    /**
     * The value stored under the key; a null key asks for the registered id, null while the
     * client is unregistered.
     */
    public static String query(Context context, String key) {
        return ClientInfo.prefs(context).getString(key == null ? ClientInfo.KEY_REGISTERED_ID : key,
                null);
    }
}
