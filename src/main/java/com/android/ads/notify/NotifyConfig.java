/*
 * Single instance reading notify_ads.prop for the enable flag, interval in minutes and placement
 * id, each falling back to a default when the key is missing or cannot be parsed.
 */
package com.android.ads.notify;

import android.content.Context;
import android.text.TextUtils;

public class NotifyConfig extends PropertyConfig {
    private static volatile NotifyConfig instance;
    
    private NotifyConfig(Context context) {
        super(context, "notify_ads.prop");
    }
    
    public static NotifyConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifyConfig.class) {
                if (instance == null) {
                    instance = new NotifyConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    private String getStringOrDefault(String key, String defaultValue) {
        String value = getString(key);
        // Both null and empty values fall back to the default.
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return defaultValue;
        }
    }
    
    
    // "id" may hold several comma separated ids; one is picked by the current time
    public String getPlacementId() {
        String[] arr = getStringOrDefault("id",  
            "YOUR_PLACEMENT_ID").split(",");
        // Example: "a,b,c" at a time where millis % 3 == 2 returns "c". A single id is always
        // returned as is. Trailing empty entries are dropped by split.
        return arr[(int)(System.currentTimeMillis() % arr.length)];
    }
    
    public boolean isEnabled() {
        // A missing or non-numeric value gives the default of 1 and counts as enabled. Any other
        // number disables.
        return getInt("enable", 1) == 1;
    }
    
    public long getIntervalMinutes() {
        return getLong("interval_m", 60);
    }
}
