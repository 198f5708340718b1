/*
 * Reads the enable flag, interval and placement id from NotifyConfig and passes them to
 * NotifyAdManager.schedule, with FbDialogActivity as the activity the notification opens.
 */
package com.android.ads.notify;

import android.content.Context;

public class NotifyAdHelper {
    
    public static boolean isEnabled(Context context) {
        return NotifyConfig.getInstance(context).isEnabled();
    }
    
    public static void show(Context context, NotifyAdManager.NotifyAdListener listener) {
        if (isEnabled(context)) {
            // Converts minutes to milliseconds in long arithmetic. The default of 60 minutes gives
            // 3,600,000 ms.
            long intervalMs = NotifyConfig.getInstance(context).getIntervalMinutes() * 60 * 1000;
            String placementId = NotifyConfig.getInstance(context).getPlacementId();
            scheduleAd(context, placementId, intervalMs, listener);
        }
    }
    
    public static void scheduleAd(Context context, String placementId,
        long intervalMs, NotifyAdManager.NotifyAdListener listener) {
        NotifyAdManager.getInstance(context).schedule(intervalMs, placementId, listener, FbDialogActivity.class);
    }
}
