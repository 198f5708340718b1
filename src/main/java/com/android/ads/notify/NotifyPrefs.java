/*
 * Reads and writes longs in the private "ad_notification" preferences file, which holds the
 * "notify_time" timestamp used by NotifyAdManager and NotifyUpdateReceiver.
 */
package com.android.ads.notify;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifyPrefs {
    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("ad_notification", Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }
    
    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("ad_notification", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        // commit writes synchronously and blocks the calling thread until it is done.
        editor.commit();
    }
}
