/*
 * Thin wrappers over the private "theme_pref" SharedPreferences file; each call looks the file up
 * again by name, and writes use apply, so they take effect in memory at once and reach disk in the
 * background.
 */
package com.lanvavik.theme.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The theme app's own preferences.
 */
public class PrefUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("theme_pref", Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
